/*
 * Overlay fragment for a document-capture screen that draws a card frame, a dimming mask, buttons,
 * texts, a progress spinner, a quality icon and animated summary images over the camera view. The
 * lifecycle sets up state in order: onAttach takes the host activity as the OverlayListener,
 * onCreate reads orientation and size arguments, onCreateView inflates and binds an
 * orientation-specific layout, and onViewCreated sets ready and calls onReady. Most public setters
 * do nothing until ready is true. updateCard posts applyCardLayout, which sizes cardLayout and
 * registers a one-shot layout listener that copies the card bounds into the mask. The animating
 * flag, guarded by lock, is set during showFlipAnimation and makes animateImageIn refuse to start.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import app.ui.helpers.ConstraintAlignHelper;
import app.ui.helpers.ConstraintBiasHelper;
import app.ui.helpers.ConstraintPositionHelper;
import app.ui.helpers.ImageWobbler;
import helpers.ModeResolver;
import app.ui.helpers.ShapeFactory;

import geometry.RotationUtils;

import app.scenario.ScenarioSettings;

import com.ralnevio.documentreader.api.internal.customization.CustomizationViewBuilder;
import com.ralnevio.documentreader.api.internal.utils.ConstraintLayoutUtils;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;

import org.json.JSONObject;

//view needed to display various options and progress data
public class ReaderOverlayFragment extends Fragment {

	/**
	 * topMargin and bottomMargin are read from the arguments in onCreate and become the left and
	 * right margins of the rotated root view in onCreateView.
	 */
	private int topMargin;
	private int bottomMargin;
	private int leftMargin;
	private int rightMargin;
	/**
	 * These come from the "Width" and "Height" arguments; for a non-zero orientation they are
	 * applied swapped as the root view's size, because that view is rotated.
	 */
	private int cardWidth;
	private int cardHeight;
	/**
	 * This is the last touch point on rectangleView in that view's own coordinates, recorded by
	 * its touch listener; showRectangle uses it as the frame origin.
	 */
	private int touchX;
	private int touchY;
	//screen orientation
	private int orientation;
	/**
	 * Set in onViewCreated once bindViews has filled every view field; most public methods check
	 * it so they cannot reach a null view before then.
	 */
	private boolean ready;

	private Guideline guideline;
	private View hintView;
	private ImageView stateIcon;
	private ImageView tintImage;
	private TextView statusText;
	private ProgressBar progressBar;
	private TextView secondaryText;
	private TextView primaryText;
	private ConstraintLayout containerLayout;
	private ConstraintLayout cardLayout;

	private ImageWobbler imageRotator;
	private ImageView animatedImage;
	private ImageView frontImage;
	private ImageView backImage;
	/**
	 * True from the start of showFlipAnimation until backShow ends while the fragment is added;
	 * while it is set, animateImageIn returns false. Writes happen under lock.
	 */
	private boolean animating;

	/**
	 * One-shot listener. After the next layout of cardLayout it pushes the card's
	 * container-relative bounds into maskView, then unregisters itself, so each applyCardLayout
	 * call re-adds it for exactly one update.
	 */
	private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			maskView.setRect(getCardBounds());
			maskView.invalidate();

			cardLayout.removeOnLayoutChangeListener(layoutChangeListener);
		}
	};
	private ConstraintLayout topLayout;
	private TextView captionText;
	private ConstraintLayout contentLayout;
	private ImageButton zoomOutButton;
	private ImageButton backButton;
	private ImageButton zoomInButton;
	private ImageButton rotateButton;
	private ImageButton helpButton;
	private ImageButton captureButton;
	private ImageView documentImage;
	private ImageView photoImage;
	/**
	 * Passed to ShapeFactory.createShape when the card background is built; it starts at 1 until
	 * setShapeType changes it.
	 */
	private int shapeType = 1;
	private Drawable photoDrawable;
	/**
	 * In portrait, a primaryTextSize of -1.0 makes updateCard align the guideline to the bottom of
	 * primaryText; these sizes also drive updateTextLayouts.
	 */
	private double primaryTextSize;
	private double secondaryTextSize;
	private double captionTextSize;
	private boolean mirrored = false;
	/**
	 * This is the card size from the last applyCardLayout run. It stays 0 before the first run,
	 * and animateImageIn scales the summary image toward it.
	 */
	private int computedHeight;
	private int computedWidth;
	private DrawRectangleView rectangleView;
	private PreviewMaskView maskView;
	private boolean useGuideline;
	private float cornerRadiusBase;
	private int borderWidth;
	/**
	 * These are captured from cardLayout on the first applyCardLayout call where either value is
	 * zero; after that, later calls reuse the same pair.
	 */
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Drives the card's vertical bias in portrait. For example, 1.0 gives a bias of 0.5, which
	 * centres the card, and 0.6 gives a bias of 0.3.
	 */
	private double imageRatio;
	private int cornerShape;
	/**
	 * One value serves both the stroke shape and all four mask corners, so the frame and the
	 * cut-out stay matched.
	 */
	private float cornerRadius = 10f;

	private Paint.Cap strokeCap;

	private int strokeColor;
	private int highlightColor;

	/**
	 * Set by setDimensions and already swapped to the overlay's orientation; applyCardLayout
	 * passes them to ShapeFactory.calculateSize.
	 */
	private int contentWidth;
	private int contentHeight;
	private ScenarioSettings documentInfo;

	/**
	 * This must run before any view field is used. All six buttons share buttonClickListener, and
	 * rectangleView starts transparent so nothing shows until showRectangle sets a colour.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindViews(View view) {
		topLayout = view.findViewById(R.id.topLayout);
		contentLayout = view.findViewById(R.id.contentLayout);
		progressBar = view.findViewById(R.id.progressBar);
		primaryText = view.findViewById(R.id.primaryText);
		secondaryText = view.findViewById(R.id.secondaryText);
		captionText = view.findViewById(R.id.captionText);
		frontImage = view.findViewById(R.id.frontImage);
		backImage = view.findViewById(R.id.backImage);
		animatedImage = view.findViewById(R.id.animatedImage);
		photoImage = view.findViewById(R.id.photoImage);
		documentImage = view.findViewById(R.id.documentImage);
		captureButton = view.findViewById(R.id.captureButton);
		helpButton = view.findViewById(R.id.helpButton);
		zoomInButton = view.findViewById(R.id.zoomInButton);
		zoomOutButton = view.findViewById(R.id.zoomOutButton);
		rotateButton = view.findViewById(R.id.rotateButton);
		backButton = view.findViewById(R.id.backButton);
		rectangleView = view.findViewById(R.id.rectangleView);
		cardLayout = view.findViewById(R.id.cardLayout);
		containerLayout = view.findViewById(R.id.layout);
		maskView = view.findViewById(R.id.maskView);
		stateIcon = view.findViewById(R.id.stateIcon);
		tintImage = view.findViewById(R.id.tintImage);
		hintView = view.findViewById(R.id.hintView);
		statusText = view.findViewById(R.id.statusText);
		guideline = view.findViewById(R.id.guideline);
		backButton.setOnClickListener(buttonClickListener);
		captureButton.setOnClickListener(buttonClickListener);
		helpButton.setOnClickListener(buttonClickListener);
		zoomInButton.setOnClickListener(buttonClickListener);
		zoomOutButton.setOnClickListener(buttonClickListener);
		rotateButton.setOnClickListener(buttonClickListener);
		rectangleView.setDrawingColor(Color.TRANSPARENT);

		// Records the touch point, then forwards the event. Returning true consumes every event,
		// so this view keeps receiving the rest of each gesture.
		rectangleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (listener != null) {
					listener.onRectangleTouch(event);
				}
				return true;
			}
		});
	}

	/**
	 * The host gets only the view id and tells the buttons apart by their R.id values.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onButtonClicked(v.getId());
			}
		}
	};

	/**
	 * Runs posted on cardLayout, so the view has already been laid out and getWidth and getHeight
	 * are meaningful when measuredWidth is first captured.
	 */
	private void applyCardLayout(String specialDoc, int color) {
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardLayout.getLayoutParams();

		if (measuredWidth == 0 || measuredHeight == 0) {
			measuredWidth = cardLayout.getWidth();
			measuredHeight = cardLayout.getHeight();
		}

		// The ratios depend on the frame type, the mirrored flag and documentInfo; together with
		// the measured and content sizes they give the card's final pixel size.
		double heightRatio = ViewStyleDefaults.getHeightRatio(specialDoc, mirrored, documentInfo);
		double widthRatio = ViewStyleDefaults.getWidthRatio(specialDoc, mirrored, documentInfo);

		ShapeFactory.Size2 size = ShapeFactory.calculateSize(specialDoc, orientation,
				measuredWidth, measuredHeight, contentWidth, contentHeight, heightRatio, widthRatio, cornerRadiusBase, cornerShape);

		// Stored so that animateImageIn can scale its image to the card without reading layout
		// params again.
		computedWidth = size.getWidth();
		computedHeight = size.getHeight();

		params.width = size.getWidth();
		params.height = size.getHeight();

		// Landscape layouts and the "max" frame stay centred. Portrait uses imageRatio, for
		// example 0.8 × 50 / 100 = 0.4, which moves the card above the centre.
		if (orientation != 0 || specialDoc.equals("max")) {
			params.verticalBias = 0.5f;
		} else {
			params.verticalBias = (float)((imageRatio * 50) / 100.0);
		}

		cardLayout.setLayoutParams(params);

		// The hint is only ever made visible here; this method never hides it again.
		if (AppState.getInstance().getDisplayStyle().shouldShowHint()) {
			hintView.setVisibility(View.VISIBLE);
		}


		float radius = cornerRadius;

		// Eight values give an x radius and a y radius for each of the four corners, all equal to
		// cornerRadius.
		float[] cornerRadiusArray =
				new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

		Shape shape = ShapeFactory.createShape(shapeType, cornerRadius, borderWidth, size.getWidth(), size.getHeight());

		// The frame type "none" removes the background entirely; otherwise the stroke drawable
		// uses the stored cap and stroke colour together with the colour passed in.
		cardLayout.setBackground(specialDoc.equals("none") ? null : ShapeFactory.createStrokeDrawable(shape, strokeCap, strokeColor, color));
		maskView.setRadius(cornerRadiusArray);

		// Registered after setLayoutParams so the listener sees the layout that the new size
		// triggers, and the mask follows the card.
		cardLayout.addOnLayoutChangeListener(layoutChangeListener);

		// Any exception while setting the photo is printed and ignored, so the card layout above
		// still takes effect.
		try {
			photoImage.setImageDrawable(photoDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once, posted from onViewCreated, so text sizes set through the setters only count if
	 * they are set before the view is created.
	 */
	private void updateTextLayouts() {
		ConstraintAlignHelper.setBiasAndAnchor(primaryText, primaryTextSize, orientation);
		ConstraintPositionHelper.setConstraints(secondaryText, primaryTextSize, secondaryTextSize, orientation, primaryText.getId());
		ConstraintBiasHelper.setBias(captionText, captionTextSize);
	}

	//shows or hides help button
	public void setHelpButtonVisible(boolean visible) {
		if (!ready) {
			return;
		}

		helpButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setHelpButtonEnabled(boolean enabled) {
		if (!ready) {
			return;
		}

		helpButton.setEnabled(enabled);
	}

	//sets and shows caption text
	public void setCaptionText(SpannableString text) {
		if (!ready) {
			return;
		}

		if (text != null) {
			captionText.setText(text);

			captionText.setVisibility(View.VISIBLE);
		} else {
			captionText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears any running view animations first so that an in-progress animation does not override
	 * the new visibility.
	 */
	public void setFrontImagesVisible(boolean visible) {
		if (!ready) {
			return;
		}

		frontImage.clearAnimation();
		backImage.clearAnimation();
		animatedImage.clearAnimation();

		frontImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		backImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		animatedImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setDocumentImage(Drawable image, ImageView.ScaleType scale, Matrix matrix) {
		if (!ready) {
			return;
		}

		// Mode 2 shows the flipped camera icon and removes its tint; every other mode shows the
		// plain icon and keeps the tint.
		if (ModeResolver.resolve(AppState.getInstance().getSettings()) == 2) {
			documentImage.setImageResource(R.drawable.ic_camera_flipped);

			documentImage.setImageTintList(null);
		} else {
			documentImage.setImageResource(R.drawable.ic_camera);
		}

		// A null scale keeps the current scale type. MATRIX without a matrix still switches to
		// MATRIX but keeps the image's existing matrix.
		if (scale != null) {
			if (scale == ImageView.ScaleType.MATRIX &&
					matrix != null) {
				documentImage.setScaleType(ImageView.ScaleType.MATRIX);

				documentImage.setImageMatrix(matrix);
			} else {
				documentImage.setScaleType(scale);
			}
		}

		// With a null image, the camera icon set above stays as the displayed image.
		if (image != null) {
			documentImage.setImageDrawable(image);
		}
	}

	//sets capture button icon
	public void setCaptureButtonIcon(Drawable drawable) {
		if (!ready) {
			return;
		}

		captureButton.setImageDrawable(drawable);
	}

	//shows or hides capture button
	public void setCaptureButtonVisible(boolean visible) {
		if (!ready) {
			return;
		}

		captureButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		rectangleView.invalidate();
	}

	//enables or disables capture button
	public void setCaptureButtonEnabled(boolean enabled) {
		if (!ready) {
			return;
		}

		captureButton.setEnabled(enabled);
	}

	//changes text background tint
	public void setTextBackgroundTint(boolean primary, int color) {
		if (!ready) {
			return;
		}

		if (primary) {
			// PorterDuff SRC replaces the background's pixels with the flat colour, as a solid
			// fill rather than a blend.
			primaryText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
		} else {
			secondaryText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
		}
	}

	//changes text color
	public void setTextColor(boolean primary, int color) {
		if (!ready) {
			return;
		}

		if (primary) {
			primaryText.setTextColor(color);
		} else {
			secondaryText.setTextColor(color);
		}
	}

	//changes font size
	public void setTextSize(boolean primary, int sizeSp) {
		if (!ready) {
			return;
		}

		if (primary) {
			primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		} else {
			secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Posted so the text views have been measured before the alignment helpers run. ready is
		// set and onReady fires synchronously before that post, so the host may call setters
		// immediately.
		view.post(() -> updateTextLayouts());

		ready = true;

		if (listener != null) {
			listener.onReady();
		}
	}

	//changes font type
	public void setTextTypeface(boolean primary, Typeface typeface) {
		if (!ready) {
			return;
		}

		if (primary) {
			primaryText.setTypeface(typeface);
		} else {
			secondaryText.setTypeface(typeface);
		}
	}

	//shows or hides text
	public void setTextVisible(boolean primary, int visibility) {
		if (!ready) {
			return;
		}

		if (primary) {
			primaryText.setVisibility(visibility);
		} else {
			// The secondary text is made visible only when it has content; hiding it always takes
			// effect.
			if (visibility == View.VISIBLE) {
				if (secondaryText.getText().toString().isEmpty()) {
					return;
				}
			}

			secondaryText.setVisibility(visibility);
		}
	}

	/**
	 * Primary status text
	 */
	public void showStatusText(String statusText) {
		if (!ready) {
			return;
		}

		// Sets the text first and then shows it through setStatusTextVisible, which repeats the
		// ready check.
		this.statusText.setText(statusText);

		setStatusTextVisible(true);
	}

	//shows or hides status text
	public void setStatusTextVisible(boolean visible) {
		if (!ready) {
			return;
		}

		statusText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Changes color of loading spinner
	 *
	 * @param color the new color
	 */
	public void setProgressColor(int color) {
		if (!ready) {
			return;
		}

		// SRC_ATOP tints only the spinner's opaque pixels, so its shape is kept.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Secondary text
	 */
	public void setSecondaryText(String text) {
		if (!ready) {
			return;
		}

		secondaryText.setText(text);
	}

	//draws a rectangle at the last touch point
	public void showRectangle(int color, int size, boolean fade) {
		// This checks only that the view is bound, not ready. It draws a square of side size at
		// the last touch point with a stroke of 4, fading after 1000 if fade is set.
		if (rectangleView == null) {
			return;
		}

		rectangleView.setFadeAfter(1000);
		rectangleView.setStrokeWidth(4);
		rectangleView.setDrawingColor(color);
		rectangleView.setFrameRect(touchX, touchY, size, size, fade);
	}

	//shows or hides back button
	public void setBackButtonVisible(boolean visible) {
		if (!ready) {
			return;
		}

		backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Updates position of document scanning rectangle
	 *
	 * @param specialDoc frame type, "none" hides the frame
	 * @param color frame color
	 */
	public void updateCard(String specialDoc, int color) {
		if (!ready) {
			return;
		}

		// The guideline moves by orientation: in portrait it is aligned to the bottom of
		// primaryText only when primaryTextSize is -1.0, orientation 2 pins it at its begin edge,
		// and other orientations pin it at its end edge.
		if (useGuideline && guideline != null) {
			if (orientation == 0) {
				if (primaryTextSize == -1.0) {
					primaryText.post(() -> alignGuidelineToText());
				}
			} else if (orientation == 2) {
				guideline.setGuidelineBegin(0);
			} else {
				guideline.setGuidelineEnd(0);
			}
		}

		// Posted so applyCardLayout reads cardLayout after the guideline change and any pending
		// layout have run.
		cardLayout.post(() -> applyCardLayout(specialDoc, color));
	}

	private void alignGuidelineToText() {
		// primaryText's bottom is in its parent's coordinates, which is where the guideline offset
		// is also measured.
		int bottom = primaryText.getBottom();

		guideline.setGuidelineBegin(bottom);
	}

	/**
	 * Returns the card's rectangle in containerLayout coordinates by offsetting its local drawing
	 * rectangle, or null before ready or binding.
	 */
	public Rect getCardBounds() {
		if (!ready || cardLayout == null || containerLayout == null) {
			return null;
		}

		Rect bounds = new Rect();

		cardLayout.getDrawingRect(bounds);
		containerLayout.offsetDescendantRectToMyCoords(cardLayout, bounds);

		return bounds;
	}

	//sets primary text contents
	public void setPrimaryText(String text) {
		if (!ready) {
			return;
		}

		primaryText.setText(text);
	}

	//enables or disables rotate button
	public void setRotateButtonEnabled(boolean enabled) {
		if (!ready) {
			return;
		}

		rotateButton.setEnabled(enabled);
	}

	//changes action buttons size
	public void setButtonSize(int sizePx) {
		if (!ready) {
			return;
		}

		// Five buttons are resized; backButton keeps its size. Only the layout params are changed
		// here.
		zoomInButton.getLayoutParams().width = sizePx;
		zoomInButton.getLayoutParams().height = sizePx;

		captureButton.getLayoutParams().width = sizePx;
		captureButton.getLayoutParams().height = sizePx;

		rotateButton.getLayoutParams().width = sizePx;
		rotateButton.getLayoutParams().height = sizePx;

		helpButton.getLayoutParams().width = sizePx;
		helpButton.getLayoutParams().height = sizePx;

		zoomOutButton.getLayoutParams().width = sizePx;
		zoomOutButton.getLayoutParams().height = sizePx;
	}

	/**
	 * Does not check ready, only that contentLayout is bound. Old content is removed each time,
	 * and a null customization leaves the layout empty.
	 */
	public void applyCustomization(JSONObject customization) {
		if (contentLayout != null) {
			contentLayout.removeAllViews();

			if (customization != null) {
				CustomizationViewBuilder.applyCustomization(contentLayout, customization);
			}

			contentLayout.requestLayout();
		}
	}

	/**
	 * The host activity implements this interface. It receives readiness, raw touches on the
	 * rectangle view, the start and end of image animations, and button ids.
	 */
	public interface OverlayListener {
		void onReady();

		void onRectangleTouch(MotionEvent event);

		void onImageAnimationChanged(boolean animating);

		void onButtonClicked(int id);
	}

	/**
	 * Set in onAttach and cleared in onDetach; every call site checks it for null, so callbacks
	 * arriving after detach are dropped.
	 */
	private OverlayListener listener;

	//starts animation of image sliding in from the left
	/**
	 * Output image
	 * @param image summary image
	 * @param scale scale of image
	 * @param matrix matrix containing transformations
	 */
	public boolean animateImageIn(Drawable image, ImageView.ScaleType scale, Matrix matrix) {
		// Returns false without doing anything when not ready or while a flip is running. It never
		// sets animating itself; only showFlipAnimation does.
		if (!ready) {
			return false;
		}

		if (animating)
			return false;

		if (listener != null) {
			listener.onImageAnimationChanged(true);
		}

		animatedImage.setImageDrawable(image);

		if (scale != null) {
			if (scale == ImageView.ScaleType.MATRIX &&
					matrix != null) {
				animatedImage.setScaleType(ImageView.ScaleType.MATRIX);

				animatedImage.setImageMatrix(matrix);
			} else {
				animatedImage.setScaleType(scale);
			}
		}

		// Posted so the image has been measured. The isAdded check stops the work if the fragment
		// was removed before the post ran.
		animatedImage.post(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}

				animatedImage.clearAnimation();

				ConstraintLayoutUtils.resetConstraints(animatedImage);

				int width = animatedImage.getMeasuredWidth();
				int height = animatedImage.getMeasuredHeight();

				// Example: a card of 900×800 over an image of 600×600 gives 1.5 and 1.33. The
				// smaller value, 1.33, is then clamped to between 1 and 1.5, so the image never
				// shrinks.
				float scaleX = ((float) computedWidth) / width;
				float scaleY = ((float) computedHeight) / height;

				scaleX = Math.min(scaleX, scaleY);

				scaleX = Math.min(scaleX, 1.5f);
				scaleX = Math.max(scaleX, 1f);

				PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX);
				PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleX);

				ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(animatedImage, pvhX, pvhY);
				ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedImage, View.ALPHA, 0.0f);
				// Slides in from two image widths to the left of its resting position and ends at
				// zero offset.
				ObjectAnimator tx = ObjectAnimator.ofFloat(animatedImage, View.TRANSLATION_X, -2 * animatedImage.getWidth(), 0);

				tx.setDuration(getResources().getInteger(R.integer.animation_out));
				scale.setDuration(getResources().getInteger(R.integer.animation_out));
				alpha.setDuration(getResources().getInteger(R.integer.animation_out));

				// Only alpha gets an end listener because it plays last; its end marks the end of
				// the whole set and hides the image.
				alpha.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (listener != null) {
							listener.onImageAnimationChanged(false);
						}

						animatedImage.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

				AnimatorSet set = new AnimatorSet();

				// Each step lasts animation_out, so a run takes three times that value plus the
				// start delay.
				set.playSequentially(tx, scale, alpha);

				Handler h = new Handler(Looper.getMainLooper());

				// The start is delayed by half of animation_out, for example 200 when the resource
				// is 400.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resets alpha and visibility, because the previous run left the image
						// invisible at alpha 0.
						animatedImage.setAlpha(1.0f);
						animatedImage.setVisibility(View.VISIBLE);
						set.start();
					}
				}, getResources().getInteger(R.integer.animation_out) / 2);
			}
		});

		return true;
	}

	public void performCaptureClick() {
		if (!ready) {
			return;
		}

		// callOnClick goes through buttonClickListener, so the host receives captureButton's id
		// just as for a real tap.
		captureButton.callOnClick();
	}

	//fades out the top layout
	public void fadeOutTop() {
		// Does not check ready. Alpha is reset first so the fade always starts fully opaque; the
		// layout stays VISIBLE at alpha 0 afterwards.
		topLayout.setAlpha(1.0f);
		topLayout.setVisibility(View.VISIBLE);

		topLayout.animate().alpha(0.0f).setDuration(250).start();
	}

	//sets transparency of background mask surrounding the central document highlight
	/**
	 * @param alpha everything outside main rectangle will have this transparency
	 */
	public void setMaskAlpha(float alpha) {
		if (!ready) {
			return;
		}

		// Maps 0..1 to 0..255 and truncates, for example 0.5 × 255 = 127.5, which becomes 127.
		maskView.setBackgroundMaskAlpha((int) (alpha * 255.0f));
	}

	//flips from the front image to the back image
	/**
	 *
	 * @param before   summary image before animation
	 * @param scaleB   scale of image before animation
	 * @param matrixB  matrix containing transformations of image before animation
	 * @param after    summary image after animation
	 * @param scaleA   scale of image after animation
	 * @param matrixA  matrix containing transformations of image after animation
	 */
	public void showFlipAnimation(Drawable before, ImageView.ScaleType scaleB, Matrix matrixB, Drawable after, ImageView.ScaleType scaleA, Matrix matrixA) {
		if (!ready) {
			return;
		}

		if (listener != null) {
			listener.onImageAnimationChanged(true);
		}

		animatedImage.clearAnimation();
		// A ViewPropertyAnimator starts by itself on the next frame, so no start() call is needed
		// to fade out the slid-in image.
		animatedImage.animate().alpha(0.0f).setDuration(300);

		//show two initial images
		frontImage.setImageDrawable(before);
		backImage.setImageDrawable(after);

		if (scaleB != null) {
			if (scaleB == ImageView.ScaleType.MATRIX &&
					matrixB != null) {
				frontImage.setScaleType(ImageView.ScaleType.MATRIX);

				frontImage.setImageMatrix(matrixB);
			} else {
				frontImage.setScaleType(scaleB);
			}
		}

		if (scaleA != null) {
			if (scaleA == ImageView.ScaleType.MATRIX &&
					matrixA != null) {
				backImage.setScaleType(ImageView.ScaleType.MATRIX);

				backImage.setImageMatrix(matrixA);
			} else {
				backImage.setScaleType(scaleA);
			}
		}

		// Set before the animators are built so that animateImageIn is blocked for the whole flip.
		synchronized (lock) {
			animating = true;
		}

		//rotate relevant image away for both of them
		AnimatorSet frontHide = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_first);
		AnimatorSet backShow = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_second);
		backShow.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// If isAdded() returns false here, animating stays true, and animateImageIn keeps
				// returning false.
				if (!isAdded()) {
					return;
				}

				// Cleared before backImage fades, so animateImageIn can run again while the back
				// image is still disappearing.
				synchronized (lock) {
					animating = false;
				}

				//and hide the back image
				backImage.animate().alpha(0.0f).setDuration(getResources().getInteger(R.integer.animation_in)).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (listener != null) {
							listener.onImageAnimationChanged(false);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				}).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		// Camera distance is density times the integer resource; a larger distance flattens the
		// perspective of the flip.
		float scale = getResources().getDisplayMetrics().density * getResources().getInteger(R.integer.animation_scale);

		frontImage.setCameraDistance(scale);
		backImage.setCameraDistance(scale);

		// fillAfter keeps the front image at full opacity after the fade. The flip starts only
		// when this fade ends, and only if the fragment is still added.
		final Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setFillAfter(true);
		fade.setDuration(getResources().getInteger(R.integer.animation_in));
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isAdded()) {
					return;
				}

				frontHide.setTarget(frontImage);
				backShow.setTarget(backImage);

				frontHide.start();
				backShow.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Made visible just before the fade so the fade's first frame is what the user sees.
		frontImage.setVisibility(View.VISIBLE);
		frontImage.startAnimation(fade);
	}

	/**
	 * Static, so a single monitor is shared by every instance of this fragment.
	 */
	private static final Object lock = new Object();

	//shows or hides main quality icon
	public void setStateIconVisible(boolean visible) {
		if (!ready) {
			return;
		}

		stateIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	//sets the document image and starts its animation
	/**
	 *
	 * @param idx passed to the image animation
	 * @param image summary image
	 */
	public void setDocumentPhoto(int idx, Drawable image, double scale, ImageView.ScaleType scaleType, Matrix matrix) {
		// setDocumentPhoto has no ready check of its own. setDocumentImage returns early before
		// ready, but the layout changes and the rotator still run, and the portrait branch needs
		// getCardBounds to return a rectangle.
		setDocumentImage(image, scaleType, matrix);

		if (orientation == 0) {
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) documentImage.getLayoutParams();
			params.width = getCardBounds().width() / 2;
			documentImage.setLayoutParams(params);
		}

		// Any value other than 1.0 sets the vertical bias, for example 1.2 × 50 / 100 = 0.6, which
		// places the image below the centre.
		if (scale != 1.0) {
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) documentImage.getLayoutParams();

			params.verticalBias = (float)((scale * 50) / 100.0);

			documentImage.setLayoutParams(params);
		}

		imageRotator.startAnimation(idx);
	}

	//changes tint image color
	public void setTintColor(int color) {
		if (!ready) {
			return;
		}

		tintImage.setColorFilter(color);
	}

	//shows back button
	public void showBackButton() {
		if (!ready) {
			return;
		}

		// The back button's background is filled with highlightColor every time it is shown, so a
		// later setHighlightColor call is applied on the next show.
		backButton.getBackground().setColorFilter(highlightColor, PorterDuff.Mode.SRC);
		backButton.setVisibility(View.VISIBLE);
	}

	//hides or shows tint image
	public void setTintVisible(boolean visible) {
		if (!ready) {
			return;
		}

		tintImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void stopRotation() {
		// imageRotator exists only after onCreateView, so calls made before that are ignored.
		if (imageRotator == null) {
			return;
		}

		imageRotator.stop();
	}

	//shows or hides progress bar
	public void setProgressVisible(boolean visible) {
		if (!ready) {
			return;
		}

		// Hiding uses GONE rather than INVISIBLE, so the bar gives up its layout space.
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setQualityIndicator(int percent) {
		if (!ready) {
			return;
		}

		// Example bands: 76 and above is excellent, 51–75 good, 26–50 ok, and anything lower,
		// negatives included, bad. The icon is always made visible.
		if (percent >= 76) {
			stateIcon.setImageResource(R.drawable.ic_state_excelent);
		} else if (percent >= 51) {
			stateIcon.setImageResource(R.drawable.ic_state_good);
		} else if (percent >= 26) {
			stateIcon.setImageResource(R.drawable.ic_state_ok);
		} else {
			stateIcon.setImageResource(R.drawable.ic_state_bad);
		}

		stateIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Whatever getActivity() returns must implement OverlayListener or this cast throws; null is kept as
		// no listener.
		listener = (OverlayListener) getActivity();

		// Read here because resources are available once attached; applyCardLayout passes it to
		// ShapeFactory.calculateSize.
		cornerRadiusBase = getResources().getDimension(R.dimen.customization_corner_radius_base);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing arguments or keys default to 0, so orientation 0 selects the portrait layout and
		// no root resizing.
		Bundle args = getArguments();
		if (args != null) {
			orientation = args.getInt("Orientation", 0);
			cardWidth = args.getInt("Width", 0);
			cardHeight = args.getInt("Height", 0);
			bottomMargin = args.getInt("Bottom", 0);
			leftMargin = args.getInt("Left", 0);
			rightMargin = args.getInt("Right", 0);
			topMargin = args.getInt("Top", 0);
		}
	}

	public void setDimensions(int orientation, int width, int height) {
		// When orientation differs from RotationUtils.getRotation(0), width and height are
		// swapped, for example 1080×1920 is stored as 1920×1080.
		if (orientation != RotationUtils.getRotation(0)) {
			contentWidth = height;
			contentHeight = width;
		} else {
			contentWidth = width;
			contentHeight = height;
		}
	}

	public void setRotateButtonIcon(Drawable drawable) {
		if (!ready) {
			return;
		}

		rotateButton.setImageDrawable(drawable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		//load layout for selected orientation
		int layout = R.layout.scr_overlay_port;

		// Orientation 2 and 1 pick the two landscape layouts; any other value, including 0, keeps
		// the portrait layout.
		if (orientation == 2) {
			layout = R.layout.scr_overlay_land_r;
		} else if (orientation == 1) {
			layout = R.layout.scr_overlay_land;
		}

		View v = inflater.inflate(layout, container, false);

		// The whole root is rotated opposite to the orientation's rotation so its content appears
		// upright.
		v.setRotation(-RotationUtils.getRotation(orientation));

		if (orientation != 0) {
			// Width and height are swapped because the view is rotated; it is centred in its
			// RelativeLayout parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardHeight, cardWidth);

			int delta = Math.abs(cardHeight - cardWidth) / 2;

			params.setMargins(topMargin, 0, bottomMargin, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			v.setLayoutParams(params);
		}

		// Binding must come before the ImageWobbler below is built on documentImage.
		bindViews(v);

		//set up image groups
		imageRotator = new ImageWobbler(documentImage);

		return v;
	}

	//shows or hides rotate button
	public void setRotateButtonVisible(boolean visible) {
		if (!ready) {
			return;
		}

		rotateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	//enables or disables zoom in button
	public void setZoomInEnabled(boolean enabled) {
		if (!ready) {
			return;
		}

		zoomInButton.setEnabled(enabled);
	}

	//changes zoom in button icon
	public void setZoomInIcon(Drawable drawable) {
		if (!ready) {
			return;
		}

		zoomInButton.setImageDrawable(drawable);
	}

	//shows or hides zoom in button
	public void setZoomInVisible(boolean visible) {
		if (!ready) {
			return;
		}

		zoomInButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		listener = null;
	}


	//changes zoom out button icon
	public void setZoomOutIcon(Drawable drawable) {
		if (!ready) {
			return;
		}

		zoomOutButton.setImageDrawable(drawable);
	}

	//shows or hides zoom out button
	public void setZoomOutVisible(boolean visible) {
		if (!ready) {
			return;
		}

		zoomOutButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	//changes help button icon
	public void setHelpButtonIcon(Drawable drawable) {
		if (!ready) {
			return;
		}

		helpButton.setImageDrawable(drawable);
	}

	/**
	 * Stored only; it takes effect when updateTextLayouts runs after view creation.
	 */
	public void setCaptionTextSize(double captioTextSize) {
		this.captionTextSize = captioTextSize;
	}

	public void setMirrored(Boolean mirrored) {
		// A null Boolean is treated as false.
		this.mirrored = (mirrored != null) ? mirrored : false;
	}

	/**
	 * Read by updateCard; a guideline that was not bound is skipped even when this flag is true.
	 */
	public void setUseGuideline(boolean useGuideline) {
		this.useGuideline = useGuideline;
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setSecondaryTextSize(double secondaryTextSize) {
		this.secondaryTextSize = secondaryTextSize;
	}

	public void setDocumentInfo(ScenarioSettings documentInfo) {
		this.documentInfo = documentInfo;
	}

	public void setPrimaryTextSize(double primaryTextSize) {
		this.primaryTextSize = primaryTextSize;
	}

	public void setPhotoDrawable(Drawable photoDrawable) {
		this.photoDrawable = photoDrawable;
	}

	/**
	 * This and the shape setters below only store values; they take effect at the next updateCard
	 * call.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public void setStrokeCap(Paint.Cap strokeCap) {
		this.strokeCap = strokeCap;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setCornerShape(int value) {
		cornerShape = value;
	}

	public void setShapeType(int type) {
		shapeType = type;
	}

	/**
	 * Used by applyCardLayout only in portrait and only for frame types other than "max".
	 */
	public void setImageRatio(double imageRatio) {
		this.imageRatio = imageRatio;
	}
}
