/*
 * Saved view state that carries extra Bundles, keyed by string, next to the superclass state.
 * writeToParcel writes the map as a count, then a key array, then a Bundle array. The parcel
 * constructor reads them back in that same order and pairs key i with Bundle i.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends AbsSavedState {
    /**
     * A ClassLoaderCreator lets the loader given at restore reach AbsSavedState when it reads the
     * super state; the plain overload passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                    return new ExtendableSavedState(parcel, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel) {
                    return new ExtendableSavedState(parcel, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    /**
     * Public and mutable; whatever it holds when writeToParcel runs is what gets saved.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int count = parcel.readInt();

        String[] keys = new String[count];
        // readStringArray fills an array of the given length, so the count read first must match
        // the length that was written.
        parcel.readStringArray(keys);

        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);

        // Presized to count; duplicate keys cannot occur, because the written map held each key
        // once.
        this.states = new SimpleArrayMap<>(count);
        for (int i = 0; i < count; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + this.states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        int count = this.states.size();
        out.writeInt(count);

        String[] keys = new String[count];
        Bundle[] bundles = new Bundle[count];

        for (int i = 0; i < count; i++) {
            keys[i] = this.states.keyAt(i);
            bundles[i] = this.states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }
}
