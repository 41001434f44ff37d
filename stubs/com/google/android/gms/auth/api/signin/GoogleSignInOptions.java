// Stand-in for the Google sign-in options: the scopes the sign-in screen asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    /**
     * Starts with no scopes in this stub, while the library's default asks for openid and profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<String>());
    private final ArrayList<String> mScopes;

    private GoogleSignInOptions(ArrayList<String> scopes) {
        mScopes = scopes;
    }

    public ArrayList<String> getScopes() {
        return mScopes;
    }

    public static class Builder {
        private final ArrayList<String> mScopes;

        public Builder(GoogleSignInOptions options) {
            mScopes = new ArrayList<>(options.mScopes);
        }

        public Builder requestId() {
            mScopes.add("openid");
            return this;
        }

        public Builder requestProfile() {
            mScopes.add("profile");
            return this;
        }

        public Builder requestEmail() {
            mScopes.add("email");
            return this;
        }

        public Builder requestScopes(Scope... scopes) {
            for (Scope scope : scopes) {
                mScopes.add(scope.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
