/*
 * Callback for BillingHelper.queryInventoryAsync, always posted to the UI thread through the
 * helper's handler.
 */
package com.midevex.talkingcyrus.billing.util;

import java.util.List;

/**
 * Hears the owned purchases whose signatures check out, or the failure of the query.
 */
public interface InventoryFinishedListener {
    void onInventoryFinished(BillingResult result, List<Purchase> purchases);
}
