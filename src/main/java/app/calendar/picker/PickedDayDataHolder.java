/*
 * Picker day entry that wraps a calendar date and builds a top and a bottom label from it once, at
 * construction. Each label comes from an optional formatter and is then capitalized with the
 * date's locale. A label falls back to an empty string when any step yields null. Equality and
 * hashing cover the id, the date and the formatter objects, but not the labels, which are derived
 * from them.
 */
package app.calendar.picker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.calendar.core.CalendarTextUtils;
import date.CalendarDate;

public final class PickedDayDataHolder extends PickedDayData {
    private final CalendarDate calendar;
    /**
     * Own copy of the id, returned by the getId override; it holds the same value passed to the
     * superclass.
     */
    private final String id;
    private final Function1<CalendarDate, String> topLabelFormatter;
    private final Function1<CalendarDate, String> bottomLabelFormatter;
    private final String topLabel;
    private final String bottomLabel;

    public final CalendarDate getCalendar() {
        return this.calendar;
    }

    public final String getTopLabel() {
        return this.topLabel;
    }

    public final String getBottomLabel() {
        return this.bottomLabel;
    }

    public PickedDayDataHolder(String id, CalendarDate calendarDate,
                               Function1<? super CalendarDate, String> topLabelFormatter,
                               Function1<? super CalendarDate, String> bottomLabelFormatter) {
        super(id);
        String label;
        String bottomText;
        String topText;
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(calendarDate, "calendar");
        this.id = id;
        this.calendar = calendarDate;
        // Formatters are kept so equals, hashCode and toString can use them; the labels are
        // computed here and never recomputed.
        this.topLabelFormatter = (Function1<CalendarDate, String>) topLabelFormatter;
        this.bottomLabelFormatter = (Function1<CalendarDate, String>) bottomLabelFormatter;
        // Short-circuit chain: a null formatter, a null formatter result or a null capitalize
        // result each leave the top label empty. For example, a formatter that returns null for
        // the date gives a topLabel of "".
        if (topLabelFormatter == null || (topText =
                topLabelFormatter.invoke(calendarDate)) == null ||
                (label = CalendarTextUtils.capitalize(topText,
                        calendarDate.getLocale())) == null) {
            label = "";
        }
        this.topLabel = label;
        // label still holds the top label at this point. Without this reset, a null bottom formatter
        // would copy the top label into bottomLabel.
        label = "";
        if (bottomLabelFormatter != null &&
                (bottomText = bottomLabelFormatter.invoke(
                        calendarDate)) != null) {
            String capitalize =
                    CalendarTextUtils.capitalize(bottomText, calendarDate.getLocale());
            // The bottom label uses the same fallback as the top label, so any null along the way
            // leaves it empty.
            if (capitalize != null) {
                label = capitalize;
            } else {
                label = "";
            }
        }
        this.bottomLabel = label;
    }

    @Override // app.calendar.picker.PickedDayData
    public String getId() {
        return this.id;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickedDayDataHolder)) {
            return false;
        }
        PickedDayDataHolder pickedDayDataHolder = (PickedDayDataHolder) obj;
        // Labels are not compared, since they are derived from the fields checked here.
        if (!Intrinsics.areEqual(getId(), pickedDayDataHolder.getId())) {
            return false;
        }
        if (!Intrinsics.areEqual(this.calendar, pickedDayDataHolder.calendar)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.topLabelFormatter,
                pickedDayDataHolder.topLabelFormatter)) {
            return false;
        }
        return Intrinsics.areEqual(this.bottomLabelFormatter,
                pickedDayDataHolder.bottomLabelFormatter);
    }

    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal holders
        // hash alike; a null formatter contributes 0.
        int hashCode = ((getId().hashCode() * 31) + this.calendar.hashCode()) * 31;
        Function1<CalendarDate, String> topFormatter = this.topLabelFormatter;
        int bottomHash = 0;
        int hashCode2 = (hashCode + (topFormatter == null ? 0 : topFormatter.hashCode())) * 31;
        Function1<CalendarDate, String> bottomFormatter = this.bottomLabelFormatter;
        if (bottomFormatter != null) {
            bottomHash = bottomFormatter.hashCode();
        }
        return hashCode2 + bottomHash;
    }

    public String toString() {
        return "PickedDayDataHolder(id=" + getId() + ", calendar=" + this.calendar + ", topLabelFormatter=" + this.topLabelFormatter + ", bottomLabelFormatter=" + this.bottomLabelFormatter + ')';
    }
}
