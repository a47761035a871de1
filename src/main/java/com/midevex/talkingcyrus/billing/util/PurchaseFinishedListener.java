/*
 * Callback for the purchase flow; purchase is null whenever result is a failure.
 */
package com.midevex.talkingcyrus.billing.util;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
