// Stand-in for the ads SDK's ad request, which is absent here; not the real thing.
// It only carries what the app puts into it; nothing ever sends it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignores both arguments; the SDK's builder keeps these extras in the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
