package pickerwidget;

import android.view.View;
import android.view.ViewStub;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). A part of the picker whose layout is inflated into a ViewStub. */
public class ViewStubComponent {
    private final View rootView;

    public ViewStubComponent(int layoutResId, ViewStub viewStub) {
        viewStub.setLayoutResource(layoutResId);
        rootView = viewStub.inflate();
    }

    public final View getRootView() {
        return rootView;
    }
}
