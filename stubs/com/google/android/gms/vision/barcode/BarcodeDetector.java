// Stand-in for Google Vision's barcode detector: scans nothing; the last one built is kept so a caller can feed it.
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    // The detector last built (test hook).
    public static BarcodeDetector last;

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            last = new BarcodeDetector();
            return last;
        }
    }
}
