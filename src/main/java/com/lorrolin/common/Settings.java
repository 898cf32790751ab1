package com.lorrolin.common;

/**
 * The app's settings, handed out by AppSettings.
 */
public class Settings {
    /**
     * The editor that the effect screens return to.
     */
    public String mainCoreActivity = "com.talrorix.photocollageeditor.activities.MirrorNewActivity";
    public AdInfo currentAdInfo = new AdInfo();

    public static class AdInfo {
        public String adMobBannerAdUnit = "";
    }
}
