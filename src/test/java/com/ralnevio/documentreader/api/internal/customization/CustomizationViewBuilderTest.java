/*
 * Feeds applyCustomization a JSON object whose objects array holds one label and one image. It
 * then finds the added TextView and ImageView among the layout's children and checks that the
 * text, colour, size and scaling given in the JSON reached them.
 */
package com.ralnevio.documentreader.api.internal.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.documentreader.api.BatteryIcons;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizationViewBuilderTest {

    @Test
    public void labelsAndImagesOfTheJsonAreAddedWithTheirStyle() throws Exception {
        ConstraintLayout root = new ConstraintLayout(RuntimeEnvironment.getApplication());
        // The image name matches no drawable, so the test also covers the fallback: the drawable
        // asserted below is BatteryIcons.defaultImage.
        JSONObject json = new JSONObject("{\"objects\":["
                + "{\"label\":{\"text\":\"Scan the passport\",\"fontSize\":18,\"fontColor\":\"#FF0000\","
                + "\"size\":{\"width\":120,\"height\":40},\"position\":{\"h\":1,\"v\":0.5}}},"
                + "{\"image\":{\"name\":\"no_such_drawable\",\"contentMode\":\"crop\",\"margin\":{\"top\":10,\"start\":8}}}]}");

        CustomizationViewBuilder.applyCustomization(root, json);

        // These stay null if no child of that kind was added, and the assertions below then fail
        // with a NullPointerException.
        TextView label = null;
        ImageView image = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView) label = (TextView) root.getChildAt(i);
            if (root.getChildAt(i) instanceof ImageView) image = (ImageView) root.getChildAt(i);
        }
        assertEquals("Scan the passport", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        // fontSize is applied in sp, so the pixel size divided by scaledDensity must give back 18
        // within 0.01.
        assertEquals(18f, label.getTextSize() / label.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The JSON contentMode crop maps to CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(BatteryIcons.defaultImage, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
