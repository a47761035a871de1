/*
 * Wraps the store's bound billing service for the app. startSetup must come first: it binds the
 * service and stores the interface that every later call uses, and dispose later unbinds it. The
 * owned-purchase query and consumption run on new threads and post their listeners back through a
 * main-looper handler. The purchase flow is split between launchPurchaseFlow, which remembers the
 * request code and listener, and handleActivityResult, which is the only way a flow's result
 * reaches its listener. Every purchase passes through verifiedPurchase before any listener sees
 * it.
 */
package com.midevex.talkingcyrus.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Speaks version 3 of the store's in-app billing service: setup, the owned purchases, the purchase
 * flow and consumption. A purchase counts only when its signature verifies against the public key
 * the helper is built with.
 */
public class BillingHelper {
    /**
     * These are the store response codes the helper reports; only 0 counts as success in
     * BillingResult.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "BillingHelper";
    private final Context context;
    private final String base64PublicKey;
    /**
     * It is bound to the main looper, so listeners of the asynchronous calls always run on the UI
     * thread.
     */
    private final Handler handler;
    private boolean debugLogging;
    /**
     * Set when the service connects and cleared on disconnect or dispose. A call made while it is
     * null throws inside its try block and reports RESPONSE_ERROR.
     */
    private IInAppBillingService service;
    /**
     * Non-null only while a bind is outstanding; this tells dispose whether to unbind.
     */
    private ServiceConnection connection;
    /**
     * Request code and listener of the purchase flow under way, set together in launchPurchaseFlow
     * and checked together in handleActivityResult.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void enableDebugLogging(boolean enable) {
        this.debugLogging = enable;
    }

    private void log(String message) {
        if(this.debugLogging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Binds the store's billing service and asks whether it supports version 3 for in-app items.
     * Without a store on the device the listener hears at once that billing is unavailable.
     */
    public void startSetup(final SetupFinishedListener listener) {
        this.log("Starting in-app billing setup.");
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                BillingHelper.this.service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = BillingHelper.this.service.isBillingSupported(API_VERSION, BillingHelper.this.context.getPackageName(), ITEM_TYPE_INAPP);
                }
                catch(Exception e) {
                    // A RemoteException or any other failure becomes 6, which the listener sees as
                    // a failure.
                    response = RESPONSE_ERROR;
                }

