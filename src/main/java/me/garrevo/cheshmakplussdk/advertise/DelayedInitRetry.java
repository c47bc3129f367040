/*
 * Second step of the off-main-thread banner load: once the delay after initSdk has passed, it
 * builds the banner view.
 */
package me.garrevo.cheshmakplussdk.advertise;

class DelayedInitRetry implements Runnable {
    final DelayedInitTask task;

    DelayedInitRetry(DelayedInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DelayedInitTask t = task;
        t.manager.createBannerView(t.activity, t.bannerAd, t.listener);
    }
}
