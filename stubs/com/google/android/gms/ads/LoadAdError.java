/* Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service). No ad server
 * is reachable, so every load answers through its failure callback with "no fill". */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Answers a load, a moment later on the main thread, with "no fill". */
    public static void noFill(java.util.function.Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill")));
    }
}
