// Stand-in for PayPal payment details: a plain value, no PayPal servers.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Parcels none of its amounts, unlike PayPal's class.
 */
public class PayPalPaymentDetails implements Parcelable {
    public final BigDecimal shipping;
    public final BigDecimal subtotal;
    public final BigDecimal tax;

    public PayPalPaymentDetails(BigDecimal shipping, BigDecimal subtotal, BigDecimal tax) {
        this.shipping = shipping;
        this.subtotal = subtotal;
        this.tax = tax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
