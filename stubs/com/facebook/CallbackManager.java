// Stand-in for the Facebook SDK's callback manager: it hands the share screen's result to the callback registered
// under its request code. RESULT_OK is success, data carrying an error message is an error, anything else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    private final Map<Integer, FacebookCallback<Sharer.Result>> mCallbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else if (data != null && data.hasExtra(EXTRA_ERROR_MESSAGE)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR_MESSAGE)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
