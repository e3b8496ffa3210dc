/*
 * Screen where the user adjusts crop corners on a bitmap and sends the result for recognition.
 * onCreate tints the progress spinner and reuses a CropFragment found by tag, or adds a new one.
 * On the crop button, the corners and a copy of the fragment's bitmap go through AppState: the
 * corners are stored in the session as a DocumentPage and the copy is recognized. On completion
 * the progress view is hidden, the stored page is cleared, and the activity finishes with the
 * results. Back and close both report code 2 to AppState.
 */
package com.ralnevio.documentreader.api;

import app.camera.BaseActivity;

import app.docreader.model.DocumentPage;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.PointModel;

import params.CropConfig;

import callback.CropCallback;

import errors.DocReaderError;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;

public class CropImageActivity extends BaseActivity {
    private View progressView;
    private CropFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.cropImage);

        progressView = findViewById(ViewIds.cropProgress);
        ((ProgressBar)findViewById(ViewIds.progressBar)).getIndeterminateDrawable()
                .setColorFilter(ViewStyleDefaults.getTintColor(this), PorterDuff.Mode.SRC_ATOP);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Looks up by tag first, so a fragment restored after recreation is reused instead of a
        // second one being added.
        cropFragment = (CropFragment) supportFragmentManager.findFragmentByTag("cropFragmentTag");

        if (cropFragment == null) {
            cropFragment = new CropFragment();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.cropFragmentContainer, cropFragment, "cropFragmentTag");
            fragmentTransaction.commit();
        }
    }

    public void onCropButtonClicked(View view) {
        Map<Integer, PointF> cropPoints = cropFragment.getCropPoints();
        // Does nothing until the fragment has both corner points and a bitmap.
        if (cropPoints != null && cropFragment.getBitmap() != null) {
            progressView.setVisibility(View.VISIBLE);
            // Built before release so the request takes its size from the current bitmap.
            CropConfig cropRequest = buildCropRequest();
            AppState.getInstance().release();
            setCornerPoints(cropPoints);
            // Recognition gets a copy with the same config and mutability, so the fragment's
            // displayed bitmap is not shared with it.
            Bitmap copy = cropFragment.getBitmap().copy(cropFragment.getBitmap().getConfig(), cropFragment.getBitmap().isMutable());
            AppState.getInstance().recognizeBitmap(copy, cropRequest, new CropCallback() {
                @Override
                public void onComplete(int action, DocumentReaderResults results, DocReaderError error) {
                    progressView.setVisibility(View.GONE);
                    // Clears the corner page stored by setCornerPoints once the result has
                    // arrived.
                    AppState.getInstance().getSessionState().documentPage = null;
                    AppState.getInstance().finishActivity(CropImageActivity.this, action, results, error);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes through super and also reports code 2, the same code the close button passes
        // to finishActivityWithError.
        AppState.getInstance().notifyError(2, null);
    }

    public void onCloseButtonClicked(View view) {
        AppState.getInstance().finishActivityWithError(this, 2, null);
    }

    private CropConfig buildCropRequest() {
        Bitmap bitmap = cropFragment.getBitmap();
        // Covers the full bitmap width and height; the third argument is passed through unchanged.
        CropConfig cropConfig = new CropConfig(bitmap.getWidth(), bitmap.getHeight(), 254);
        cropConfig.mode = 0;
        return cropConfig;
    }

    /**
     * Expects keys 0 to 3 in the order left-top, right-top, left-bottom, right-bottom; a missing
     * key causes a NullPointerException when .x is read. The int cast truncates toward zero, so
     * 12.7 becomes 12 and -0.5 becomes 0.
     */
    private void setCornerPoints(Map<Integer, PointF> corners) {
        DocumentPage documentPage = new DocumentPage();
        documentPage.leftTop = new PointModel();
        documentPage.leftBottom = new PointModel();
        documentPage.rightTop = new PointModel();
        documentPage.rightBottom = new PointModel();

        documentPage.leftTop.x = (int) corners.get(0).x;
        documentPage.leftTop.y = (int) corners.get(0).y;

        documentPage.rightTop.x = (int) corners.get(1).x;
        documentPage.rightTop.y = (int) corners.get(1).y;

        documentPage.leftBottom.x = (int) corners.get(2).x;
        documentPage.leftBottom.y = (int) corners.get(2).y;

        documentPage.rightBottom.x = (int) corners.get(3).x;
        documentPage.rightBottom.y = (int) corners.get(3).y;

        AppState.getInstance().getSessionState().documentPage = documentPage;
    }
}
