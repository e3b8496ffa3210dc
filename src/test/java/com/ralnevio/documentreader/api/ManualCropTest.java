/*
 * Covers the manual crop path in two parts: starting it through AppState without a licence, and
 * the crop screen with its draggable corner polygon. cropScreen places a PNG page image and an
 * optional detected shape in the AppState singleton before launching CropImageActivity, because
 * the screen reads them from there. The callback answer() records each call's action and error. In
 * every case here the flow ends with action 3 and error code 1.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.docreader.model.DocumentPage;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.FieldList;
import app.docreader.model.FieldValue;
import errors.DocReaderError;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualCropTest {
    /**
     * Filled by answer(); each callback call adds one entry to both lists, so their sizes stay
     * equal.
     */
    private final List<Integer> actions = new ArrayList<>();
    private final List<DocReaderError> errors = new ArrayList<>();

    private void answer(int action, DocumentReaderResults results, DocReaderError error) {
        actions.add(action);
        errors.add(error);
    }

    @Test
    public void manualCropWithoutALicenceIsRefusedToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // No licence has been set up, so no activity starts and the callback is called once.
        AppState.getInstance().startManualCrop(app, this::answer);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(3), actions);
        assertEquals(1, errors.get(0).code);
    }

    /** The crop screen for the page image of the last scan, as it finds it in the results, with its detected shape. */
    private CropImageActivity cropScreen(DocumentPage detected) {
        // A blank 400x300 bitmap, encoded as PNG, serves as the page image. Its field type,
        // container type and light index are the values under which the screen looks it up.
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        FieldValue image = new FieldValue();
        image.fieldType = 207;
        image.containerType = 1;
        image.lightIndex = 6;
        image.data = png.toByteArray();
        DocumentReaderResults results = new DocumentReaderResults();
        results.imageStore = new FieldList();
        results.imageStore.fields.add(image);
        // With null, no document position is stored; otherwise the given page becomes the detected
        // shape.
        if (detected != null) {
            results.documentPosition.add(detected);
        }
        // The screen reads the results and callback from the singleton, so both must be set before
        // the activity is built.
        AppState.getInstance().latestResults = results;
        AppState.getInstance().setCurrentCallback(this::answer);

        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)).setup().get();
        // Advances the main looper clock 400 ms and runs what is due, then runs anything those
        // tasks posted, so the screen's delayed setup is done before it is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theCropScreenShowsTheImageWithItsCornersAndCropsThroughTheLibrary() {
        CropImageActivity screen = cropScreen(null);
        PolygonView polygon = screen.findViewById(ViewIds.polygonView);
        assertEquals(View.VISIBLE, polygon.getVisibility());
        Map<Integer, PointF> corners = polygon.getPoints();
        // With no detected shape, the corners are inset by a fifth of each side: 400*0.2=80 and
        // 300*0.2=60 for corner 0, and 320,240 for corner 3, each within 2 px.
        assertEquals(80f, corners.get(0).x, 2f);
        assertEquals(60f, corners.get(0).y, 2f);
        assertEquals(320f, corners.get(3).x, 2f);
        assertEquals(240f, corners.get(3).y, 2f);

        View leftTop = polygon.getChildAt(0);
        float before = leftTop.getX();
        drag(leftTop, 10, 0);
        assertTrue(leftTop.getX() > before);
        assertTrue(polygon.isValidShape(polygon.getPoints()));
        View rightTop = polygon.getChildAt(1);
        // Moves the left-top handle 4 px past the right-top one, so the top edge folds over. The
        // shape then fails isValidShape and the paint takes the invalidShape color.
        float past = rightTop.getX() - leftTop.getX() + 4;
        drag(leftTop, past, 0);
        assertFalse(polygon.isValidShape(polygon.getPoints()));
        assertEquals(screen.getResources().getColor(ColorResIds.invalidShape), polygon.paint.getColor());

        // Dragging back restores a valid shape before the crop is requested.
        drag(leftTop, -past, 0);
        // The crop goes to the library, which refuses it for lack of a licence: the screen
        // finishes and the callback gets action 3 with error 1.
        screen.onCropButtonClicked(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(List.of(3), actions);
        assertEquals(1, errors.get(0).code);
    }

    @Test
    public void aDetectedShapeThatIsNotValidGivesTheCornersOfTheWholeImage() {
        // An empty DocumentPage is not a valid shape, so the corners fall back to the whole image,
        // from 0,0 to 400,300.
        PolygonView polygon = cropScreen(new DocumentPage()).findViewById(ViewIds.polygonView);
        Map<Integer, PointF> corners = polygon.getPoints();
        assertEquals(0f, corners.get(0).x, 2f);
        assertEquals(0f, corners.get(0).y, 2f);
        assertEquals(400f, corners.get(3).x, 2f);
        assertEquals(300f, corners.get(3).y, 2f);
    }

    /**
     * Sends down, move and up events to the handle at times 0, 10 and 20 ms. The points are in the
     * handle's own coordinates, so the move shifts it by dx,dy from the touch at 5,5.
     */
    private static void drag(View handle, float dx, float dy) {
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }
}
