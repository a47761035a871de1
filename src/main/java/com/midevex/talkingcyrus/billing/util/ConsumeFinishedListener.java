/*
 * Callback for BillingHelper.consumeAsync, posted to the UI thread with the consumed purchase.
 */
package com.midevex.talkingcyrus.billing.util;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
