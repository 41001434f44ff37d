// Stand-in for Google sign-in's account store: no Play services here, so the last account that signed in is kept
// in the app's SharedPreferences, across launches as the real library keeps it.
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignIn {
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_SCOPES = "scopes";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the account that the sign-in screen returned, and gives it back.
     */
    public static GoogleSignInAccount remember(String displayName, String photoUrl, Set<String> grantedScopes) {
        store(ActivityThread.currentApplication()).edit()
                .putString(EXTRA_DISPLAY_NAME, displayName)
                .putString(EXTRA_PHOTO_URL, photoUrl)
                .putStringSet(EXTRA_SCOPES, grantedScopes)
                .apply();
        return new GoogleSignInAccount(displayName, photoUrl, grantedScopes);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        Set<String> scopes = store.getStringSet(EXTRA_SCOPES, null);
        if (scopes == null) {
            return null;
        }
        return new GoogleSignInAccount(store.getString(EXTRA_DISPLAY_NAME, null),
                store.getString(EXTRA_PHOTO_URL, null), scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            if (!account.getGrantedScopes().contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }
}
