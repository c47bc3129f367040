package me.garrevo.cheshmakplussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.garrevo.cheshmakplussdk.core.ConfigManager;

import org.junit.Test;

public class SdkStartTest extends SdkTest {

    @Test
    public void withFetchesStoresAndAppliesTheRemoteConfig() throws Exception {
        startSdk();

        assertTrue(store().getPlusConfig().contains("vungle-app-1"));
        assertEquals(40, store().getConfigHash().length());
        assertEquals("vungle-app-1", ConfigManager.getInstance().getUserId());
        assertEquals("unity-game-1", ConfigManager.getInstance().getUnityGameId());
        assertEquals("ironsource-key-1", ConfigManager.getInstance().getInterstitialType());
        assertTrue(ConfigManager.getInstance().getNativeType().contains("chsh"));
        assertEquals(5000L, ConfigManager.getInstance().getImpressionDelayMs());
    }
}
