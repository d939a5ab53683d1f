/* Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service). No ad server
 * is reachable, so every load answers through its failure callback with "no fill". */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.noFill(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void resume() {
    }
}
