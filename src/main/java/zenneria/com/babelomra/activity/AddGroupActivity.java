/*
 * Collects a new group's name, embassy, package, reservation number and arrival date, then posts
 * them to the server as a GroupRequest. onCreate binds the views and starts two asynchronous loads
 * that fill the embassy and package autocomplete lists. It also wires listeners that track the
 * chosen ids in selectedEmbassyId and selectedPackageId. The departure date is the arrival date
 * plus the chosen package's day count, recomputed whether the package or the arrival date is
 * picked last. createGroup checks the fields in a fixed order and calls submitGroup only when all
 * pass; every outcome is reported as a toast or a field error.
 */
package zenneria.com.babelomra.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenneria.com.babelomra.R;

import entities.Embassy;
import entities.GroupRequest;
import entities.PackageItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.search.forms.LocaleHelper;

import api.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGroupActivity extends AppCompatActivity {
    /**
     * Refers to this activity and serves as the Context for toasts, adapters, the date dialog and
     * API calls.
     */
    Activity activity= AddGroupActivity.this;
    @BindView(R.id.pb)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Backing lists for the two adapters, cleared and refilled in place only when a non-empty
     * response arrives.
     */
    List<Embassy> embassies = new ArrayList<>();
    List<PackageItem> packages = new ArrayList<>();
    @BindView(R.id.et_group_name)
    EditText et_group_name;
    @BindView(R.id.et_empassy)
    AutoCompleteTextView et_emapssy;
    @BindView(R.id.et_package)
    AutoCompleteTextView et_package;
    @BindView(R.id.et_reservation_no)
    EditText et_reservation_no;
    @BindView(R.id.arrival_date)
    TextView tv_arrival_date;
    @BindView(R.id.deporting_date)
    TextView tv_deport_date;
    ArrayAdapter<PackageItem> packageAdapter;
    ArrayAdapter<Embassy> embassyAdapter;
    /**
     * Empty means nothing chosen yet or an inactive embassy was clicked, and "-1" means the user
     * typed since the last pick. createGroup rejects both values and otherwise passes this one to
     * Integer.valueOf.
     */
    String selectedEmbassyId = "";
    /**
     * Starts at "-1" and returns to "-1" whenever the package text changes, so only a list pick
     * makes it valid.
     */
    String selectedPackageId = "-1";
    /**
     * Day count of the last picked package. It stays 0 until a package is picked, which makes the
     * departure date equal the arrival date.
     */
    int packageDays=0;

    /**
     * Validates in a fixed order and reports only the first failure: group name, then embassy,
     * then package, then arrival date. An empty group name, for example, sets an error on that
     * field and nothing else is checked. The arrival label counts as unpicked while its text still
     * equals the choose_date placeholder. The reservation number is optional and is sent as typed,
     * possibly empty.
     */
    @OnClick(R.id.btn_create_group)
    void createGroup() {
        if (!et_group_name.getText().toString().isEmpty()) {
            if (!selectedEmbassyId.equals("") && !selectedEmbassyId.equals("-1")) {
                if (!selectedPackageId.equals("") && !selectedPackageId.equals("-1")) {
                    if (!tv_arrival_date.getText().toString().equals(getString(R.string.choose_date))) {
                        submitGroup(
                                et_group_name.getText().toString(),
                                Integer.valueOf(selectedEmbassyId),
                                Integer.valueOf(selectedPackageId),
                                tv_arrival_date.getText().toString(),
                                et_reservation_no.getText().toString()
                        );
                    } else
                        Toast.makeText(activity, getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
                } else {
                    et_package.setError(getString(R.string.select_package));
                }
            } else {
                et_emapssy.setError(getString(R.string.please_select_embassy));
            }
        } else {
            et_group_name.setError(getString(R.string.please_select_group_name));
        }
    }

    /**
     * Shows the progress bar and enqueues the request, so the method returns at once; both
     * callbacks hide the bar again. After success the form is not cleared and the screen stays
     * open.
     */
    void submitGroup(String groupName
            , int embassyId
            , int packageId
            , String arrivalDate
            , String reservationNumber) {
        progressBar.setVisibility(View.VISIBLE);
        GroupRequest request = new GroupRequest(groupName, embassyId, packageId, arrivalDate, reservationNumber);
        ApiClient.getService(activity, 100).addGroup(request)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            Toast.makeText(activity, getString(R.string.group_added_succefuly), Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                // Concatenates the HTTP code with the raw error body, so a 400
                                // with body "bad date" shows as "400bad date". If reading the body
                                // throws IOException, only a stack trace is printed and no toast
                                // appears.
                                Toast.makeText(activity, response.code() + response.errorBody().string(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, throwable.toString(), Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches the embassy list asynchronously. A successful non-empty response replaces the list
     * contents and installs a new adapter, while an empty one leaves any earlier adapter in place.
     * Threshold 1 starts suggestions after one typed character. An HTTP error toasts just the
     * status code, and a network failure is only logged.
     */
    void loadEmbassies() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getService(activity, 100).getEmbassies()
                .enqueue(new Callback<List<Embassy>>() {
                    @Override
                    public void onResponse(Call<List<Embassy>> call, Response<List<Embassy>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                embassies.clear();
                                embassies.addAll(response.body());
                                embassyAdapter = new ArrayAdapter<Embassy>(activity, android.R.layout.simple_spinner_dropdown_item, embassies);
                                embassyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                et_emapssy.setAdapter(embassyAdapter);
                                et_emapssy.setThreshold(1);

                            }
                        } else {
                            Toast.makeText(activity, "" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Embassy>> call, Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Follows the same flow as loadEmbassies, but for packages. Both loads run at once and share
     * progressBar, so the first response to arrive hides it while the other may still be pending.
     */
    void loadPackages() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getService(activity, 100).getPackages()
                .enqueue(new Callback<List<PackageItem>>() {
                    @Override
                    public void onResponse(Call<List<PackageItem>> call, Response<List<PackageItem>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                packages.clear();
                                packages.addAll(response.body());
                                packageAdapter = new ArrayAdapter<PackageItem>(activity, android.R.layout.simple_spinner_dropdown_item, packages);
                                packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                et_package.setAdapter(packageAdapter);
                                et_package.setThreshold(1);

                            }
                        } else {
                            Toast.makeText(activity, "" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PackageItem>> call, Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        // Here the direction is set after setContentView; any saved language except "en" gives
        // right-to-left.
        if (LocaleHelper.getSavedLanguage(AddGroupActivity.this).equals("en")) {
            setLtrLayout();
        } else {
            setRtlLayout();
        }

        // Binding must come before the loads below, because their first step uses progressBar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadEmbassies();
        loadPackages();
        et_emapssy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // typing invalidates the chosen embassy until one is picked from the list
                selectedEmbassyId = "-1";
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Touching the field opens the suggestion list. Returning false lets the normal touch
        // handling, such as focus and cursor placement, still run.
        et_emapssy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                et_emapssy.showDropDown();
                return false;
            }
        });
        et_emapssy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only status 0 is accepted; any other status shows a toast and clears the id to
                // empty so createGroup rejects it. Picking an item first replaces the field text,
                // which fires the watcher's "-1", and this listener then overwrites that value.
                if (((Embassy) parent.getItemAtPosition(position)).getStatus() == 0) {
                    selectedEmbassyId = String.valueOf(((Embassy) parent.getItemAtPosition(position)).getId());
                } else {
                    Toast.makeText(activity, getString(R.string.inactive_empassy), Toast.LENGTH_SHORT).show();
                    selectedEmbassyId = "";
                }

            }
        });
        et_package.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // typing invalidates the chosen package until one is picked from the list
                selectedPackageId = "-1";
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_package.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                et_package.showDropDown();
                return false;
            }
        });
        et_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the package id and day count. If an arrival date is already set, the
                // departure is recomputed as arrival plus days, so a 7-day package puts departure
                // seven calendar days after arrival, rolling over month and year ends.
                selectedPackageId = String.valueOf(((PackageItem) parent.getItemAtPosition(position)).getPackageId());
                packageDays = ((PackageItem) parent.getItemAtPosition(position)).getDays();
                if (!tv_arrival_date.getText().equals(getString(R.string.choose_date))){
                    Calendar calendar= Calendar.getInstance();
                    calendar.clear();
                    try {
                        SimpleDateFormat     dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // Parses with the same yyyy-MM-dd US-locale pattern that showDatePicker
                        // writes. On a parse failure the exception is only printed and the
                        // departure label keeps its old text.
                        calendar.setTime(dateFormat.parse(tv_arrival_date.getText().toString()));
                        calendar.add(Calendar.DAY_OF_YEAR,packageDays);
                        tv_deport_date.setText(dateFormat.format(calendar.getTime()));
                    } catch (ParseException e) {
                       e.printStackTrace();
                    }

                }


            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void setLtrLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }


    private void setRtlLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @OnClick(R.id.arrival_date)
    void arrival_date() {
        showDatePicker(tv_arrival_date);

    }

    /**
     * Opens a date dialog based on today's date. On a pick, the chosen date is written to tv_date,
     * and the same calendar is then advanced by packageDays to fill the departure label.
     * packageDays is read when the date is set, not when the dialog opens, so picking a date
     * before any package gives equal dates.
     */
    void showDatePicker(TextView tv_date) {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields are overwritten; the time of day left from creation is
                // dropped by the date-only formatter.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                tv_date.setText(dateFormat.format(myCalendar.getTime()));
                myCalendar.add(Calendar.DAY_OF_YEAR, packageDays);
                tv_deport_date.setText(dateFormat.format(myCalendar.getTime()));

            }

        };

        // The dialog's initial date is read before the three-day shift below, while the minimum
        // date is set after it.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // earliest selectable arrival is three days from today
        myCalendar.add(Calendar.DAY_OF_YEAR, 3);
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved locale to the base context before onCreate, so strings such as the
        // choose_date placeholder load in that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));

    }

}
