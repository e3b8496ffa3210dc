/*
 * Drives PolygonView's handles with synthetic touch sequences and checks the corner points it
 * reports, its shape check and the paint colour that follows that check. Each test builds a
 * measured and laid-out 400×300 view with scale 2 and an axis-aligned rectangle of four corners,
 * then drags one handle.
 */
package com.ralnevio.documentreader.api.internal.utils.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevio.documentreader.api.ColorResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PolygonViewTest {

    /**
     * Sends down, move and up to the handle, with the move and up offset by dx, dy from the down
     * point.
     */
    static void drag(View handle, float dx, float dy) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }

    private static PolygonView polygon() {
        PolygonView view = new PolygonView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.setScale(2f, 2f);
        Map<Integer, PointF> points = new HashMap<>();
        points.put(0, new PointF(50, 40));
        points.put(1, new PointF(300, 40));
        points.put(2, new PointF(50, 200));
        points.put(3, new PointF(300, 200));
        view.setPoints(points);
        return view;
    }

    @Test
    public void draggingACornerMovesItAndACrossedShapeIsMarkedInvalid() {
        PolygonView view = polygon();
        View leftTop = view.getChildAt(0);

        drag(leftTop, 20, 10);
        // The expected 140,100 is (50+20)×2 and (40+10)×2: child 0 moves by the drag, and
        // getPoints reports the corner multiplied by the scale 2.
        assertEquals(new PointF(140, 100), view.getPoints().get(0));
        assertTrue(view.isValidShape(view.getPoints()));
        assertEquals(view.getResources().getColor(ColorResIds.validShape), view.paint.getColor());

        // The left-top corner's x reaches 70+280=350, past the right-top corner at 300, so the
        // sides cross and the colour switches to the invalid one.
        drag(leftTop, 280, 0);
        assertFalse(view.isValidShape(view.getPoints()));
        assertEquals(view.getResources().getColor(ColorResIds.invalidShape), view.paint.getColor());
    }

    @Test
    public void draggingTheTopSideMovesBothTopCornersDown() {
        PolygonView view = polygon();
        View topSide = view.getChildAt(4);
        // Places the top-side handle at the middle of the top edge, (50+300)/2=175, at the edge's
        // y of 40.
        topSide.setX(175);
        topSide.setY(40);

        drag(topSide, 0, 30);
        // Both top corners move to (40+30)×2=140, while the side handle keeps its x of 175.
        assertEquals(140f, view.getPoints().get(0).y, 0.01f);
        assertEquals(140f, view.getPoints().get(1).y, 0.01f);
        assertEquals(175f, topSide.getX(), 0.01f);
    }
}
