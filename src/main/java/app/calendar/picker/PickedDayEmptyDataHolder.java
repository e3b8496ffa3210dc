package app.calendar.picker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Placeholder entry holding only an id. Two placeholders are equal exactly when their ids are
 * equal.
 */
public final class PickedDayEmptyDataHolder extends PickedDayData {
    private final String id;

    // Bit 1 of mask selects the empty default id
    public PickedDayEmptyDataHolder(String id, int mask, DefaultConstructorMarker marker) {
        // With bit 1 set, id is ignored, so null may be passed there without tripping the id
        // check.
        this((mask & 1) != 0 ? "" : id);
    }

    public PickedDayEmptyDataHolder() {
        // Passes a null id with mask 1, so the id becomes "" and null never reaches the checked
        // constructor.
        this(null, 1, null);
    }

    public PickedDayEmptyDataHolder(String id) {
        super(id);
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    @Override // app.calendar.picker.PickedDayData
    public String getId() {
        return this.id;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickedDayEmptyDataHolder)) {
            return false;
        }
        return Intrinsics.areEqual(getId(), ((PickedDayEmptyDataHolder) obj).getId());
    }

    public int hashCode() {
        return getId().hashCode();
    }

    public String toString() {
        return "PickedDayEmptyDataHolder(id=" + getId() + ')';
    }
}
