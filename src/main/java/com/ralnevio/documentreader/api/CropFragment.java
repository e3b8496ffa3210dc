/*
 * Shows the document image from the shared latest results and lets the user drag a four-corner
 * polygon over it to choose a crop area. onCreateView binds the views and loads the bitmap, adding
 * a 20%-inset document position when none was detected. onViewCreated then posts setupPolygon to
 * the main looper 300 ms later, where the preview's displayed size fixes the bitmap-to-view scale
 * and the polygon is placed. Corner maps always use keys 0 to 3 for left-top, right-top,
 * left-bottom and right-bottom, in view coordinates. getCropPoints reads the edited corners back,
 * or shows an error dialog and returns null.
 */
package com.ralnevio.documentreader.api;

import app.docreader.model.DocumentPage;
import app.docreader.model.PointModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.util.Logger;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;

import java.util.HashMap;
import java.util.Map;

public class CropFragment extends Fragment {
	private ImageView previewImage;
	private PolygonView polygonView;
	private ProgressBar progressBar;
	private Bitmap bitmap;
	/**
	 * Runs the delayed polygon setup on the main thread; pending posts are removed in
	 * onDestroyView.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Stays 1 until setupPolygon measures the preview, so points converted before then keep bitmap
	 * coordinates.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;

	/**
	 * Converts bitmap-space corners to view space by dividing by the scale. For example, with
	 * scale 2 and leftTop (400, 200), key 0 becomes (200, 100).
	 */
	private Map<Integer, PointF> toScaledPoints(DocumentPage documentPage) {
		float x1 = documentPage.leftTop.x / scaleX;
		float x2 = documentPage.rightTop.x / scaleX;
		float x3 = documentPage.leftBottom.x / scaleX;
		float x4 = documentPage.rightBottom.x / scaleX;

		float y1 = documentPage.leftTop.y / scaleY;
		float y2 = documentPage.rightTop.y / scaleY;
		float y3 = documentPage.leftBottom.y / scaleY;
		float y4 = documentPage.rightBottom.y / scaleY;

		Map<Integer, PointF> points = new HashMap<>();
		points.put(0, new PointF(x1, y1));
		points.put(1, new PointF(x2, y2));
		points.put(2, new PointF(x3, y3));
		points.put(3, new PointF(x4, y4));

		return points;
	}

	/**
	 * Uses only the first document position. A null anywhere in the results chain is logged, and
	 * the shape check then falls back to the full-bitmap corners.
	 */
	private Map<Integer, PointF> loadPoints() {
		Map<Integer, PointF> pointFMap = null;

		try {
			if (AppState.getInstance().latestResults.documentPosition.size() > 0)
				pointFMap = toScaledPoints(AppState.getInstance().latestResults.documentPosition.get(0));
		} catch (NullPointerException e) {
			Logger.debugWithTrace(e);
		}

		// A null map from a missing or empty position list reaches ensureValidPoints and is
		// resolved there.
		return ensureValidPoints(pointFMap);
	}

	/**
	 * Corners span the whole bitmap in the same key order as toScaledPoints. They are divided by
	 * the scale, like toScaledPoints, to give view coordinates.
	 */
	private Map<Integer, PointF> defaultPoints(Bitmap bitmap) {
		Map<Integer, PointF> pointFMap = new HashMap<>();

		pointFMap.put(0, new PointF(0, 0));
		pointFMap.put(1, new PointF(bitmap.getWidth() / scaleX, 0));
		pointFMap.put(2, new PointF(0, bitmap.getHeight() / scaleY));
		pointFMap.put(3, new PointF(bitmap.getWidth() / scaleX, bitmap.getHeight() / scaleY));

		return pointFMap;
	}

	private void bindViews(View fragmentView) {
		previewImage = fragmentView.findViewById(ViewIds.imageView);
		polygonView = fragmentView.findViewById(ViewIds.polygonView);
		progressBar = fragmentView.findViewById(ViewIds.progressBar);
	}

	private boolean isValidPoints(Map<Integer, PointF> pointFMap) {
		// Checks only that the map exists and has four entries, not where the corners lie.
		return pointFMap != null && pointFMap.size() == 4;
	}

