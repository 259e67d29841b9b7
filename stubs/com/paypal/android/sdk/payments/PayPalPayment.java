// Stand-in for a PayPal payment request: a plain value, no PayPal servers.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes nothing to a parcel, unlike PayPal's class, and its JSON leaves out the items and payment
 * details it holds.
 */
public class PayPalPayment implements Parcelable {
    public final BigDecimal amount;
    public final String currencyCode;
    public final String shortDescription;
    public final String intent;
    private PayPalItem[] items;
    private PayPalPaymentDetails paymentDetails;
    public String k;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String intent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.intent = intent;
    }

    public PayPalPayment items(PayPalItem[] items) {
        this.items = items;
        return this;
    }

    public PayPalPayment paymentDetails(PayPalPaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
        return this;
    }

    public JSONObject toJSONObject() {
        Map<String, Object> json = new HashMap<>();
        json.put("amount", amount);
        json.put("currency_code", currencyCode);
        json.put("short_description", shortDescription);
        json.put("intent", intent);
        return new JSONObject(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
