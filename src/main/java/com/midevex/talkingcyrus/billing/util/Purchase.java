/*
 * Extracts the sku and the consume token from the store's purchase JSON.
 */
package com.midevex.talkingcyrus.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in its JSON data.
 */
public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String json) throws JSONException {
        // Malformed JSON throws JSONException, which BillingHelper.verifiedPurchase turns into a
        // null purchase.
        JSONObject data = new JSONObject(json);
        // optString yields an empty string for a missing key.
        this.sku = data.optString("productId");
        this.token = data.optString("purchaseToken");
    }

    public String getSku() {
        return this.sku;
    }

    public String getToken() {
        return this.token;
    }
}
