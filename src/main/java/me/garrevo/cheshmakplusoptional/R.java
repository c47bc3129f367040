package me.garrevo.cheshmakplusoptional;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static final int vungle_backup_rule = 0x7f0e0000;
  }
}
