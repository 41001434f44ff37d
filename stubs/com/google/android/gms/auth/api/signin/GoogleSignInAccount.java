// Stand-in for a signed-in Google account: its name, photo and the scopes it granted.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.Set;

/**
 * Keeps granted scopes as URI strings, unlike the library's Scope objects.
 */
public class GoogleSignInAccount {
    private final String mDisplayName;
    private final String mPhotoUrl;
    private final Set<String> mGrantedScopes;

    public GoogleSignInAccount(String displayName, String photoUrl, Set<String> grantedScopes) {
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
        mGrantedScopes = grantedScopes;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl == null ? null : Uri.parse(mPhotoUrl);
    }

    public Set<String> getGrantedScopes() {
        return mGrantedScopes;
    }
}
