// Stand-in for Google Play services' client: e() connects and g() disconnects, to no service here.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public void e() {
    }

    public void g() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
