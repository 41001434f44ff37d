// Stand-in for the Facebook SDK's share button: a click opens the share screen for its link, under the request
// code its callback was registered with.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends View {
    private ShareLinkContent mShareContent;
    private int mRequestCode;

    public ShareButton(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a plain ACTION_SEND intent with the link; the SDK's button opens
                // Facebook's share dialog instead.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, mShareContent.getContentUrl().toString());
                ((Activity) getContext()).startActivityForResult(intent, mRequestCode);
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        mRequestCode = requestCode;
        callbackManager.registerCallback(requestCode, callback);
    }

    public void setShareContent(ShareLinkContent shareContent) {
        mShareContent = shareContent;
    }
}
