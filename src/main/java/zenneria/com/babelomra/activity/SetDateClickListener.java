/*
 * Handles the dialog's set-date button. When a package has been chosen and an arrival date is
 * present, it asks the activity to post the package change with the arrival and by-date texts;
 * otherwise it shows a toast.
 */
package zenneria.com.babelomra.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zenneria.com.babelomra.R;

class SetDateClickListener implements View.OnClickListener {
    final PackageListCallback packageListCallback;
    final TextView arrivalDateEdit;
    final TextView byDateEdit;

    @Override
    public void onClick(View view) {

        // selectedPackageId lives on the activity, so a package picked in an earlier opening of
        // the dialog also passes this check.
        if (!packageListCallback.activity.selectedPackageId.equals("")) {
            if (arrivalDateEdit.getText().toString().equals(""))
                Toast.makeText(packageListCallback.activity.getBaseContext(), "please choose arrival date", Toast.LENGTH_SHORT).show();
            else
                packageListCallback.activity.changeGroupPackage(packageListCallback.activity.getString(R.string.api_base_url) + "api/Group/GroupChangePKG", arrivalDateEdit.getText().toString(), byDateEdit.getText().toString());
            // Logged whether or not the request was sent.
            Log.v("test_packge_", packageListCallback.activity.groupId + "  " + packageListCallback.activity.selectedPackageId + "    " + arrivalDateEdit.getText().toString() + "  " + byDateEdit.getText().toString());
        } else
            Toast.makeText(packageListCallback.activity.getBaseContext(), "no packges available", Toast.LENGTH_SHORT).show();
    }

    SetDateClickListener(PackageListCallback packageListCallback, TextView arrivalDateEdit, TextView byDateEdit) {
        this.packageListCallback = packageListCallback;
        this.arrivalDateEdit = arrivalDateEdit;
        this.byDateEdit = byDateEdit;
    }
}
