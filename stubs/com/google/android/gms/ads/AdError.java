/* Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service). No ad server
 * is reachable, so every load answers through its failure callback with "no fill". */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
