// Stand-in for the in-app billing library: no store is reachable here, so nothing is bought until the store's
// purchase screen returns RESULT_OK naming the product, which only a test does.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();
    }

    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    public static final String EXTRA_PRODUCT_ID = "productId";
    private final IBillingHandler mHandler;
    private final Map<String, TransactionDetails> mPurchases = new HashMap<>();

    private BillingProcessor(IBillingHandler handler) {
        mHandler = handler;
    }

    /**
     * The license key is ignored here; the library uses it to verify purchase signatures.
     */
    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    /**
     * Always true in this stub; the library checks whether the device offers the Play Store
     * billing service.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        mHandler.onBillingInitialized();
    }

    public void purchase(Activity activity, String productId) {
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra(EXTRA_PRODUCT_ID, productId);
        activity.startActivityForResult(intent, PURCHASE_FLOW_REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        String productId = data == null ? null : data.getStringExtra(EXTRA_PRODUCT_ID);
        if (resultCode == Activity.RESULT_OK && productId != null) {
            TransactionDetails details = new TransactionDetails(productId);
            mPurchases.put(productId, details);
            mHandler.onProductPurchased(productId, details);
        } else {
            mHandler.onBillingError(resultCode, null);
        }
        return true;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return mPurchases.get(productId);
    }

    public void release() {
        Log.i("BillingProcessor", "release");
    }
}
