/*
 * Turns an ML Kit barcode into the map sent to Dart: its raw and display values, raw bytes, format
 * and value type (the ML Kit constants), corner points and bounding box in image coordinates.
 */
package app.scanner;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BarcodeMapper {
    private BarcodeMapper() {
    }

    public static Object convert(Barcode barcode) {
        Map<String, Object> map = new HashMap<>();
        map.put("rawValue", barcode.getRawValue());
        map.put("displayValue", barcode.getDisplayValue());
        map.put("rawBytes", barcode.getRawBytes());
        map.put("format", barcode.getFormat());
        map.put("type", barcode.getValueType());
        List<Map<String, Object>> corners = new ArrayList<>();
        Point[] points = barcode.getCornerPoints();
        if (points != null) {
            for (Point point : points) {
                Map<String, Object> corner = new HashMap<>();
                corner.put("x", (double) point.x);
                corner.put("y", (double) point.y);
                corners.add(corner);
            }
        }
        map.put("corners", corners);
        Rect box = barcode.getBoundingBox();
        if (box != null) {
            Map<String, Object> bounds = new HashMap<>();
            bounds.put("left", box.left);
            bounds.put("top", box.top);
            bounds.put("right", box.right);
            bounds.put("bottom", box.bottom);
            map.put("boundingBox", bounds);
        }
        return map;
    }
}
