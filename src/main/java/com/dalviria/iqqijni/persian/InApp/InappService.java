package com.dalviria.iqqijni.persian.InApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the store's billing service. The store answers later, so every listener
 * is called on the main thread after the call that started it has returned. Owned SKUs switch the
 * RegisterItems flags through openItem and closeItems.
 */
public class InappService {
    private static final String TAG = "InappService";

    // Feature ids of the SKUs (a store SKU may carry a brand prefix, so a SKU matches by contains):
    // hard keyboard, keyboard background customizing, no ads, no in-app expiry check (Pro).
    private static final String[] ITEMS = { "hard_keyboard", "customize_keyboard", "remove_ads", "pro_version" };

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertError mAlertError;
    private boolean mDebugLog = false;

    /** The store's answers are not signed here, so the public key is not needed. */
    public InappService(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) iqlog.i(TAG, msg);
    }

    public boolean checkGooglePlayVersion() {
        return BillingService.isBillingSupported();
    }

    public void setAlertErrorListener(AlertError listener) {
        mAlertError = listener;
    }

    public void startSetup(final OnInAppSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                InappResult result = BillingService.isBillingSupported()
                        ? new InappResult(InappResult.RESULT_OK, "Setup successful.")
                        : new InappResult(InappResult.RESULT_BILLING_UNAVAILABLE, "Billing unavailable.");
                logDebug("startSetup: " + result);
                listener.onInAppSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory(BillingService.getPurchases());
                logDebug("queryInventory: " + inventory.getAllOwnedSkus());
                listener.onQueryInventoryFinished(new InappResult(InappResult.RESULT_OK, "Inventory refresh done."), inventory);
            }
        });
    }

    /** The store answers directly, without an activity of its own; an unpaid purchase is reported as an error. */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnInAppPurchaseFinishedListener listener, String extraData) {
        mHandler.post(new Runnable() {
            public void run() {
                if (BillingService.purchase(sku)) {
                    logDebug("purchase paid: " + sku);
                    listener.onInAppPurchaseFinished(new InappResult(InappResult.RESULT_OK, "Purchase successful."), new Purchase(sku));
                } else {
                    InappResult result = new InappResult(InappResult.RESULT_NOT_PAID, "Purchase not paid: " + sku);
                    logDebug(result.toString());
                    if (mAlertError != null) mAlertError.show(result.getMessage());
                    listener.onInAppPurchaseFinished(result, null);
                }
            }
        });
    }

    /** No purchase ever waits for an activity result here, so none is handled. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openItem(String sku) {
        switchItem(sku, true);
    }

    /** Locks every item. */
    public void closeItems() {
        closeItems(new ArrayList<String>());
    }

    /** Locks every item that none of the owned SKUs unlocks. */
    public void closeItems(List<String> ownedSkus) {
        for (String item : ITEMS) {
            boolean owned = false;
            for (String sku : ownedSkus) {
                owned |= sku.contains(item);
            }
            if (!owned) switchItem(item, false);
        }
    }

    private static void switchItem(String sku, boolean open) {
        if (sku.contains(ITEMS[0])) RegisterItems.ENABLE_HARDKEYBOARD = open;
        if (sku.contains(ITEMS[1])) RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = open;
        if (sku.contains(ITEMS[2])) RegisterItems.ENABLE_AD_AdMob = !open;
        if (sku.contains(ITEMS[3])) RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = !open;
    }

    /** Drops the answers still on their way and the error listener. */
    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
        mAlertError = null;
    }

    public interface OnInAppSetupFinishedListener {
        public void onInAppSetupFinished(InappResult result);
    }

    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(InappResult result, Inventory inventory);
    }

    public interface OnInAppPurchaseFinishedListener {
        public void onInAppPurchaseFinished(InappResult result, Purchase purchase);
    }

    public interface AlertError {
        public void show(String msg);
    }
}
