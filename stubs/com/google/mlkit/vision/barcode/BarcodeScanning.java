// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit.vision.barcode): hands out scanner clients. The
// stand-in's client decodes with ZXing (ZxingBarcodeScanner).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new ZxingBarcodeScanner(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options);
    }
}
