/*
 * Base for picker day entries; holds a non-null id, checked at construction and returned by getId.
 */
package app.calendar.picker;

import kotlin.jvm.internal.Intrinsics;

public abstract class PickedDayData {
    private final String id;

    public PickedDayData(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
