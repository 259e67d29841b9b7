// Stand-in for a PayPal line item: a plain value, no PayPal servers.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Writes none of its fields to a parcel, unlike PayPal's class, which parcels them all.
 */
public class PayPalItem implements Parcelable {
    public final String name;
    public final int quantity;
    public final BigDecimal price;
    public final String currency;
    public final String sku;

    public PayPalItem(String name, int quantity, BigDecimal price, String currency, String sku) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.sku = sku;
    }

    // Sum of price times quantity.
    public static BigDecimal getItemTotal(PayPalItem[] items) {
        BigDecimal total = BigDecimal.ZERO;
        for (PayPalItem item : items) {
            total = total.add(item.price.multiply(BigDecimal.valueOf(item.quantity)));
        }
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
