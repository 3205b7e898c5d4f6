// Stand-in for camera2-pipe's CameraMetadata: the 3A modes a camera lists, read from its
// CameraCharacteristics.
package cameraprops;

import android.hardware.camera2.CameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

public final class CameraMetadata {
    public final List<Integer> aeModes;
    public final List<Integer> afModes;
    public final List<Integer> awbModes;

    public CameraMetadata(CameraCharacteristics characteristics) {
        this.aeModes = modes(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES));
        this.afModes = modes(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES));
        this.awbModes = modes(characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES));
    }

    private static List<Integer> modes(int[] values) {
        List<Integer> list = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }
}
