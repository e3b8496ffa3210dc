/*
 * Binds the views of an AddMutamer screen to its fields and wires three click targets to its
 * methods, then undoes all of it in unbind. The constructor looks up each view in the source
 * hierarchy by id, casts it to the field's type and assigns it on the target. The three clickable
 * views are also kept here so unbind can detach their listeners. Construction must come first and
 * unbind after it; unbind clears its target reference before nulling the fields, so a second call
 * returns at once.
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

public class AddMutamer_ViewBinding implements Unbinder
{
    /**
     * Set in the constructor and cleared as the first step of unbind, so null here means the
     * binding has already been released.
     */
    private AddMutamer target;
    /**
     * These click views are held only so unbind can remove their listeners; no field on the target
     * refers to the cancel or create buttons.
     */
    private View viewCancel;
    private View viewPassportIssueDate;
    private View viewCreateMutamer;

    public AddMutamer_ViewBinding(final AddMutamer target, View source)
    {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, and the
        // quoted description names the field in that message. A layout missing one of these ids
        // therefore fails here, not later with a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_related_to_id = Utils.findRequiredViewAsType(source, R.id.tv_related_to_id, "field 'tv_related_to_id'", TextView.class);
        target.tv_relative_id = Utils.findRequiredViewAsType(source, R.id.tv_relative_id, "field 'tv_relative_id'", TextView.class);
        // This single lookup serves two roles: the view is cast into tv_passport_issue_date and
        // also becomes the click target that calls OpenCalender.
        View view= Utils.findRequiredView(source, R.id.et_passport_issue_date, "field 'tv_passport_issue_date' and method 'OpenCalender'");
        target.tv_passport_issue_date = Utils.castView(view, R.id.et_passport_issue_date, "field 'tv_passport_issue_date'", TextView.class);
        this.viewPassportIssueDate = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens the calendar only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.OpenCalender();
            }
        });
        target.et_group_Code = Utils.findRequiredViewAsType(source, R.id.et_group_code, "field 'et_group_Code'", EditText.class);
        target.et_related_to_id = Utils.findRequiredViewAsType(source, R.id.et_related_to_id, "field 'et_related_to_id'", AutoCompleteTextView.class);
        target.et_relative_relation = Utils.findRequiredViewAsType(source, R.id.et_relative_relation, "field 'et_relative_relation'", AutoCompleteTextView.class);
        target.et_first_name = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'et_first_name'", EditText.class);
        target.et_gfather_name_ar = Utils.findRequiredViewAsType(source, R.id.et_gfather_name_ar, "field 'et_gfather_name_ar'", EditText.class);
        target.et_father_name_ar = Utils.findRequiredViewAsType(source, R.id.et_father_name_ar, "field 'et_father_name_ar'", EditText.class);
        target.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
        target.et_martial_status = Utils.findRequiredViewAsType(source, R.id.et_marital_status, "field 'et_martial_status'", AutoCompleteTextView.class);
        target.et_city_of_birth = Utils.findRequiredViewAsType(source, R.id.et_city_of_birth, "field 'et_city_of_birth'", EditText.class);
        target.et_country_of_birth = Utils.findRequiredViewAsType(source, R.id.et_country_of_birth, "field 'et_country_of_birth'", AutoCompleteTextView.class);
        target.et_address_city = Utils.findRequiredViewAsType(source, R.id.et_address_city, "field 'et_address_city'", EditText.class);
        target.et_address_country = Utils.findRequiredViewAsType(source, R.id.et_address_country, "field 'et_address_country'", AutoCompleteTextView.class);
        target.et_passport_type = Utils.findRequiredViewAsType(source, R.id.et_passport_type, "field 'et_passport_type'", AutoCompleteTextView.class);
        target.et_passport_city = Utils.findRequiredViewAsType(source, R.id.et_passport_issue_city, "field 'et_passport_city'", EditText.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
        // The cancel and create buttons are looked up only to attach listeners; the target gets no
        // field for them.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
        this.viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_create_mutamer, "method 'createMutamer'");
        this.viewCreateMutamer = view;
        // The same debouncing keeps a rapid double tap from calling createMutamer twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.createMutamer();
            }
        });
    }

    // Releases the bound views and click listeners.
    @Override
    public void unbind()
    {
        // The target is copied to a local and the field is nulled before any work, so a repeated
        // call stops at the null check.
        AddMutamer target = this.target;
        if (target == null) return;
        this.target = null;

        target.toolbar = null;
        target.tv_related_to_id = null;
        target.tv_relative_id = null;
        target.tv_passport_issue_date = null;
        target.et_group_Code = null;
        target.et_related_to_id = null;
        target.et_relative_relation = null;
        target.et_first_name = null;
        target.et_gfather_name_ar = null;
        target.et_father_name_ar = null;
        target.et_last_name = null;
        target.et_martial_status = null;
        target.et_city_of_birth = null;
        target.et_country_of_birth = null;
        target.et_address_city = null;
        target.et_address_country = null;
        target.et_passport_type = null;
        target.et_passport_city = null;
        target.progressBar = null;

        // Removing the listeners matters because each anonymous listener captures target, so a
        // view that outlives the screen would otherwise still reach it.
        viewPassportIssueDate.setOnClickListener(null);
        viewPassportIssueDate = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewCreateMutamer.setOnClickListener(null);
        viewCreateMutamer = null;
    }
}
