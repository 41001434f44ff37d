// Stand-in for the Play services client: no Play services here, so it only keeps the sign-in options it is built with.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final GoogleSignInOptions mSignInOptions;

    private GoogleApiClient(GoogleSignInOptions signInOptions) {
        mSignInOptions = signInOptions;
    }

    public GoogleSignInOptions getSignInOptions() {
        return mSignInOptions;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private GoogleSignInOptions mSignInOptions;

        public Builder(Context context) {
        }

        /**
         * Ignores both arguments here; the library ties the client's connection to the activity's
         * lifecycle and reports failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            mSignInOptions = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mSignInOptions);
        }
    }
}
