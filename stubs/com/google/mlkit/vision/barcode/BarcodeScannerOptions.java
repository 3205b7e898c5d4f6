// Stand-in for ML Kit's BarcodeScannerOptions (com.google.mlkit.vision.barcode): the barcode formats a
// scanner looks for, as a bit set of Barcode.FORMAT_* (FORMAT_ALL_FORMATS, 0, for all of them).
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public class BarcodeScannerOptions {
    private final int barcodeFormats;

    private BarcodeScannerOptions(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    public int getBarcodeFormats() {
        return barcodeFormats;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BarcodeScannerOptions && ((BarcodeScannerOptions) other).barcodeFormats == barcodeFormats;
    }

    @Override
    public int hashCode() {
        return barcodeFormats;
    }

    public static class Builder {
        private int barcodeFormats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            this.barcodeFormats = formats;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(barcodeFormats);
        }
    }
}