                BillingHelper.this.log("Billing service connected, v3 support response " + response + ".");
                // Runs on whatever thread delivers onServiceConnected. Any nonzero code from
                // isBillingSupported gets the not-supported message.
                listener.onSetupFinished(new BillingResult(response, (response == RESPONSE_OK) ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BillingHelper.this.service = null;
            }
        };
        // With no matching service, the short-circuit means the bind is never tried. Either
        // failure leaves connection null, so dispose will not unbind a connection that was never
        // made.
        if(this.context.getPackageManager().queryIntentServices(intent, 0).isEmpty() || !this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            this.connection = null;
            this.log("Billing service unavailable on device.");
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned purchases off the UI thread and posts them back to it. A purchase whose
     * signature does not verify is left out.
     */
    public void queryInventoryAsync(final InventoryFinishedListener listener) {
        new Thread(() -> {
            List<Purchase> purchases = new ArrayList<Purchase>();
            BillingResult result;
            try {
                Bundle owned = this.service.getPurchases(API_VERSION, this.context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt("RESPONSE_CODE");
                result = new BillingResult(response, (response == RESPONSE_OK) ? "Inventory refresh successful." : "Error refreshing inventory.");
                // The data and signature lists are parallel: entry i of one belongs with entry i
                // of the other.
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Testing response first means data.size() is never called when the code is not
                // OK, so a failing response always comes with an empty list.
                for(int i = 0; (response == RESPONSE_OK) && (i < data.size()); i++) {
                    Purchase purchase = this.verifiedPurchase(data.get(i), signatures.get(i));
                    if(purchase != null) {
                        purchases.add(purchase);
                    }
                }
            }
            catch(Exception e) {
                // Any exception, including one from a null service, replaces the result. Purchases
                // verified before the exception stay in the list.
                result = new BillingResult(RESPONSE_ERROR, "Error refreshing inventory: " + e);
            }

            this.log(result.getMessage() + " Owned purchases: " + purchases.size() + ".");
            // result is assigned in both try and catch, so it is not effectively final; this copy
            // lets the lambda capture it.
            final BillingResult done = result;
            this.handler.post(() -> listener.onInventoryFinished(done, purchases));
        }).start();
    }

    /**
     * Asks the store for the purchase screen of sku and starts it for requestCode. Its answer
     * comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        this.log("Launching purchase flow for " + sku + ".");
        try {
            Bundle buy = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt("RESPONSE_CODE");
            if(response != RESPONSE_OK) {
                // On a nonzero code the listener hears it at once, with no purchase, and no flow
                // is remembered.
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }

            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // These are stored only once the buy intent exists. A later launch replaces an earlier
            // pending listener, which then never hears back.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch(Exception e) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Failed to launch purchase flow: " + e), null);
        }
    }

    /**
     * Returns true, and tells the purchase listener the outcome, for the request code of the
     * purchase under way; false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving when no flow is pending, is left to
        // the caller. For example, code 7 during a flow for 10001 returns false and the listener
        // stays pending.
        if((this.purchaseListener == null) || (requestCode != this.requestCode)) {
            return false;
        }

        PurchaseFinishedListener listener = this.purchaseListener;
        // The listener is cleared before the callback so each flow is answered once; a second
        // result with the same code returns false.
        this.purchaseListener = null;
        // Null data gives 6, while an intent without RESPONSE_CODE counts as 0. For example,
        // RESULT_OK with data lacking the extra goes on to signature checking.
        int response = (data == null) ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        this.log("Purchase result code " + resultCode + ", response " + response + ".");
        // RESULT_CANCELED wins over any response code and is reported as 1.
        if(resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_USER_CANCELED, "User canceled the purchase."), null);
        }
        else if((resultCode != Activity.RESULT_OK) || (response != RESPONSE_OK)) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        }
        else {
            // data is non-null here, because null data would have made response 6.
            Purchase purchase = this.verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            listener.onPurchaseFinished((purchase == null) ? new BillingResult(RESPONSE_ERROR, "Signature verification failed.") : new BillingResult(RESPONSE_OK, "Purchase successful."), purchase);
        }

        return true;
    }

    /**
     * Consumes purchase off the UI thread and posts the outcome back to it.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        new Thread(() -> {
            BillingResult result;
            try {
                // A null service throws here, and the failure is reported as RESPONSE_ERROR for
                // this purchase.
                int response = this.service.consumePurchase(API_VERSION, this.context.getPackageName(), purchase.getToken());
                result = new BillingResult(response, ((response == RESPONSE_OK) ? "Consumed " : "Error consuming ") + purchase.getSku() + ".");
            }
            catch(Exception e) {
                result = new BillingResult(RESPONSE_ERROR, "Error consuming " + purchase.getSku() + ": " + e);
            }

            this.log(result.getMessage());
            final BillingResult done = result;
            this.handler.post(() -> listener.onConsumeFinished(purchase, done));
        }).start();
    }

    public void dispose() {
        this.log("Disposing.");
        // Only a connection that bindService accepted is unbound. Clearing purchaseListener below
        // makes a later flow result return false from handleActivityResult.
        if(this.connection != null) {
            this.context.unbindService(this.connection);
        }

        this.connection = null;
        this.service = null;
        this.purchaseListener = null;
    }

    /**
     * Returns the purchase when signature is a SHA1withRSA signature of data under the public key,
     * else null.
     */
    private Purchase verifiedPurchase(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded and parsed on every call; a malformed key throws, so every
            // purchase fails.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(this.base64PublicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            if(verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                // A signature that verifies over malformed JSON still yields null, because the
                // Purchase constructor's JSONException is caught below.
                return new Purchase(data);
            }
        }
        catch(Exception e) {
        }

        // This is reached on a failed check or on any exception, including null data or a null
        // signature.
        this.log("Signature verification failed for " + data + ".");
        return null;
    }
}
