// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry serves: it shows no ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The answer to every load here. */
    public static final LoadAdError NO_FILL = new LoadAdError("No ad to show.");

    public LoadAdError(String message) {
        super(message);
    }
}
