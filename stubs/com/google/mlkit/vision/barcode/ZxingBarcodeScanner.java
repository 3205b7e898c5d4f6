// Stand-in for ML Kit's barcode scanner client (com.google.mlkit.vision.barcode), decoding with ZXing: the
// frame's luminance (the Y plane of a YUV_420_888 image, or a decoded JPEG) is turned upright by the input's
// rotation and searched for every code of the requested formats. Codes are only ever read from the pixels.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

final class ZxingBarcodeScanner implements BarcodeScanner {
    private static final Object[][] FORMATS = {
        {BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128},
        {BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39},
        {BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93},
        {BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR},
        {BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX},
        {BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13},
        {BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8},
        {BarcodeFormat.ITF, Barcode.FORMAT_ITF},
        {BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE},
        {BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A},
        {BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E},
        {BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417},
        {BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC},
    };

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private volatile boolean closed;

    ZxingBarcodeScanner(BarcodeScannerOptions options) {
        int wanted = options.getBarcodeFormats();
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Object[] pair : FORMATS) {
            if (wanted == Barcode.FORMAT_ALL_FORMATS || (wanted & (Integer) pair[1]) != 0) {
                formats.add((BarcodeFormat) pair[0]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public Task<List<Barcode>> process(InputImage image) {
        // ML Kit fails a closed detector's task with an MlKitException, but this stub uses
        // IllegalStateException with the same message.
        if (closed) {
            return Tasks.forException(new IllegalStateException("This detector is already closed!"));
        }
        try {
            // ML Kit detects off the calling thread and completes the task later, but here
            // decoding runs on the caller's thread and the task is already complete when returned,
            // so an exception from decode comes back as a failed task rather than being thrown.
            return Tasks.forResult(decode(image));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private List<Barcode> decode(InputImage image) {
        LuminanceSource source = luminance(image);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<Barcode> barcodes = new ArrayList<>(results.length);
        for (Result result : results) {
            barcodes.add(toBarcode(result));
        }
        return barcodes;
    }

    // Grey levels of the frame, turned upright.
    private static LuminanceSource luminance(InputImage image) {
        Image media = image.getMediaImage();
        int width = media.getWidth();
        int height = media.getHeight();
        byte[] grey;
        if (media.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = media.getPlanes()[0].getBuffer().duplicate();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("Undecodable JPEG image");
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            grey = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                grey[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
            }
        } else if (media.getFormat() == ImageFormat.YUV_420_888 || media.getFormat() == ImageFormat.NV21
                || media.getFormat() == ImageFormat.YV12) {
            Image.Plane plane = media.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer().duplicate();
            int rowStride = plane.getRowStride();
            int pixelStride = plane.getPixelStride();
            grey = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    grey[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported image format: " + media.getFormat());
        }
        int rotation = image.getRotationDegrees();
        for (int turned = 0; turned < rotation; turned += 90) {
            grey = rotateClockwise(grey, width, height);
            int swap = width;
            width = height;
            height = swap;
        }
        return new PlanarYUVLuminanceSource(grey, width, height, 0, 0, width, height, false);
    }

    private static byte[] rotateClockwise(byte[] grey, int width, int height) {
        byte[] turned = new byte[grey.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = grey[y * width + x];
            }
        }
        return turned;
    }

    private static Barcode toBarcode(Result result) {
        int format = Barcode.FORMAT_UNKNOWN;
        for (Object[] pair : FORMATS) {
            if (pair[0] == result.getBarcodeFormat()) {
                format = (Integer) pair[1];
            }
        }
        ParsedResult parsed = ResultParser.parseResult(result);
        ResultPoint[] resultPoints = result.getResultPoints();
        // ML Kit gives the four corner points of the code, but these are ZXing's result points
        // (finder or end points, such as two for a one-dimensional code), so their count and
        // meaning differ from ML Kit's corners.
        Point[] corners = new Point[resultPoints == null ? 0 : resultPoints.length];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Point(Math.round(resultPoints[i].getX()), Math.round(resultPoints[i].getY()));
        }
        return new Barcode(format, valueType(parsed), result.getText(), parsed.getDisplayResult(), rawBytes(result), corners);
    }

    // The payload bytes: the byte segments the code holds, else its text in UTF-8.
    private static byte[] rawBytes(Result result) {
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        Object segments = metadata == null ? null : metadata.get(ResultMetadataType.BYTE_SEGMENTS);
        if (segments instanceof List && !((List<?>) segments).isEmpty()) {
            int length = 0;
            for (Object segment : (List<?>) segments) {
                length += ((byte[]) segment).length;
            }
            byte[] bytes = new byte[length];
            int offset = 0;
            for (Object segment : (List<?>) segments) {
                byte[] part = (byte[]) segment;
                System.arraycopy(part, 0, bytes, offset, part.length);
                offset += part.length;
            }
            return bytes;
        }
        return result.getText() == null ? null : result.getText().getBytes(StandardCharsets.UTF_8);
    }

    private static int valueType(ParsedResult parsed) {
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                return Barcode.TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS:
                return Barcode.TYPE_EMAIL;
            case ISBN:
                return Barcode.TYPE_ISBN;
            case TEL:
                return Barcode.TYPE_PHONE;
            case PRODUCT:
                return Barcode.TYPE_PRODUCT;
            case SMS:
                return Barcode.TYPE_SMS;
            case TEXT:
                return Barcode.TYPE_TEXT;
            case URI:
                return Barcode.TYPE_URL;
            case WIFI:
                return Barcode.TYPE_WIFI;
            case GEO:
                return Barcode.TYPE_GEO;
            case CALENDAR:
                return Barcode.TYPE_CALENDAR_EVENT;
            default:
                return Barcode.TYPE_UNKNOWN;
        }
    }
}
