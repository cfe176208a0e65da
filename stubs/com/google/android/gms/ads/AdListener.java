// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry serves: it shows no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
