/*
 * Drives the range header of a date picker. The layout is chosen by direction, then two-line
 * labels show the formatted start and end dates, and an indicator image slides to mark which end
 * is active. Clicking the start area slides the indicator into view and runs the next action;
 * clicking the end area slides it out and runs the previous action. setRangeState does the same
 * move with no animation. The formatter set through setLabelFormatter is read each time a date is
 * set, so it must be set before the dates to affect them.
 */
package datepicker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import calendarcommon.DigitLocalizer;

import date.CalendarDate;

import com.aminography.primedatepicker.picker.component.TwoLinesTextView;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import pickerconfig.Direction;
import pickerconfig.PickType;

import pickerheader.PickerHeader;

import pickerres.R;

import pickerutil.LocalizedResources;

import pickerwidget.ViewStubComponent;

public final class PickerHeaderView extends ViewStubComponent implements PickerHeader {
    private Locale locale;
    private Typeface typeface;
    private final Direction direction;
    private Function1<? super CalendarDate, String> labelFormatter;
    private int color;
    private PickType rangeState;
    private CalendarDate startDate;
    private CalendarDate endDate;
    private Function0<Unit> nextAction;
    private Function0<Unit> previousAction;

    public PickerHeaderView(ViewStub viewStub, Direction direction) {
        // The right-to-left layout is a separate resource, and direction also sets which side the
        // indicator slides toward.
        super(direction == Direction.LTR ? R.layout.header_ltr : R.layout.header_rtl, viewStub);
        this.direction = direction;
    }

    private static final void handlePreviousClick(PickerHeaderView this$0, Function0 action, View view) {
        // Labels slide out with the default 300 ms before the caller's action runs; a null action
        // only animates.
        setLabelsVisible$default(this$0, false, 0L, 2, null);
        if (action != null) {
            action.invoke();
        }
    }

    private static final void handleNextClick(PickerHeaderView this$0, Function0 action, View view) {
        setLabelsVisible$default(this$0, true, 0L, 2, null);
        if (action != null) {
            action.invoke();
        }
    }

    private static final void slideLabel(PickerHeaderView this$0, boolean visibility, long animationDuration) {
        // Visible means translationX 0. Hidden moves the indicator by its own width: positive for
        // LTR, negative for RTL. Example: a 48-pixel indicator hidden in LTR ends at 48.
        // OvershootInterpolator lets it pass the target briefly before settling.
        ObjectAnimator slidingAnimator = ObjectAnimator.ofFloat((AppCompatImageView) this$0.getRootView().findViewById(R.id.range_indicator), "translationX", visibility ? 0.0f : (this$0.direction == Direction.LTR ? 1 : -1) * ((AppCompatImageView) this$0.getRootView().findViewById(R.id.range_indicator)).getWidth());
        slidingAnimator.setInterpolator(new OvershootInterpolator());
        slidingAnimator.setDuration(animationDuration);
        slidingAnimator.start();
    }

    public final void setColor(int color) {
        this.color = color;
        // The tint is applied straight to the indicator; the stored color is not read again.
        ImageViewCompat.setImageTintList((AppCompatImageView) getRootView().findViewById(R.id.range_indicator), ColorStateList.valueOf(color));
    }

    public final void setLocale(Locale locale) {
        List<String> labels;
        this.locale = locale;
        // A null locale is stored but leaves the current top labels untouched. Entry 0 is the
        // start label and entry 1 the end label, matching the order of the requested ids.
        if (locale != null) {
            Context context = getRootView().getContext();
            labels = LocalizedResources.getStrings(context, locale, R.string.range_start_label, R.string.range_end_label);
            ((TwoLinesTextView) getRootView().findViewById(R.id.range_start_text)).setTopLabelText(labels.get(0));
            ((TwoLinesTextView) getRootView().findViewById(R.id.range_end_text)).setTopLabelText(labels.get(1));
        }
    }

    public final void setOnPreviousClickListener(final Function0<Unit> action) {
        this.previousAction = action;
        // The previous action is bound to the end-date area. Setting it again replaces the earlier
        // click listener.
        getRootView().findViewById(R.id.range_end_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PickerHeaderView.handlePreviousClick(PickerHeaderView.this, action, view);
            }
        });
    }

    public final void setOnNextClickListener(final Function0<Unit> action) {
        this.nextAction = action;
        // The next action is bound to the start-date area.
        getRootView().findViewById(R.id.range_start_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PickerHeaderView.handleNextClick(PickerHeaderView.this, action, view);
            }
        });
    }

    public final void setRangeState(PickType pickType) {
        this.rangeState = pickType;
        // Only these two states move the indicator, with duration 0 so it jumps at once. Other
        // values are stored without a visual change.
        if (pickType == PickType.RANGE_START) {
            setLabelsVisible(true, 0L);
        } else if (pickType == PickType.RANGE_END) {
            setLabelsVisible(false, 0L);
        }
    }

    public final void setEndDate(CalendarDate calendarDate) {
        this.endDate = calendarDate;
        // The label stays empty when the date is null, no formatter is set or the formatter
        // returns null. Otherwise its digits are localized for the date's own locale, not the
        // header's locale.
        String label = "";
        if (calendarDate != null) {
            Function1<CalendarDate, String> formatter = getLabelFormatter();
            String formatted = formatter == null ? null : formatter.invoke(calendarDate);
            String localized = formatted == null ? null : DigitLocalizer.localize(formatted, calendarDate.getLocale());
            if (localized != null) {
                label = localized;
            }
        }
        ((TwoLinesTextView) getRootView().findViewById(R.id.range_end_text)).setBottomLabelText(label);
    }

    public final void setStartDate(CalendarDate calendarDate) {
        this.startDate = calendarDate;
        String label = "";
        if (calendarDate != null) {
            Function1<CalendarDate, String> formatter = getLabelFormatter();
            String formatted = formatter == null ? null : formatter.invoke(calendarDate);
            String localized = formatted == null ? null : DigitLocalizer.localize(formatted, calendarDate.getLocale());
            if (localized != null) {
                label = localized;
            }
        }
        ((TwoLinesTextView) getRootView().findViewById(R.id.range_start_text)).setBottomLabelText(label);
    }

    public final void setTypeface2(Typeface typeface) {
        this.typeface = typeface;
        ((TwoLinesTextView) getRootView().findViewById(R.id.range_start_text)).setTypeface(typeface);
        ((TwoLinesTextView) getRootView().findViewById(R.id.range_end_text)).setTypeface(typeface);
    }

    public static void setLabelsVisible$default(PickerHeaderView pickerHeaderView, boolean visibility, long animationDuration, int i, Object obj) {
        // Bit 2 of the mask replaces the passed duration with 300 ms. Example: mask 2 with 0L
        // animates for 300 ms.
        if ((i & 2) != 0) {
            animationDuration = 300;
        }
        pickerHeaderView.setLabelsVisible(visibility, animationDuration);
    }

    public final void setLabelsVisible(boolean visibility, long animationDuration) {
        ((AppCompatImageView) getRootView().findViewById(R.id.range_indicator)).post(new Runnable() {
            @Override
            public final void run() {
                PickerHeaderView.slideLabel(PickerHeaderView.this, visibility, animationDuration);
            }
        });
    }

    public final Function1<CalendarDate, String> getLabelFormatter() {
        return (Function1<CalendarDate, String>) this.labelFormatter;
    }

    public final Function0<Unit> getOnPreviousClickListener() {
        return this.previousAction;
    }

    public final void setLabelFormatter(Function1<? super CalendarDate, String> labelFormatter) {
        this.labelFormatter = labelFormatter;
    }
}