	/**
	 * defaultPoints reads the bitmap field, so loadImage must have set it; setupPolygon checks for
	 * a null bitmap before calling.
	 */
	private Map<Integer, PointF> ensureValidPoints(Map<Integer, PointF> points) {
		if (!polygonView.isValidShape(points)) {
			return defaultPoints(bitmap);
		}
		return points;
	}

	private void loadImage() {
		// Returns early without touching the preview when no image is found, leaving the bitmap
		// field unchanged.
		DocReaderBitmap docReaderBitmap = AppState.getInstance().latestResults.findImage(207, 1, 0, 6);

		if (docReaderBitmap == null) {
			return;
		}

		bitmap = docReaderBitmap.getBitmap();

		if (bitmap == null) {
			return;
		}

		// Without a detected position, start with a frame inset by 20% on each side
		if (AppState.getInstance().latestResults.documentPosition.size() == 0) {
			// For a 1000x500 bitmap, the corners become leftTop (200, 100), rightTop (800, 100),
			// leftBottom (200, 400) and rightBottom (800, 400).
			DocumentPage documentPage = new DocumentPage();
			documentPage.leftTop = new PointModel((int) (bitmap.getWidth() * 0.2),
					(int) (bitmap.getHeight() * 0.2));
			documentPage.leftBottom = new PointModel((int) (bitmap.getWidth() * 0.2),
					(bitmap.getHeight() - (int) (bitmap.getHeight() * 0.2)));
			documentPage.rightTop = new PointModel(
					(bitmap.getWidth() - (int) (bitmap.getWidth() * 0.2)),
					(int) (bitmap.getHeight() * 0.2));
			documentPage.rightBottom = new PointModel(
					(bitmap.getWidth() - (int) (bitmap.getWidth() * 0.2)),
					(bitmap.getHeight() - (int) (bitmap.getHeight() * 0.2)));

			// Stored in the shared results, so loadPoints later takes it as the first document position.
			AppState.getInstance().latestResults.documentPosition.add(documentPage);
		}

		previewImage.setImageBitmap(bitmap);
	}

	private void showCropError() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setPositiveButton(StringResourceIds.positiveButtonText,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		alert.setTitle(StringResourceIds.cropErrorTitle);
		alert.setMessage("Can't crop the image, change the points");
		alert.show();
	}

	private void setupPolygon() {
		if (getContext() == null) {
			return;
		}

		if (bitmap == null) {
			return;
		}

		// Ratio between the bitmap size and the size it is displayed at
		scaleX = (float) bitmap.getWidth() / (float) previewImage.getWidth();
		scaleY = (float) bitmap.getHeight() / (float) previewImage.getHeight();

		Map<Integer, PointF> pointFMap = loadPoints();

		polygonView.setScale(scaleX, scaleY);
		polygonView.setPoints(pointFMap);
		polygonView.setVisibility(View.VISIBLE);

		int padding = (int) getResources().getDimension(DimenResIds.polygonPadding);

		// The polygon view is the preview's size plus the padding on every side, centred over it.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			previewImage.getWidth() + 2 * padding,
			previewImage.getHeight() + 2 * padding);
		layoutParams.gravity = Gravity.CENTER;

		polygonView.setLayoutParams(layoutParams);
	}

	/**
	 * Callers must handle null, which comes with an error dialog, when the polygon does not return
	 * exactly four points.
	 */
	public Map<Integer, PointF> getCropPoints() {
		Map<Integer, PointF> pointFMap = polygonView.getPoints();

		if (isValidPoints(pointFMap)) {
			return pointFMap;
		}

		showCropError();
		return null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Hides the progress bar before placing the polygon. By then the preview has a laid-out
		// width and height.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				setupPolygon();
			}
		}, 300);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindViews must come first, because loadImage sets the image on previewImage.
		View fragmentView = inflater.inflate(LayoutIds.cropFragment, null);
		bindViews(fragmentView);
		loadImage();
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending setup so that setupPolygon does not run against a destroyed view.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

}
