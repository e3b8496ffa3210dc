/*
 * Checks that ReaderOverlayFragment.applyCustomization turns a JSON list of objects into views in
 * its content layout. A label becomes a TextView with the given text, font color and background.
 * An image becomes an ImageView showing a drawable resource, sized in dp. The fragment is attached
 * to a bare host activity and its view is created before the customization is applied.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderOverlayFragmentTest {

    /** A host for the overlay on its own (the capture screen is its host in the app). */
    public static class Host extends FragmentActivity implements ReaderOverlayFragment.OverlayListener {
        @Override public void onReady() { }
        @Override public void onRectangleTouch(MotionEvent event) { }
        @Override public void onImageAnimationChanged(boolean animating) { }
        @Override public void onButtonClicked(int id) { }
    }

    @Test
    public void aCustomizationAddsItsLabelsAndImagesToTheOverlay() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        ReaderOverlayFragment overlay = new ReaderOverlayFragment();
        // commitNow attaches the fragment synchronously, and the looper run lets its view be
        // created before applyCustomization.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlay).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The image size is in dp: 40 becomes 40 times the display density in pixels, which the
        // last assert divides back out.
        overlay.applyCustomization(new JSONObject("{\"objects\":["
                + "{\"label\":{\"text\":\"Place the passport in the frame\",\"fontColor\":\"#00FF00\",\"background\":\"#000000\","
                + "\"alignment\":\"center\",\"position\":{\"h\":1,\"v\":0.2}}},"
                + "{\"image\":{\"name\":\"ic_camera\",\"size\":{\"width\":40,\"height\":40},\"margin\":{\"bottom\":20,\"end\":20}}}]}"));

        ViewGroup content = overlay.getView().findViewById(R.id.contentLayout);
        TextView label = null;
        ImageView image = null;
        // Scans all children instead of using fixed indexes; if there are several views of one
        // type, the last one is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) label = (TextView) content.getChildAt(i);
            if (content.getChildAt(i) instanceof ImageView) image = (ImageView) content.getChildAt(i);
        }
        assertEquals("Place the passport in the frame", label.getText().toString());
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        // The label background is a ShapeDrawable whose paint carries the background color.
        assertEquals(Color.BLACK, ((ShapeDrawable) label.getBackground()).getPaint().getColor());
        // The image name ic_camera resolves to the drawable resource of the same name.
        assertEquals(R.drawable.ic_camera, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(40, Math.round(image.getLayoutParams().width / image.getResources().getDisplayMetrics().density));
    }
}
