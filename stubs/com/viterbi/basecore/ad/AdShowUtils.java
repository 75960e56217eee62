package com.viterbi.basecore.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad service's SDK, which can't be had: the banner is a plain "广告" placeholder,
 * and no interstitial is fetched or shown.
 */
public class AdShowUtils {
    private static final AdShowUtils INSTANCE = new AdShowUtils();

    public static AdShowUtils getInstance() {
        return INSTANCE;
    }

    public void loadBannerAd(Activity activity, String key, ViewGroup container) {
        TextView banner = new TextView(activity);
        banner.setText("广告");
        container.addView(banner);
    }

    public String getInterstitialAdKey(String page) {
        return page;
    }

    public void loadInterstitialAD(Activity activity, String key) {
    }

    public void destoryInterstitalAd(String page) {
    }
}
