/* Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service). No ad server
 * is reachable, so every load answers through its failure callback with "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public AdSize(int width, int height) {
    }

    /** A banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
