// Stand-in for Google sign-in's entry point: the sign-in screen is asked for the client's scopes, and its returned
// data succeeds only when it carries an account, the scopes it granted among them.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashSet;

public class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES,
                            new ArrayList<>(client.getSignInOptions().getScopes()));
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            ArrayList<String> scopes = data == null ? null : data.getStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES);
            if (scopes == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(GoogleSignIn.remember(data.getStringExtra(GoogleSignIn.EXTRA_DISPLAY_NAME),
                    data.getStringExtra(GoogleSignIn.EXTRA_PHOTO_URL), new HashSet<>(scopes)));
        }
    }
}
