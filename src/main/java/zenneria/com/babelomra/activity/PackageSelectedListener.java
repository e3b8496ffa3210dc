/*
 * Records the package picked in the change-package spinner into the activity and shows its
 * duration. Both dates are cleared because the departure depends on the duration.
 */
package zenneria.com.babelomra.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.model.PassportRecordK;

import java.util.List;

class PackageSelectedListener implements AdapterView.OnItemSelectedListener {
    final PackageListCallback packageListCallback;
    final TextView arrivalDateEdit;
    final TextView byDateEdit;
    final List packages;
    final TextView durationEdit;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        arrivalDateEdit.setText("");
        byDateEdit.setText("");
        // Position 0 is the placeholder. The dates are still cleared, but selectedPackageId and
        // packageDuration keep their earlier values, so a prior choice can still be sent.
        if (position != 0) {
            packageListCallback.activity.selectedPackageId = ((PassportRecordK) packages.get(position)).getPackageId();
            // Integer.parseInt throws NumberFormatException on a non-numeric duration, and it is
            // not caught here.
            packageListCallback.activity.packageDuration = Integer.parseInt(((PassportRecordK) packages.get(position)).getDuration());
            durationEdit.setText(((PassportRecordK) packages.get(position)).getDuration());
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    PackageSelectedListener(PackageListCallback packageListCallback, TextView arrivalDateEdit, TextView byDateEdit, List packages, TextView durationEdit) {
        this.packageListCallback = packageListCallback;
        this.arrivalDateEdit = arrivalDateEdit;
        this.byDateEdit = byDateEdit;
        this.packages = packages;
        this.durationEdit = durationEdit;
    }
}
