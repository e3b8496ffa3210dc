package app.util;

import java.util.List;

import app.camera.CameraFragment;

/**
 * Zoom steps of a camera: its zoom ratios are in percent (100 = no zoom), one per step.
 */
public class ZoomCalculator {

    /**
     * The step that a pinch of this scale factor leads to from the current step.
     */
    public static int calculateZoom(CameraFragment camera, float scaleFactor) {
        return zoomIndexFor(camera, camera.getZoomFactor() * scaleFactor);
    }

    /**
     * The first step whose ratio reaches the zoom factor, at most the last step.
     */
    public static int zoomIndexFor(CameraFragment camera, float zoomFactor) {
        List<Integer> ratios = camera.getZoomRatiosList();
        if (ratios == null || ratios.isEmpty())
            return 0;
        int wanted = (int) (zoomFactor * 100);
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i) >= wanted)
                return i;
        }
        return ratios.size() - 1;
    }
}
