/*
 * Binds AddGroupActivity's annotated fields to views found under a source view. It also routes
 * clicks on the arrival-date label to arrival_date and clicks on the create button to createGroup.
 * The constructor looks up each view by id and throws an exception naming the field when an id is
 * missing or has the wrong type. unbind reverses all of this and may be called only once.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenneria.com.babelomra.R;

public class AddGroupActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AddGroupActivity target;

    /**
     * Kept so unbind can remove the click listeners from these two views.
     */
    private View arrivalDateView;
    private View createGroupButton;

    public AddGroupActivity_ViewBinding(final AddGroupActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.et_group_name = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_name'", EditText.class);
        target.et_emapssy = Utils.findRequiredViewAsType(source, R.id.et_empassy, "field 'et_emapssy'", AutoCompleteTextView.class);
        target.et_package = Utils.findRequiredViewAsType(source, R.id.et_package, "field 'et_package'", AutoCompleteTextView.class);
        target.et_reservation_no = Utils.findRequiredViewAsType(source, R.id.et_reservation_no, "field 'et_reservation_no'", EditText.class);
        // The arrival label is both a bound field and a click target, so it is found once and then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.arrival_date, "field 'tv_arrival_date' and method 'arrival_date'");
        target.tv_arrival_date = Utils.castView(view, R.id.arrival_date, "field 'tv_arrival_date'", TextView.class);
        arrivalDateView = view;
        // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
        // rapid double tap runs the action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_view) {
                target.arrival_date();
            }
        });
        target.tv_deport_date = Utils.findRequiredViewAsType(source, R.id.deporting_date, "field 'tv_deport_date'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_create_group, "method 'createGroup'");
        createGroupButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_view) {
                target.createGroup();
            }
        });
    }

    @Override
    public void unbind() {
        AddGroupActivity target = this.target;
        // A second call fails here instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.et_group_name = null;
        target.et_emapssy = null;
        target.et_package = null;
        target.et_reservation_no = null;
        target.tv_arrival_date = null;
        target.tv_deport_date = null;
        target.progressBar = null;

        // Removing the listeners stops these views from holding a reference back to the activity.
        arrivalDateView.setOnClickListener(null);
        arrivalDateView = null;
        createGroupButton.setOnClickListener(null);
        createGroupButton = null;
    }
}
