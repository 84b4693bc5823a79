// Stand-in for Google Mobile Ads' AdRequest: it only carries the network extras, which
// InterstitialAd logs. No ad network is reached.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {

        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
