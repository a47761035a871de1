/*
 * Stand-in for the store: its in-app billing service (version 3) and its purchase screen, which
 * can't be had here. install puts it on Robolectric's device. It holds no purchase unless a test's
 * own call adds one, and its purchase screen answers unpaid unless a test's own call sets the next
 * answer. Members that nothing calls answer an error.
 */
package store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the store's in-app billing service as a binder that Robolectric's bindService
 * hands out, with held purchases kept in memory and the purchase screen's result delivered by a
 * test's own call rather than by any screen.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    private static final String PACKAGE = "com.android.vending";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;
    private final Context context;
    /** Held purchases by token: their data and signature. */
    private final Map<String, String[]> purchases = new ConcurrentHashMap<String, String[]>();
    private int nextResultCode;
    private Intent nextResultData;

    private StoreBillingService(Context context) {
        this.context = context;
        this.answerUnpaid();
    }

    /** Puts the store on the device: the bind intent resolves, and bindService hands out this binder. */
    public static StoreBillingService install(Application application) {
        StoreBillingService store = new StoreBillingService(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = PACKAGE + ".billing.InAppBillingService";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(PACKAGE, info.serviceInfo.name), store);
        return store;
    }

    /** A test's own call: the store holds this purchase as owned. */
    public void addPurchase(String data, String signature) throws Exception {
        this.purchases.put(new JSONObject(data).getString("purchaseToken"), new String[] {data, signature});
    }

    public boolean owns(String token) {
        return this.purchases.containsKey(token);
    }

    /** A test's own call: the purchase screen's next answer is paid, with this data and signature. */
    public void answerPaid(String data, String signature) {
        this.nextResultCode = Activity.RESULT_OK;
        this.nextResultData = new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private void answerUnpaid() {
        this.nextResultCode = Activity.RESULT_CANCELED;
        this.nextResultData = new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
    }

    /**
     * The purchase screen that buyer started: hands it the answer for that request's code. A paid
     * purchase is then held until consumed. The answer after this one is unpaid again.
     */
    public void finishPurchaseScreen(Activity buyer) throws Exception {
        if(this.nextResultCode == Activity.RESULT_OK) {
            this.addPurchase(this.nextResultData.getStringExtra("INAPP_PURCHASE_DATA"), this.nextResultData.getStringExtra("INAPP_DATA_SIGNATURE"));
        }

        shadowOf(buyer).callOnActivityResult(shadowOf(buyer).getLastIntentSenderRequest().requestCode, this.nextResultCode, this.nextResultData);
        this.answerUnpaid();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" counts as supported here, while the real service also answers OK for
        // subscriptions ("subs") where the device supports them.
        return ((apiVersion == 3) && "inapp".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = response(OK);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored and every held purchase comes back in one answer, and
        // unlike the real service no INAPP_PURCHASED_ITEM_LIST of product IDs is put in the
        // bundle.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for(String[] purchase : this.purchases.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }

        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return (this.purchases.remove(purchaseToken) != null) ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        // Always an error here, where the real service returns the details of the requested
        // products.
        return response(ERROR);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return ERROR;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return response(ERROR);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return response(ERROR);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(ERROR);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return ERROR;
    }
}
