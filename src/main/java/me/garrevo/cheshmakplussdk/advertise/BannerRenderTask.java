/*
 * Runs on the UI thread when BannerLoadListener was called off it, attaching the manager's banner
 * view to the listener's banner ad.
 */
package me.garrevo.cheshmakplussdk.advertise;

class BannerRenderTask implements Runnable {
    final BannerLoadListener loadListener;
    
    BannerRenderTask(BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }
    
    @Override
    public void run() {
        BannerLoadListener bannerLoadListener = loadListener;
        bannerLoadListener.manager.attachBannerView(bannerLoadListener.bannerAd);
    }
}
