/*
 * Turns the package list for an EA code into the change-package dialog. It builds spinner items
 * with a placeholder first, opens a dialog with a spinner and arrival, duration and by-date
 * fields, and wires three listeners that reach the activity through this callback. Those listeners
 * fill the activity's selectedPackageId, packageDuration and selectedDate, and the set-date button
 * sends the change.
 */
package zenneria.com.babelomra.activity;

import android.app.Dialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import zenneria.com.babelomra.R;

import app.model.PassportRecordK;

import java.util.ArrayList;
import java.util.List;

import app.search.forms.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

class PackageListCallback implements Response.Listener<JSONArray> {
    final Group_Details_Activity activity;

    @Override
    public void onResponse(JSONArray jsonArray) {

        List<PassportRecordK> packages = new ArrayList<>();
        // The placeholder has id "-1" and always sits at index 0, which PackageSelectedListener
        // treats as no choice.
        PassportRecordK choosePackage = new PassportRecordK();
        choosePackage.setPackageName(activity.getString(R.string.choose_package));
        choosePackage.setPackageId("-1");
        packages.add(choosePackage);
        try {

            for (int j = 0; j < jsonArray.length(); j++) {

                PassportRecordK packageItem = new PassportRecordK();
                JSONObject jsonObject = jsonArray.getJSONObject(j);

                // Ids and durations are kept as strings; PackageSelectedListener parses the
                // duration as an int later.
                packageItem.setPackageId(jsonObject.getString("PACKAGE_ID"));
                packageItem.setDuration(jsonObject.getString("DURATION"));

                if (LocaleHelper.getSavedLanguage(activity).equals("en")) {
                    // JSONObject.getString returns the text "null" for a JSON null. That text
                    // therefore marks the preferred-language name as missing, and the other
                    // language's name is used.
                    if (jsonObject.getString("PACKAGE_LA").equals("null")) {
                        packageItem.setPackageName(jsonObject.getString("PACKAGE_AR"));
                    } else {
                        packageItem.setPackageName(jsonObject.getString("PACKAGE_LA"));
                    }
                } else {
                    if (jsonObject.getString("PACKAGE_AR").equals("null")) {
                        packageItem.setPackageName(jsonObject.getString("PACKAGE_LA"));
                    } else {
                        packageItem.setPackageName(jsonObject.getString("PACKAGE_AR"));
                    }
                }

                packages.add(packageItem);
            }
            activity.packageSpinnerAdapter = new ArrayAdapter<PassportRecordK>(activity, android.R.layout.simple_spinner_dropdown_item, packages);

            final Dialog packagesDialog = new Dialog(activity);
            packagesDialog.setContentView(R.layout.change_package_spinner);
            final TextView arrivalDate = packagesDialog.findViewById(R.id.arrival_dat_edit);
            final TextView duration = packagesDialog.findViewById(R.id.duration);
            // Starts empty. PackageSelectedListener fills it when a real package is chosen, and
            // ArrivalDateClickListener checks it before opening the picker.
            duration.setText("");
            final TextView byDate = packagesDialog.findViewById(R.id.byby_date_edit);

            Spinner packagesSpinner = packagesDialog.findViewById(R.id.packages_spinner);
            packagesSpinner.setAdapter(activity.packageSpinnerAdapter);


            // Selects the entry matching the group's current packageId. The placeholder matches
            // only if packageId is "-1", and with duplicate ids the last match wins.
            for (int i = 0; i < packages.size(); i++) {

                Log.d("fddfdsf", "" + activity.packageId);
                Log.d("fddfdsf", "" + packages.get(i).getPackageId());
                if (packages.get(i).getPackageId().equals(activity.packageId)) {
                    packagesSpinner.setSelection(i);
                }
            }
            // All three listeners share this callback to reach the activity, plus the dialog
            // fields passed to each.
            packagesSpinner.setOnItemSelectedListener(new PackageSelectedListener(this, arrivalDate, byDate, packages, duration));
            Button setDateBtn = packagesDialog.findViewById(R.id.set_date_btn);

            setDateBtn.setOnClickListener(new SetDateClickListener(this, arrivalDate, byDate));

            arrivalDate.setOnClickListener(new ArrivalDateClickListener(this, duration, arrivalDate, byDate));
            packagesDialog.show();


        } catch (JSONException jsonException) {
            // One malformed entry aborts the whole build. No dialog is shown; only a log line and
            // a stack trace remain.
            Log.v("Dev3", "devv");
            jsonException.printStackTrace();
        }
    }

    PackageListCallback(Group_Details_Activity activity) {
        this.activity = activity;
    }
}
