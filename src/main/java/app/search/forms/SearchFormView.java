/*
 * Hosts either a search form or a paged results list inside a LinearLayout, picked by the layout
 * resource passed to inflateSearchForm or to one of the init…Results methods. Each form branch
 * reads its inputs, puts "-1" (or an empty string for names) in place of blank fields, and starts
 * a results activity with the values as intent extras. Each results method inflates a list layout
 * and calls a load method. That method sends authorized Volley GET requests and fills a
 * RecyclerView adapter. Group, mutamer and Elm lists load more pages on scroll, coordinated
 * through the shared fields pageNumber, loadingMore and nextPageFlag, the last read from a
 * Paging-Headers response header. Status and country lookups fill auto-complete fields, each list
 * led by an "All" entry whose value is "-1".
 */
package app.search.forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.Models.Group_Results;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Mutamer_results;
import zenneria.com.babelomra.activity.Reports_results;
import zenneria.com.babelomra.activity.common.MainActivity;
import zenneria.com.babelomra.activity.invoice_data_result;

import app.adapter.ElmAdapter;
import app.adapter.GroupsAdapter;
import app.adapter.MutamerAdapter;
import app.adapter.VoucherAdapter;

import app.model.LocalizedLabelF;
import app.model.Mutamer;
import model.ElmItem;
import model.GroupItem;
import model.StatusItem;
import model.VoucherItem;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

/**
 * Serves as a search form or as a results list depending on which layout id the caller inflates
 * into it. All request callbacks write back into the fields below, so one instance should be bound
 * to one layout.
 */
public class SearchFormView extends LinearLayout{

    /**
     * Shared between the first-page response and the scroll listener in loadGroups; the listener
     * appends later pages through addGroups.
     */
    GroupsAdapter groupAdapter;
    /**
     * Set by loadMutamers; next-page responses append to it through addMutamers.
     */
    MutamerAdapter mutamerAdapter;

    /**
     * Set by the init…Results methods and handed to the matching load method.
     */
    public RecyclerView recyclerView;
    /**
     * progressBar covers a first page or a lookup request; productProgressBar covers next-page
     * requests.
     */
    ProgressBar progressBar, productProgressBar;
    /**
     * Hidden when a load starts and shown by the error parsers on 404 or other 4xx/5xx responses,
     * depending on the request.
     */
    View noDataView;

    /**
     * Used for string resources, window touch flags, runOnUiThread, session lookups and starting
     * MainActivity from the error parsers.
     */
    Activity activity;

    /**
     * Records the last layout passed in; the branches compare the method parameter, not this
     * field.
     */
    int layoutId;

    /**
     * Assigned by the init methods, but each load method installs its own LinearLayoutManager on
     * the RecyclerView, and the scroll listeners read that local manager.
     */
    LinearLayoutManager layoutManager;
    /**
     * Set true when a next-page request is about to be queued and reset to false by that request's
     * response or error; loadMutamers and loadElmEntries also reset it at the start.
     */
    boolean loadingMore;//loading more indicates that we are loading more items in order to prevent double networking

    /**
     * Page number of the most recent request. It is incremented just before a next-page request
     * and decremented if that request fails, so the same page is asked for again on the next
     * scroll. loadGroups and loadElmEntries reset it to 1.
     */
    int pageNumber = 1;


    /**
     * countryCode and statusCode hold the value of the chosen lookup entry, or "-1" once the user
     * edits the text. nextPageFlag is copied from the NextPage field of the Paging-Headers header
     * and compared with "Yes".
     */
    String countryCode = "", statusCode="", nextPageFlag = "";

    /**
     * dateText is the zero-padded month/day/year string shown in the date field.
     */
    String dateText;
    /**
     * Rebuilt on each date pick and sent as the report search's date extra.
     */
    StringBuilder dateBuilder;

    /**
     * Each field is assigned only in the branch of inflateSearchForm whose layout uses it; in
     * other layouts it stays null.
     */
    EditText groupCodeInput, groupNameInput, packageIdInput, passportInput,
            moiInput, mutamerNameInput, dateInput, groupNumberInput, invoiceNumberInput;

    TextView groupCodeLabel, groupNameLabel, packageIdLabel, statusLabel,
            passportLabel, moiLabel, mutamerNameLabel, dateLabel, groupNumberLabel, invoiceNumberLabel, countryLabel;

    AppCompatAutoCompleteTextView statusInput
            , countryInput;

    /**
     * statusAdapter stays null until the status lookup succeeds; the group search handlers depend
     * on that to detect a lookup that never finished.
     */
    ArrayAdapter<LocalizedLabelF> countryAdapter;
    ArrayAdapter<StatusItem> statusAdapter;

    /**
     * Each button is found and given a click listener only in its own layout branch.
     */
    Button groupSearchByAgentButton, mutamerSearchButton, reportSearchButton, invoiceSearchButton;
    public Button groupSearchButton;


    /**
     * Inflates a group results layout into this view and starts the first page load. The layout id
     * must be activity_group__results for the list to be wired.
     */
    public void initGroupResults(Activity context, int layout, String group_code, String group_name,
                                 String paragramNum, String status) {
        this.activity = context;
        this.layoutId = layout;
        // Because the layout is attached to this view as its parent, inflate returns this view,
        // and findViewById then searches the new children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        //if active activity is group results , initiate it
        if (layout == R.layout.activity_group__results) {
            // The list widgets are looked up only for the group results layout. For any other
            // layout, recyclerView, noDataView and productProgressBar stay null and no request is
            // sent.
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Tells RecyclerView that adapter changes do not change its own size, so appending
            // pages does not force it to measure itself again.
            recyclerView.setHasFixedSize(true);

            productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);

            // This manager is replaced inside loadGroups, which creates and installs its own.
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            noDataView = view.findViewById(R.id.no_data);

            // loadGroups passes the code, status and program number through Integer.parseInt, so
            // these must be integer strings such as "-1", which means no filter.
            loadGroups(recyclerView, group_code, group_name, paragramNum, status);
        }
    }


    /**
     * Inflates the mutamer results layout and loads the first page. The filters are passed on as
     * strings and URL-encoded, not parsed.
     */
    public void initMutamerResults(Activity context, int layout, String group_code, String passport_num
            , String moi_num, String mutamerName) {
        this.activity = context;
        this.layoutId = layout;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        //if active activity is mutamer results , initiate it
        if (layout == R.layout.activity_mutamer_results) {
            // Runs only for activity_mutamer_results. productProgressBar must be found here
            // because next-page requests in loadMutamers toggle it.
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            noDataView = view.findViewById(R.id.no_data);

            productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);

            Log.d("Mutamer", "code" + group_code);
            Log.d("Mutamer", "passport" + passport_num);
            Log.d("Mutamer", "moi" +moi_num);
            Log.d("Mutamer", "name" +mutamerName);

            // The adapter and scroll listener are attached inside loadMutamers, so calling this
            // again adds a further scroll listener to the same RecyclerView.
            loadMutamers(recyclerView, group_code, passport_num, moi_num, mutamerName);

        }

    }
    /**
     * Returns whichever group code field the last inflated form bound, or null if that form has
     * none.
     */
    public EditText getGroup_code() {
        return groupCodeInput;
    }

    /**
     * Replaces the bound group code field with the given one and makes it visible; a null argument
     * throws NullPointerException.
     */
    public void setGroup_code(EditText group_code) {
        this.groupCodeInput = group_code;
        groupCodeInput.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the layout id last stored by an inflate or init method, or by setLayout.
     */
    public int getLayout() {
        return layoutId;
    }

    /**
     * Only stores the id; nothing is inflated and no branch is re-run.
     */
    public void setLayout(int layout) {
        this.layoutId = layout;
    }

    /**
     * statusInput must already be bound by the group operations form, or this call throws
     * NullPointerException.
     */
    public void setStatus(Spinner status) {
        statusInput.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the activity and inflates nothing. An inflate or init method must run before any
     * load method, because the load methods use progressBar and noDataView.
     */
    public SearchFormView(Activity context) {
        super(context);
        this.activity = context;
    }

    String emptyText = "";

    /**
     * Inflates one of four filter forms and wires its fields and submit button. Each submit starts
     * a results activity with one extra per field, and a blank field becomes "-1" (names become
     * ""). The context must be an Activity for the group operations form, because that branch
     * casts it.
     */
    public void inflateSearchForm(final Context context, int layout) {
        this.layoutId = layout;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, this);


        // Looked up for every layout; loadStatuses and loadCountries show and hide it while their
        // lookup runs.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        //activatedGroupOperations (show group operations form)
        if (layout == R.layout.activity_group_operations) {

            // Group operations form: code, name, status and program number, plus two submit
            // buttons that both open Group_Results.
            groupCodeInput = (EditText) view.findViewById(R.id.group_code_edit);
            groupCodeLabel = (TextView) view.findViewById(R.id.group_code);

            groupCodeLabel.setVisibility(VISIBLE);
            groupCodeInput.setVisibility(VISIBLE);

            groupNameLabel = (TextView) view.findViewById(R.id.group_name);
            groupNameInput = (EditText) view.findViewById(R.id.group_name_edit);

            groupNameLabel.setVisibility(VISIBLE);
            groupNameInput.setVisibility(VISIBLE);

            // After this lookup, the window is made non-touchable. loadStatuses sets the same
            // flag, and its response or error listener clears it, so the form accepts no touches
            // until the status request ends.
            statusInput = (AppCompatAutoCompleteTextView) view.findViewById(R.id.Status_edit);

            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            statusLabel = (TextView) view.findViewById(R.id.Status);

            statusLabel.setVisibility(View.VISIBLE);
            statusInput.setVisibility(View.VISIBLE);

            packageIdLabel = (TextView) view.findViewById(R.id.package_id_txt);
            packageIdInput = (EditText) view.findViewById(R.id.program_number_edit);

            packageIdLabel.setVisibility(View.VISIBLE);
            packageIdInput.setVisibility(View.VISIBLE);

            // The two buttons share the same checks and extras and differ only in the status they
            // send.
            groupSearchButton = (Button) view.findViewById(R.id.group_search_submit);
            groupSearchByAgentButton = (Button) view.findViewById(R.id.group_search_by_agent);

                    // By-agent search: sends the same code, name and program filters as the main
                    // search, but always sends status "1", whatever the status field holds.
                    groupSearchByAgentButton
                    .setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            Intent intent;

                            try {
                                // Submits when the status list loaded with at least one entry or
                                // the status field is blank. If the list is empty and text was
                                // typed, the else branch shows search_error. If statusAdapter is
                                // still null, getCount throws and the catch below runs instead.
                                if ((statusAdapter.getCount() > 0) ||
                                        (statusInput.getText().toString().trim().equals(""))) {
                                    Log.d("counnnt", "cc" + statusAdapter.getCount());
                                    Log.d("ranaaa_submit", "soso" + statusCode);
                                    // Group code and program number fall back to "-1", and the
                                    // group name falls back to an empty string; Group_Results is
                                    // expected to read these keys.
                                    intent = new Intent(context, Group_Results.class);
                                    //put data for fields that required

                                    /* send group code (if not empty)*/
                                    if (groupCodeInput.getText().toString().trim().equals(""))
                                        intent.putExtra("group_code", "-1");
                                    else
                                        intent.putExtra("group_code", groupCodeInput.getText().toString());

                            /* send group name (if not empty)*/
                                    if (groupNameInput.getText().toString().trim().equals(""))
                                        intent.putExtra("group_name", "");
                                    else
                                        intent.putExtra("group_name", groupNameInput.getText().toString());

                        /* send package id (if not empty)*/
                                    if (packageIdInput.getText().toString().trim().equals(""))
                                        intent.putExtra("package_id", "-1");
                                    else
                                        intent.putExtra("package_id", packageIdInput.getText().toString());

                                    try {
                                        Log.d("loloo", "out");

                                        intent.putExtra("status", "1");
                                    } catch (Exception e) {
                                        Log.d("loloo", "error");
                                    }
                                    // context is the form's Activity, so no new-task flag is
                                    // needed to start Group_Results.
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException ex) {
                                // Reached when the status lookup never produced an adapter. With a
                                // connection, the lookup is retried only if
                                // NetworkUtils.offlineCount is non-zero, and that counter is then
                                // reset. Either way the user sees an error toast and no search
                                // starts.
                                if (NetworkUtils.hasInternetConnection(context)) {

                                    if (NetworkUtils.offlineCount != 0) {
                                        // Shows the progress bar and blocks touches again until
                                        // the retried status request answers.
                                        loadStatuses(statusInput);

                                        NetworkUtils.offlineCount = 0;
                                    }
                                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                            }

                        }

                    });
            // Main search: same checks and extras as the by-agent button, but the status comes
            // from the selected lookup entry.
            groupSearchButton
                    .setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            Intent intent;

                            try {
                                // Same gate as the by-agent search. A null statusAdapter raises
                                // NullPointerException, which is handled by the catch at the end
                                // of this listener.
                                if ((statusAdapter.getCount() > 0) ||
                                        (statusInput.getText().toString().trim().equals(""))) {
                                    Log.d("counnnt", "cc" + statusAdapter.getCount());
                                    Log.d("ranaaa_submit", "soso" + statusCode);
                                    intent = new Intent(context, Group_Results.class);
                                    //put data for fields that required

                                    /* send group code (if not empty)*/
                                    if (groupCodeInput.getText().toString().trim().equals(""))
                                        intent.putExtra("group_code", "-1");
                                    else
                                        intent.putExtra("group_code", groupCodeInput.getText().toString());

                            /* send group name (if not empty)*/
                                    if (groupNameInput.getText().toString().trim().equals(""))
                                        intent.putExtra("group_name", "");
                                    else
                                        intent.putExtra("group_name", groupNameInput.getText().toString());

                        /* send package id (if not empty)*/
                                    if (packageIdInput.getText().toString().trim().equals(""))
                                        intent.putExtra("package_id", "-1");
                                    else
                                        intent.putExtra("package_id", packageIdInput.getText().toString());

                                    try {
                                        Log.d("loloo", "out");

                                        // Sends the selected status value only when the field has
                                        // text and statusCode is set. Choosing "All" sends "-1".
                                        // Typing without choosing leaves statusCode at "-1" from
                                        // the TextWatcher, so "-1" is sent as well.
                                        if (!statusInput.getText().toString().trim().equals("") &&
                                                (statusCode != null && !statusCode.trim().equals(""))) {
                                            intent.putExtra("status", statusCode);
                                            Log.d("loloo", "soso" + statusCode);
                                        } else {
                                            intent.putExtra("status", "-1");
                                            Log.d("loloo", "empty");
                                        }

                                    } catch (Exception e) {
                                        Log.d("loloo", "error");
                                    }
                                    // Starts Group_Results with the four extras; the form stays in
                                    // the back stack.
                                    context.startActivity(intent);
                                } else {
                                    // Shown when text is in the status field but the loaded list
                                    // has no entries.
                                    Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException ex) {
                                if (NetworkUtils.hasInternetConnection(context)) {

                                    if (NetworkUtils.offlineCount != 0) {
                                        // Retries the status lookup under the same condition as
                                        // the by-agent handler.
                                        loadStatuses(statusInput);

                                        NetworkUtils.offlineCount = 0;
                                    }
                                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                            }

                        }

                    });
            // Starts the status lookup after both handlers are attached; until it answers,
            // statusAdapter is null.
            loadStatuses(statusInput);
            // Opens the suggestion list on any touch, not only after typing. Returning false lets
            // the field handle the touch as usual, so focus and cursor still work.
            statusInput.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    statusInput.showDropDown();
                    return false;
                }
            });
            // AutoCompleteTextView replaces the text before it calls this listener. The
            // TextWatcher therefore first resets statusCode to "-1", and this listener then stores
            // the chosen entry's value, so the selection wins.
            statusInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    statusCode =  ((StatusItem)parent.getItemAtPosition(position)).getValue();
                    Log.d("lolo", statusCode);
                }
            });

            // Any edit, including the text swap done by a selection, marks the status as unchosen
            // until an item click sets it again.
            statusInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    statusCode = "-1";

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });



        }

        //initiate invoice form
        else if (layout == R.layout.activity_invoice_filter) {

            // Invoice filter form: invoice number, country and group number, submitted to
            // invoice_data_result.
            invoiceNumberLabel = (TextView) view.findViewById(R.id.invoice_filter_number_txt);
            invoiceNumberInput = (EditText) view.findViewById(R.id.invoice_filter_number);

            invoiceNumberLabel.setVisibility(View.VISIBLE);
            invoiceNumberInput.setVisibility(VISIBLE);

            countryLabel = (TextView) view.findViewById(R.id.invoice_filter_country_txt);
            countryInput = (AppCompatAutoCompleteTextView) view.findViewById(R.id.invoice_filter_country_spinner_data);

            countryLabel.setVisibility(VISIBLE);
            countryInput.setVisibility(VISIBLE);
            // Fills the country suggestions and, unless the progress bar is already shown, blocks
            // touches until the lookup answers.
            loadCountries(countryInput);
            // As with status, any edit resets countryCode to "-1", and a later item click
            // overwrites it with the chosen value.
            countryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    countryCode = "-1";

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            // Called after the field text has been replaced, so the value stored here is the one
            // sent on submit.
            countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    countryCode = ((LocalizedLabelF)parent.getItemAtPosition(position)).getValue();
                    Log.d("lolo", countryCode);
                }
            });
            // Opens the full country list on touch; returning false keeps normal focus and text
            // handling.
            countryInput.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    countryInput.showDropDown();
                    return false;
                }
            });

            groupNumberLabel = (TextView) view.findViewById(R.id.invoice_filter_group_number_txt);
            groupNumberInput = (EditText) view.findViewById(R.id.invoice_filter_group_number_data);

            groupNumberLabel.setVisibility(View.VISIBLE);
            groupNumberInput.setVisibility(View.VISIBLE);

            invoiceSearchButton = (Button) view.findViewById(R.id.search_sumbit4);

            // Builds one extra per field and starts invoice_data_result; there is no check that
            // the lookup has finished.
            invoiceSearchButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank invoice or group numbers become "-1". The country becomes "-1" when
                    // its field is blank or no country value was recorded.
                    Intent intent = new Intent(context, invoice_data_result.class);
                    //put data for fields that required

                    // send invoice number (if not empty)
                    if (invoiceNumberInput.getText().toString().trim().equals(""))
                        intent.putExtra("invoice_number", "-1");
                    else
                        intent.putExtra("invoice_number", invoiceNumberInput.getText().toString());

                    // send country_id
                    if (countryInput.getText().toString().trim().equals("") ||
                            (countryCode == null || countryCode.trim().equals("")))
                        intent.putExtra("country_id", "-1");
                    else
                        intent.putExtra("country_id", countryCode);

                    // send group number (if not empty)
                    if (groupNumberInput.getText().toString().trim().equals(""))
                        intent.putExtra("group_number", "-1");
                    else
                        intent.putExtra("group_number", groupNumberInput.getText().toString());


                    context.startActivity(intent);

                }
            });
        }

        //initiate report tracking
        else if (layout == R.layout.activity_reports_filter) {

            // Report filter form: passport, MOI number, name, a date picked from a dialog, and
            // group code, all sent to Reports_results.
            passportLabel = (TextView) view.findViewById(R.id.report_filter_pass_no);
            passportInput = (EditText) view.findViewById(R.id.report_filter_pass_no_edit);

            passportLabel.setVisibility(VISIBLE);
            passportInput.setVisibility(VISIBLE);

            moiLabel = (TextView) view.findViewById(R.id.report_filter_moi_no);
            moiInput = (EditText) view.findViewById(R.id.report_filter_moi_edit);

            moiLabel.setVisibility(VISIBLE);
            moiInput.setVisibility(VISIBLE);

            mutamerNameLabel = (TextView) view.findViewById(R.id.report_filter_muatmer_name);
            mutamerNameInput = (EditText) view.findViewById(R.id.report_filter_mutamer_name_edit);

            mutamerNameLabel.setVisibility(VISIBLE);
            mutamerNameInput.setVisibility(VISIBLE);

            dateLabel = (TextView) view.findViewById(R.id.report_filter_date_txt);
            dateInput = (EditText) view.findViewById(R.id.report_filter_date_edit);

            dateLabel.setVisibility(VISIBLE);
            dateInput.setVisibility(VISIBLE);

            // The date is chosen from a DatePickerDialog; the field's own text is read on submit
            // only to test whether it is blank.
            dateInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    // The dialog opens on today's date; the month from Calendar is zero-based, as
                    // DatePickerDialog expects.
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // "00" pads a number to at least two digits; a four-digit year
                                    // passes through unchanged.
                                    DecimalFormat mFormat= new DecimalFormat("00");

                                    // Adds one to the zero-based month. For example, monthOfYear 2
                                    // and dayOfMonth 5 give "03/05/" followed by the four-digit
                                    // year.
                                    dateText = mFormat.format(monthOfYear+1) + "/"
                                            + mFormat.format(dayOfMonth) + "/"
                                            + mFormat.format(year);
                                    dateInput.setText(dateText);
                                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
                                    // Splits on a slash plus any following whitespace, giving the
                                    // month, day and year parts.
                                    String[] splitDate = dateText.split("/\\s*");

                                    Log.d("dattttes" , dateText);
                                    Number n;
                                    try {
                                        // A fresh builder is made on every pick, so an earlier
                                        // pick leaves nothing behind.
                                        dateBuilder = new StringBuilder();
                                        for (String substr : splitDate) {

                                             // Each part is parsed back to a Number by an
                                             // English-locale NumberFormat; "03" becomes 3 and
                                             // "12" becomes 12.
                                             n = nf.parse(substr);
                                            Log.v("Datehany5", "" + n + "DD"+substr);

                                            // Puts a slash between parts, but not before the first
                                            // one.
                                            if (dateBuilder.length() != 0)
                                                dateBuilder.append("/");
                                            Log.v("Datehany7", "" + n.toString());

                                            // pad single digit parts with a leading zero
                                            if (n.toString().length()==1){
                                                // A one-digit part gets a zero prepended, so 3 is
                                                // written as "03" and the result keeps the
                                                // month/day/year padding.
                                                dateBuilder.append(0);
                                                dateBuilder.append(n);

                                            }
                                            else{
                                                // Two- and four-digit parts are appended as parsed,
                                                // so a year keeps all four digits.
                                                dateBuilder.append(n);
                                            }

                                        }
                                        Log.v("Datehany3", dateBuilder + "");

                                    } catch (ParseException ex) {

                                    }


                                        // If a part fails to parse, the catch above leaves
                                        // dateBuilder holding only the parts added before the
                                        // failure, while the field still shows the full dateText.
                                        Log.v("DATTTT", "AA" + year + "AA" + monthOfYear + "AA" + dayOfMonth);
                                    Log.v("DATTTT", "AA" + dateText);

                                }
                            }, mYear, mMonth, mDay);
                    // The result arrives asynchronously through onDateSet; nothing after show
                    // depends on it.
                    datePickerDialog.show();

                }
            });


            // Uses the report form's own group code ids, which differ from those in the group
            // operations and mutamer forms.
            groupCodeLabel = (TextView) view.findViewById(R.id.report_filter_group_code);
            groupCodeInput = (EditText) view.findViewById(R.id.report_filter_group_code_edit);

            groupCodeInput.setVisibility(VISIBLE);
            groupCodeLabel.setVisibility(VISIBLE);

            reportSearchButton = (Button) view.findViewById(R.id.search_sumbit3);

            reportSearchButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank passport, MOI and group code fields become "-1", and a blank name
                    // becomes "".
                    Intent intent = new Intent(context, Reports_results.class);
                    //put data for fields that required

                    // send group code (if not empty)
                    if (groupCodeInput.getText().toString().trim().equals(""))
                        intent.putExtra("group_code", "-1");
                    else
                        intent.putExtra("group_code", groupCodeInput.getText().toString());

                    // send Passport number (if not empty)
                    if (passportInput.getText().toString().trim().equals(""))
                        intent.putExtra("passport_number", "-1");
                    else
                        intent.putExtra("passport_number", passportInput.getText().toString());

                    // send Mutamer name (if not empty)
                    if (mutamerNameInput.getText().toString().trim().equals(""))
                        intent.putExtra("mutamer_name", "");
                    else
                        intent.putExtra("mutamer_name", mutamerNameInput.getText().toString());

                    // send MOI number (if not empty)
                    if (moiInput.getText().toString().trim().equals(""))
                        intent.putExtra("moi_number", "-1");
                    else
                        intent.putExtra("moi_number", moiInput.getText().toString());

                    // send date(if not empty)
                    if (dateInput.getText().toString().trim().equals(""))
                        intent.putExtra("date", "-1");
                    else
                        intent.putExtra("date", dateBuilder.toString());


                    // When the date field is not blank, the date extra is taken from dateBuilder,
                    // and onDateSet is the only place that fills it.
                    context.startActivity(intent);

                }
            });

        }

        //initiate mutamer form
        else if (layout == R.layout.activity_mutamer__filter) {
            // Mutamer filter form: group code, passport, MOI number and name, sent to
            // Mutamer_results with the same blank-field rules as the report form.
            groupCodeLabel = (TextView) view.findViewById(R.id.group_code);
            groupCodeInput = (EditText) view.findViewById(R.id.group_code_edit);

            groupCodeInput.setVisibility(VISIBLE);
            groupCodeLabel.setVisibility(VISIBLE);

            passportLabel = (TextView) view.findViewById(R.id.passport_number_txt);
            passportInput = (EditText) view.findViewById(R.id.passport_edit);

            passportLabel.setVisibility(VISIBLE);
            passportInput.setVisibility(VISIBLE);

            moiLabel = (TextView) view.findViewById(R.id.moi_number);
            moiInput = (EditText) view.findViewById(R.id.moi_number_edit);

            moiLabel.setVisibility(VISIBLE);
            moiInput.setVisibility(VISIBLE);

            mutamerNameLabel = (TextView) view.findViewById(R.id.mutamer_name);
            mutamerNameInput = (EditText) view.findViewById(R.id.mutamer_name_edit);

            mutamerNameLabel.setVisibility(VISIBLE);
            mutamerNameInput.setVisibility(VISIBLE);


            mutamerSearchButton = (Button) view.findViewById(R.id.search_sumbit);

            mutamerSearchButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The extra keys match the report form's except for date, which this form does
                    // not send.
                    Intent intent = new Intent(context, Mutamer_results.class);
                    //put data for fields that required

                    // send group code (if not empty)
                    if (groupCodeInput.getText().toString().trim().equals(""))
                        intent.putExtra("group_code", "-1");
                    else
                        intent.putExtra("group_code", groupCodeInput.getText().toString());

                    // send Passport number (if not empty)
                    if (passportInput.getText().toString().trim().equals(""))
                        intent.putExtra("passport_number", "-1");
                    else
                        intent.putExtra("passport_number", passportInput.getText().toString());

                    // send Mutamer name (if not empty)
                    if (mutamerNameInput.getText().toString().trim().equals(""))
                        intent.putExtra("mutamer_name", "");
                    else
                        intent.putExtra("mutamer_name", mutamerNameInput.getText().toString());

                    // send MOI number (if not empty)
                    if (moiInput.getText().toString().trim().equals(""))
                        intent.putExtra("moi_number", "-1");
                    else
                        intent.putExtra("moi_number", moiInput.getText().toString());

                    // The values are sent as raw strings; loadMutamers URL-encodes them when the
                    // list loads.
                    context.startActivity(intent);

                }
            });

        }
    }
    /**
     * Converts a server timestamp from yyyy-MM-ddTHH:mm:ss to "dd / MM / yyyy", with spaces around
     * the slashes. If the input does not parse, it comes back unchanged. Both formats use the
     * default locale and time zone.
     */
    private String formatDate(String startDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd / MM / yyyy");
        Date convertedCurrentDate = null;
        try {
            // DateFormat.parse(String) needs only a matching prefix, so trailing text such as
            // fractional seconds is ignored; a non-matching start throws ParseException.
            convertedCurrentDate = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return startDate;
        }
        return sdfnewformat.format(convertedCurrentDate);
    }

    //---------------------- loading statuses to status spinner {group operations} ------------------------
    void loadStatuses(final AutoCompleteTextView spinner) {
        // Shows the progress bar and blocks window touches. The response listener and the error
        // listener each clear the touch flag again.
        progressBar.setVisibility(View.VISIBLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Building Parameters
        Request<JSONArray> statusRequest = new JsonArrayRequest(Request.Method.GET,
                activity.getString(R.string.api_base_url) + "api/Lookup/GetGroupStatus", null,
                new Response.Listener<JSONArray>() {
                    // Runs on the main thread, so views can be updated directly.
                    @Override
                    public void onResponse(JSONArray response) {

                        // The touch flag is cleared before parsing, so a JSON error still leaves
                        // the form usable.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // The list starts empty; the loop below adds the "All" entry first and
                        // then one entry per server status.
                        List<StatusItem> statusesList = new ArrayList<StatusItem>();
                        Log.v("Hany", "hanyy");
                        try {
                            // Hidden inside the try, so a JSON exception thrown before this line
                            // would leave the bar visible.
                            progressBar.setVisibility(View.GONE);


                            Log.v("Hany1", "hanyy");

                            // index -1 adds the "All" entry before the server statuses
                            for (int i = -1; i < response.length(); i++) {

                                //get localized object of status
                                StatusItem status = new StatusItem(activity);
                                // The extra iteration at i = -1 adds "All" with value "-1". For a
                                // response of three statuses, the list holds four entries and
                                // "All" is at position 0.
                                if (i == -1) {
                                    status.setValue("-1");
                                    status.setEnglishText("All");
                                    status.setArabicText("الكل");

                                    statusesList.add(status);
                                } else {
                                    // Each element must have the keys StateId, DescLa and DescAr;
                                    // a missing key throws JSONException and aborts the whole
                                    // list, leaving statusAdapter unchanged.
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    //create local json object and get values

                                    status.setValue(jsonObj.getString("StateId"));
                                    status.setEnglishText(jsonObj.getString("DescLa"));
                                    status.setArabicText(jsonObj.getString("DescAr"));


                                    statusesList.add(status);
                                    Log.v("Hany2", "hanyy");

                                }
                            }

                            //fill status spinner in group operations page
                            statusAdapter = new ArrayAdapter<StatusItem>(activity,
                                    android.R.layout.simple_spinner_dropdown_item, statusesList);

                            // Creating statusAdapter here is what lets the group search buttons
                            // pass their null check.
                            spinner.setAdapter(statusAdapter);
                            // With a threshold of 1, suggestions filter after one typed character;
                            // the touch listener opens the list with no text at all.
                            spinner.setThreshold(1);

                        } catch (JSONException e) {
                            Log.v("Hany3", "hanyy");

                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a lost connection gets a toast. Any other error just hides the bar and
                // restores touch.
                if (error instanceof NoConnectionError) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                }
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }) {
            // Each request built in this class sends the token type and access token from
            // UserSessionStore, joined by a space, in the Authorization header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };


        // A 50000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 50000 ms.
        statusRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        // Requests go through the shared RequestManager queue, keyed on the application context so
        // the queue does not hold the activity.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(statusRequest);


    }


    //-------------------- function that load group results --------------------

    void loadGroups(final RecyclerView groupRecyclerView, String group_code, String group_name,
                    String package_id, String status) {
        // The first page is appended to this local list, which the adapter was built on, so
        // notifyDataSetChanged is enough to show it.
        List<GroupItem> groupList = new ArrayList<GroupItem>();

        //initiate adapter to group page
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        // Installs a new manager; the scroll listener below reads this one, not the layoutManager
        // field.
        groupRecyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupsAdapter(groupList);
        groupRecyclerView.setAdapter(groupAdapter);

        // noDataView is hidden so that an earlier empty result does not stay on screen during a
        // new load.
        progressBar.setVisibility(VISIBLE);

        noDataView.setVisibility(GONE);

        // Building Parameters
        String URL_ALL_GROUPS = activity.getString(R.string.api_base_url) + "api/Group/GroupList" + "?" +
                "P_GR_UO_CODE=-1" +
                "&P_GR_EA_CODE=-1" +
                "&P_GR_CODE=" + Integer.parseInt(group_code) +
                "&P_GR_FROM_COUNTRY_ID=-1" + "&P_GT_GR_STATE="+ Integer.parseInt(status)+
                "&P_GR_NAME=" + Uri.encode(group_name) + "&P_GR_TPKG_UASP_CODE=" +
                Integer.parseInt(package_id)+ "&PageNumber=" + "1" +
                "&PageSize=" +"10";
        // The URL above runs group_code, status and package_id through Integer.parseInt, so a
        // value such as "007" is sent as 7 and a non-numeric one throws NumberFormatException
        // before any request. Only the group name is URL-encoded. Page size is 10.
        Log.v("URL_ALL_GROUPS", URL_ALL_GROUPS+"");

        // Reset here so that scroll paging restarts from page 2 after the first page.
        pageNumber = 1;

        // Each call adds another listener to the same RecyclerView, and every attached listener
        // reacts to later scrolls.
        groupRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list and trigger a next-page
                // request.
                if (dy > 0) //check for scroll down
                {
                    // Reaching the end means the first visible position plus the number of visible
                    // children equals the item count. For example, 10 items with 6 visible
                    // starting at position 4 give 4 + 6 = 10.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    Log.d("viiiiiisiiiible", visibleItemCount+"");
                    Log.d("passsst", pastVisiblesItems+"");
                    Log.d("total", totalItemCount+"");

                    if (((visibleItemCount + pastVisiblesItems) == totalItemCount)) {


                        // loadingMore stops a second next-page request while one is in flight,
                        // since scroll events keep arriving at the end of the list.
                        if (!loadingMore) {
                            loadingMore = true;
                            Log.d("efdsfsdfsdfsdf", nextPageFlag);
                            // nextPageFlag was last written by whichever request parsed a
                            // Paging-Headers header most recently.
                            if (nextPageFlag.equals("Yes")) {
                                    // The page number moves forward before the request; the error
                                    // listener moves it back if the request fails.
                                    pageNumber++;
                                    productProgressBar.setVisibility(View.VISIBLE);

                                    // Same filters as the first page, with the current page number
                                    // in place of 1.
                                    final String URL_Mutamer_list = activity.getString(R.string.api_base_url) + "api/Group/GroupList" + "?" +
                                            "P_GR_UO_CODE=-1" +
                                            "&P_GR_EA_CODE=-1" +
                                            "&P_GR_CODE=" + Integer.parseInt(group_code) +
                                            "&P_GR_FROM_COUNTRY_ID=-1" + "&P_GT_GR_STATE="+ Integer.parseInt(status)+
                                            "&P_GR_NAME=" + Uri.encode(group_name) + "&P_GR_TPKG_UASP_CODE=" +
                                            Integer.parseInt(package_id)+ "&PageNumber=" + pageNumber +
                                            "&PageSize=" +"10";
                                    Log.v("URL_Mutamer_list", URL_Mutamer_list+"");


                                    Request<JSONArray> mutamerRequest = new JsonArrayRequest(Request.Method.GET, URL_Mutamer_list, null,
                                            new Response.Listener<JSONArray>() {
                                                @Override
                                                public void onResponse(JSONArray response) {
                                                    Log.v("Hany", "hanyy");
                                                    try {
                                                        // Each next page is parsed into a new list and
                                                        // handed to the adapter's addGroups, not added to
                                                        // the first-page list.
                                                        List<GroupItem> groupList = new ArrayList<GroupItem>();
                                                        productProgressBar.setVisibility(View.GONE);

                                                        for (int i = 0; i < response.length(); i++) {
                                                            //get localized object of group
                                                            GroupItem group = new GroupItem(activity);
                                                            JSONObject jsonObj = response.getJSONObject(i);
                                                            //create local json object and get values

                                                            group.setValue(jsonObj.getString("GroupId"));
                                                            group.setSecondaryValue(jsonObj.getString("GroupName"));
                                                            group.setEnglishText(jsonObj.getString("GroupStateLa"));
                                                            group.setArabicText(jsonObj.getString("GroupStateAr"));

                                                            groupList.add(group);
                                                            Log.v("Hany2", "hanyy");
                                                        }
                                                        // Paging is re-enabled only after the rows are
                                                        // added, so a scroll during parsing cannot request
                                                        // the same page twice.
                                                        groupAdapter.addGroups(groupList);
                                                        loadingMore = false;
                                                    } catch (JSONException e) {
                                                        Log.v("Hany3", "hanyy");
                                                        productProgressBar.setVisibility(View.GONE);
                                                        loadingMore = false;

                                                        e.printStackTrace();

                                                    }

                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A lost connection gets a toast. Every failure hides
                                            // the paging bar, steps pageNumber back and re-enables
                                            // paging.
                                            if (error instanceof NoConnectionError) {
                                                productProgressBar.setVisibility(GONE);
                                                Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                                            }
                                            productProgressBar.setVisibility(View.GONE);
                                            pageNumber--;
                                            loadingMore = false;

                                        }
                                    }) {
                                        @Override
                                        protected VolleyError parseNetworkError(final VolleyError error) {
                                            // parseNetworkError runs on a Volley network thread,
                                            // so the view and activity work below is posted to the
                                            // UI thread with runOnUiThread.
                                            if (error.networkResponse != null) {
                                                if (error.networkResponse.data != null) {
                                                    // On 401 the body is converted to a string inside a
                                                    // VolleyError. The text between its first "{" and
                                                    // last "}" is parsed as JSON, and only if that
                                                    // succeeds is the session cleared and MainActivity
                                                    // opened. With no braces, substring throws, the
                                                    // outer catch logs it, and the user stays on this
                                                    // screen.
                                                    if (error.networkResponse.statusCode == 401) {
                                                        final VolleyError err = new VolleyError(new String(error.networkResponse.data));

                                                        try {
                                                            JSONObject jsonObj = new JSONObject(err.toString().substring(err.toString().indexOf("{"),
                                                                    err.toString().lastIndexOf("}") + 1));

                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {

                                                                        UserSessionStore.clearSession(activity);
                                                                        Intent i = new Intent(activity, MainActivity.class);
                                                                        activity.startActivity(i);

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return err;
                                                    }
                                                    // A 404 on a next page shows the no-data view, even
                                                    // though earlier pages are still listed.
                                                    if (error.networkResponse.statusCode == 404) {
                                                        final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                                                        try {


                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        productProgressBar.setVisibility(View.GONE);
                                                                        noDataView.setVisibility(View.VISIBLE);

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return err;
                                                    }
                                                }
                                            }
                                            // Other statuses, and errors with no response, go
                                            // unchanged to the error listener.
                                            return error;
                                        }
                                        @Override
                                        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                                            // parseNetworkResponse runs on the network thread
                                            // before the listener. It stores nextPageFlag from the
                                            // JSON object in the Paging-Headers header, for
                                            // example {"NextPage":"Yes"}, and a parse failure is
                                            // only logged.
                                            String jsonString = null;
                                            try {
                                                jsonString = new String(response.data,
                                                        HttpHeaderParser.parseCharset(response.headers));
                                                Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                                                JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                                                nextPageFlag = object.getString("NextPage");
                                                Log.d("fdsfdsfsdfsd", nextPageFlag);

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException je) {
                                                je.printStackTrace();
                                            }
                                            // The body is still parsed by JsonArrayRequest, so the
                                            // listener receives the JSON array unchanged.
                                            return super.parseNetworkResponse(response);
                                        }
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> headers = new HashMap<String, String>();

                                            headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                                            return headers;
                                        }
                                    };


                                    // Adding request to request queue
                                    mutamerRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                    // The next-page request uses the same retry policy and shared
                                    // queue as the first page.
                                    RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(mutamerRequest);

                            }
                        }
                    }

                }}
        });
        //Creating Json Request
        Request<JSONArray> groupRequest = new JsonArrayRequest(Request.Method.GET, URL_ALL_GROUPS, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        Log.v("Hany", "hanyy");
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Each group maps GroupId to value, GroupName to secondary value and
                            // the Latin and Arabic state texts to the localized texts. One missing
                            // key stops the loop, but rows already added stay in the list.
                            for (int i = 0; i < response.length(); i++) {
                                //get localized object of group
                                GroupItem group = new GroupItem(activity);
                                JSONObject jsonObj = response.getJSONObject(i);
                                //create local json object and get values

                                group.setValue(jsonObj.getString("GroupId"));
                                group.setSecondaryValue(jsonObj.getString("GroupName"));
                                group.setEnglishText(jsonObj.getString("GroupStateLa"));
                                group.setArabicText(jsonObj.getString("GroupStateAr"));

                                groupList.add(group);
                                Log.v("Hany2", "hanyy");

                            }
                            // Notifies only after the loop, so an exception part-way through
                            // leaves the added rows in the list without redrawing them.
                            groupAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Log.v("Hany3", "hanyy");
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The first-page error listener neither steps pageNumber back nor touches
                // loadingMore.
                if (error instanceof NoConnectionError) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);

            }
        }) {

            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        // Only a 404 shows the no-data view here; the first page has no 401
                        // handling.
                        if (error.networkResponse.statusCode == 404) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                            try {


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                    }
                }
                return error;
            }
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                String jsonString = null;
                try {
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                    JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                    // The first page's header sets nextPageFlag, so the first scroll to the end
                    // knows whether page 2 exists.
                    nextPageFlag = object.getString("NextPage");
                    Log.d("fdsfdsfsdfsd", nextPageFlag);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };


        // Queued after the scroll listener is attached, so the listener exists before any page
        // arrives.
        groupRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(groupRequest);
    }



    //------------------- function that load mutamers -------------------

    public   void loadMutamers(final RecyclerView mutamerRecyclerView, String groupCode,
                               String passPortNumber, String moiNumber, String userNAme) {

        // Re-enables paging for the new search. pageNumber is not reset here, unlike in loadGroups
        // and loadElmEntries.
        loadingMore = false;

        progressBar.setVisibility(VISIBLE);
        // The scroll listener reads this local manager; installing it replaces the manager set by
        // initMutamerResults.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        mutamerRecyclerView.setLayoutManager(layoutManager);

        // The first page fills this list in place; later pages go through addMutamers.
        List<Mutamer> mutamerList = new ArrayList<Mutamer>();
        mutamerAdapter = new MutamerAdapter(mutamerList);
        mutamerRecyclerView.setAdapter(mutamerAdapter);

        // Triggers at the end of the list on a downward scroll, using the same arithmetic and
        // loadingMore guard as loadGroups.
        mutamerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    Log.d("viiiiiisiiiible", visibleItemCount+"");
                    Log.d("passsst", pastVisiblesItems+"");
                    Log.d("total", totalItemCount+"");

                    if (((visibleItemCount + pastVisiblesItems) == totalItemCount)) {


                        if (!loadingMore) {
                            loadingMore = true;
                            Log.d("efdsfsdfsdfsdf", nextPageFlag);
                            if (nextPageFlag.equals("Yes")) {
                                pageNumber++;
                                productProgressBar.setVisibility(View.VISIBLE);

                                // All four filters are URL-encoded strings, so "-1" and "" are
                                // sent literally; page size is 15, not the 10 used for groups and
                                // Elm entries.
                                final String URL_Mutamer_list = activity.getString(R.string.api_base_url) + "api/Group/MutamerList" + "?" +
                                        "P_M_UO_CODE=-1" + "&" +
                                        "P_M_MUTAMER_GROUP=" +
                                        Uri.encode(groupCode) + "&" +
                                        "P_M_PASSPORT_NO=" +
                                        Uri.encode(passPortNumber) + "&" +
                                        "P_M_MOI_NUMBER=" +
                                        Uri.encode(moiNumber) + "&" +
                                        "P_M_FULL_NAME=" +
                                        Uri.encode(userNAme) + "&" +
                                        "PageNumber=" + pageNumber +
                                        "&" +
                                        "PageSize=" + "15";
                                Log.v("URL_Mutamer_list", URL_Mutamer_list+"");


                                Request<JSONArray> mutamerRequest = new JsonArrayRequest(Request.Method.GET, URL_Mutamer_list, null,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.v("Hany", "hanyy");
                                                try {
                                                    // A new list per page is appended to the adapter
                                                    // through addMutamers.
                                                    List<Mutamer> mutamerList = new ArrayList<Mutamer>();
                                                    productProgressBar.setVisibility(View.GONE);

                                                    for (int i = 0; i < response.length(); i++) {
                                                        Mutamer mutamer = new Mutamer();
                                                        JSONObject jsonObj = response.getJSONObject(i);
                                                        //create local json object and get values

                                                        mutamer.setMutamerId(jsonObj.getString("MutamerId"));
                                                        mutamer.setPassportNumber(jsonObj.getString("PassportNumber"));
                                                        mutamer.setMutamerName(jsonObj.getString("MutamerName"));
                                                        mutamer.setGroupName(jsonObj.getString("GroupName"));
                                                        mutamer.setFlag(jsonObj.getString("Flag"));


                                                        mutamerList.add(mutamer);
                                                        Log.v("Hany2", "hanyy");
                                                    }
                                                    // Paging is re-enabled after the new rows reach the
                                                    // adapter. On a JSON error, the rows parsed before
                                                    // the error are dropped because addMutamers is never
                                                    // reached.
                                                    mutamerAdapter.addMutamers(mutamerList);
                                                    loadingMore = false;
                                                } catch (JSONException e) {
                                                    Log.v("Hany3", "hanyy");
                                                    loadingMore = false;

                                                    e.printStackTrace();

                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The error is only classified in the log; the steps after
                                        // this chain are the same for every error type.
                                        if (error instanceof NetworkError) {
                                            Log.v("Hany11", "hanyy");
                                        } else if (error instanceof ServerError) {
                                            Log.v("Hany12", "hanyy");

                                        } else if (error instanceof AuthFailureError) {
                                            Log.v("Hany13", "hanyy");

                                        } else if (error instanceof ParseError) {
                                            Log.v("Hany14", "hanyy");

                                        } else if (error instanceof TimeoutError) {
                                            Log.v("Hany16", "hanyy");

                                        }
                                        error.printStackTrace();
                                        productProgressBar.setVisibility(View.GONE);
                                        // Stepping back keeps pageNumber on the last page that
                                        // loaded, so the next scroll asks for the failed page
                                        // again.
                                        pageNumber--;
                                        loadingMore = false;

                                    }
                                }) {
                                    @Override
                                    protected VolleyError parseNetworkError(final VolleyError error) {
                                        if (error.networkResponse != null) {
                                            if (error.networkResponse.data != null) {
                                                // 401 is tested before the wider 400–599 range, so
                                                // an expired session leads to MainActivity rather
                                                // than the no-data view.
                                                if (error.networkResponse.statusCode == 401) {
                                                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));

                                                    try {
                                                        JSONObject jsonObj = new JSONObject(err.toString().substring(err.toString().indexOf("{"),
                                                                err.toString().lastIndexOf("}") + 1));

                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {

                                                                    UserSessionStore.clearSession(activity);
                                                                    Intent i = new Intent(activity, MainActivity.class);
                                                                    activity.startActivity(i);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return err;
                                                }
                                                // Any other client or server error on a next page
                                                // shows the no-data view over the rows already
                                                // listed.
                                                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 600) {
                                                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                                                    try {


                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    productProgressBar.setVisibility(View.GONE);
                                                                    noDataView.setVisibility(View.VISIBLE);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return err;
                                                }
                                            }
                                        }
                                        return error;
                                    }
                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                                        String jsonString = null;
                                        try {
                                            jsonString = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                                            JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                                            nextPageFlag = object.getString("NextPage");
                                            Log.d("fdsfdsfsdfsd", nextPageFlag);

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                        return super.parseNetworkResponse(response);
                                    }
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<String, String>();

                                        headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                                        return headers;
                                    }
                                };


                                // Adding request to request queue
                                mutamerRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(mutamerRequest);

                            }
                        }
                    }

                }}
        });

        // Hidden before the first request so that a new search does not show the previous empty
        // state.
        noDataView.setVisibility(View.GONE);
        // Same query as the paging URL with page 1; the page size of 15 must match that URL or
        // pages would overlap or skip rows.
        final String URL_Mutamer_list = activity.getString(R.string.api_base_url) + "api/Group/MutamerList" + "?" +
                "P_M_UO_CODE=-1" + "&" +
                "P_M_MUTAMER_GROUP=" +
                Uri.encode(groupCode) + "&" +
                "P_M_PASSPORT_NO=" +
                Uri.encode(passPortNumber) + "&" +
                "P_M_MOI_NUMBER=" +
                Uri.encode(moiNumber) + "&" +
                "P_M_FULL_NAME=" +
                Uri.encode(userNAme) + "&" +
                "PageNumber=" + "1" +
                "&" +
                "PageSize=" + "15";
        Log.v("URL_Mutamer_list", URL_Mutamer_list+"");

        //Creating Json Request
        Request<JSONArray> mutamerRequest = new JsonArrayRequest(Request.Method.GET, URL_Mutamer_list, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("Hany", "hanyy");
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Each mutamer must have the keys MutamerId, PassportNumber,
                            // MutamerName, GroupName and Flag.
                            for (int i = 0; i < response.length(); i++) {
                                Mutamer mutamer = new Mutamer();
                                JSONObject jsonObj = response.getJSONObject(i);
                                //create local json object and get values

                                mutamer.setMutamerId(jsonObj.getString("MutamerId"));
                                mutamer.setPassportNumber(jsonObj.getString("PassportNumber"));
                                mutamer.setMutamerName(jsonObj.getString("MutamerName"));
                                mutamer.setGroupName(jsonObj.getString("GroupName"));
                                mutamer.setFlag(jsonObj.getString("Flag"));


                                mutamerList.add(mutamer);
                                Log.v("Hany2", "hanyy");
                                // The notification runs after each row is added, so rows parsed
                                // before a JSON error are shown.
                                mutamerAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            Log.v("Hany3", "hanyy");
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the paging path, the type only picks a log line; the bar is then hidden
                // for every error.
                if (error instanceof NetworkError) {
                    Log.v("Hany11", "hanyy");
                } else if (error instanceof ServerError) {
                    Log.v("Hany12", "hanyy");

                } else if (error instanceof AuthFailureError) {
                    Log.v("Hany13", "hanyy");

                } else if (error instanceof ParseError) {
                    Log.v("Hany14", "hanyy");

                } else if (error instanceof TimeoutError) {
                    Log.v("Hany16", "hanyy");

                }
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        // The first page has no 401 branch; any 4xx or 5xx with a body shows the
                        // no-data view.
                        if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 600) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                            try {


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                    }
                }
                return error;
            }
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                String jsonString = null;
                try {
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                    JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                    nextPageFlag = object.getString("NextPage");
                    Log.d("fdsfdsfsdfsd", nextPageFlag);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };


        // Adding request to request queue
        mutamerRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // The first request's Paging-Headers value sets nextPageFlag before any scroll can ask for
        // page 2.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(mutamerRequest);

    }




    //-------------------- function that load countries to spinner in the invoice form ---------------------

    void loadCountries(final AutoCompleteTextView spinner) {
        // If the bar is already shown, it is not shown again and the touch flag is not set here.
        // The response and error listeners still hide the bar and clear the flag.
        if(!progressBar.isShown()) {
            progressBar.setVisibility(VISIBLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Building Parameters
        Request<JSONArray> countryRequest = new JsonArrayRequest(Request.Method.GET,
                activity.getString(R.string.api_base_url) + "api/Lookup/GetCountry", null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Touch is restored and the bar hidden before parsing, so a malformed list
                        // cannot leave the form blocked.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);


                        List<LocalizedLabelF> countriesList = new ArrayList<LocalizedLabelF>();

                        try {


                            // index -1 adds the "All" entry before the server countries
                            for (int i = -1; i < response.length(); i++) {

                                //get localized object of country
                                LocalizedLabelF country = new LocalizedLabelF(activity);
                                // As with statuses, the extra iteration at i = -1 puts "All" with
                                // value "-1" first; n countries from the server give n + 1
                                // entries.
                                if (i == -1) {
                                    country.setValue("-1");
                                    country.setEnglishText("All");
                                    country.setArabicText("الكل");

                                    countriesList.add(country);
                                } else {
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    //create local json object and get values

                                    country.setValue(jsonObj.getString("CountryId"));
                                    country.setEnglishText(jsonObj.getString("CountryLa"));
                                    country.setArabicText(jsonObj.getString("CountryAr"));


                                    countriesList.add(country);
                                }
                            }

                            //fill country spinner in invoice form

                            countryAdapter = new ArrayAdapter<LocalizedLabelF> (activity,
                                                                    android.R.layout.simple_spinner_dropdown_item, countriesList);

                            // A threshold of 1 filters after one typed character; the touch
                            // listener shows the unfiltered list.
                            spinner.setAdapter(countryAdapter);
                            spinner.setThreshold(1);

                        } catch (JSONException e) {
                            // Repeats the cleanup done before the try, so it changes nothing on
                            // this path.
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a lost connection gets a toast; every error hides the bar and clears the
                // touch flag.
                if (error instanceof NoConnectionError) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        // A 401 clears the session and opens MainActivity only when the body holds
                        // a braced JSON object; other statuses pass unchanged to the error
                        // listener.
                        if (error.networkResponse.statusCode == 401) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));

                            try {
                                JSONObject jsonObj = new JSONObject(err.toString().substring(err.toString().indexOf("{"),
                                        err.toString().lastIndexOf("}") + 1));

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            UserSessionStore.clearSession(activity);
                                            Intent i = new Intent(activity, MainActivity.class);
                                            activity.startActivity(i);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                    }
                }
                return error;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };


        // Same timeout, retry count and backoff as every other request in this class.
        countryRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(countryRequest);


    }


    //------------------------------------- function to load invoice vouchers ---------------------------------------------
    public void loadInvoiceVouchers(final RecyclerView voucherRecyclerView, String invoice_number,
                                    String country_id, String groupNumber) {
        // Loads all matching vouchers in one request, with no paging and no scroll listener.
        progressBar.setVisibility(VISIBLE);

        noDataView.setVisibility(GONE);

        // The three filters are URL-encoded; "-1" stands for no filter, as set by the invoice
        // form.
        String URL_INVOICE_VOUCHERS = activity.getString(R.string.api_base_url) + "api/Group/GetVoucherByFilter" + "?" +
                "UO_CODE=-1" + "&" +
                "EA_CODE=-1" + "&" +
                "VoucherID=" + Uri.encode(invoice_number) + "&" +
                "CountryID=" + Uri.encode(country_id) + "&" +
                "GroupID=" + Uri.encode(groupNumber);


        //Creating Json Request
        Request<JSONArray> voucherRequest = new JsonArrayRequest(Request.Method.GET, URL_INVOICE_VOUCHERS, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The adapter is created only in this listener, so nothing is attached to
                        // the RecyclerView until the response arrives.
                        List<VoucherItem> voucherList = new ArrayList<VoucherItem>();


                        Log.v("Hany", "hanyy");
                        try {
                            progressBar.setVisibility(View.GONE);
                            for (int i = 0; i < response.length(); i++) {

                                VoucherItem voucher = new VoucherItem();
                                JSONObject jsonObj = response.getJSONObject(i);
                                //create local json object and get values

                                voucher.setVoucherId(jsonObj.getString("VoucherId"));
                                voucher.setMutamerCount(jsonObj.getString("NumMutamer"));
                                // The issue date is turned into "dd / MM / yyyy" by formatDate, or
                                // kept as received if it does not parse.
                                voucher.setIssueDate(formatDate(jsonObj.getString("IssueDate")));
                                voucher.setGroupId(jsonObj.getString("GroupId"));

                                // Only the status text for the saved language is read and set:
                                // "ar" reads VoucherStatusAr, any other value reads
                                // VoucherStatusLa.
                                if (LocaleHelper.getSavedLanguage(activity).equals("ar")) {
                                    voucher.setStatusAr(jsonObj.getString("VoucherStatusAr"));
                                } else {
                                    voucher.setStatusLa(jsonObj.getString("VoucherStatusLa"));
                                }

                                voucherList.add(voucher);
                                Log.v("Hany2", "hanyy");
                            }


                            // A new adapter replaces any earlier one, so repeated loads do not
                            // stack rows.
                            VoucherAdapter voucherAdapter = new VoucherAdapter(voucherList);
                            voucherRecyclerView.setAdapter(voucherAdapter);

                        } catch (JSONException e) {
                            Log.v("Hany3", "hanyy");
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {
                    Log.v("Hany11", "hanyy");
                } else if (error instanceof ServerError) {
                    Log.v("Hany12", "hanyy");

                } else if (error instanceof AuthFailureError) {
                    Log.v("Hany13", "hanyy");

                } else if (error instanceof ParseError) {
                    Log.v("Hany14", "hanyy");
                    // A ParseError, for example a body that is not a JSON array, is the only error
                    // type that shows the no-data view in this listener.
                    noDataView.setVisibility(View.VISIBLE);

                } else if (error instanceof TimeoutError) {
                    Log.v("Hany16", "hanyy");

                }
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);

            }
        }) {

            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        // A 401 follows the session-clearing path used elsewhere; any other 4xx or
                        // 5xx with a body shows the no-data view on the UI thread.
                        if (error.networkResponse.statusCode == 401) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));

                            try {
                                JSONObject jsonObj = new JSONObject(err.toString().substring(err.toString().indexOf("{"),
                                        err.toString().lastIndexOf("}") + 1));

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            UserSessionStore.clearSession(activity);
                                            Intent i = new Intent(activity, MainActivity.class);
                                            activity.startActivity(i);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                        if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 600) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                            try {


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                    }
                }
                return error;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };
        // Adding request to request queue

        voucherRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Queued on the shared RequestManager queue with the common retry policy.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(voucherRequest);
    }

    /****************************************** activate elm  **********************************************/
    public void loadElmEntries(final RecyclerView elmRecyclerView, String group_code, String passport_number,
                               String moi_number, String mutamer_name, String date) {
        // Resets paging state so the scroll listener starts from page 2 for this new query.
        loadingMore = false;
        pageNumber = 1;

        // Installs a local manager and adapter; the scroll listener and the first-page listener
        // both use these locals.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        elmRecyclerView.setLayoutManager(layoutManager);
        List<ElmItem> elmList = new ArrayList<ElmItem>();
        // The first page fills elmList in place; later pages are added through addEntries.
        ElmAdapter elmAdapter = new ElmAdapter(elmList);
        elmRecyclerView.setAdapter(elmAdapter);

        // The bar is shown and noDataView hidden before any request; both must have been found by
        // initElmResults.
        progressBar.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);



        // Building Parameters
        final String URL_ELM_LIST = activity.getString(R.string.api_base_url) + "api/Group/ElmList" + "?" +
                "P_EE_MOI_NUMBER=" + Uri.encode(moi_number) + "&" +
                "P_M_PASSPORT_NO=" + Uri.encode(passport_number) + "&" +
                "P_M_FULL_NAME=" + Uri.encode(mutamer_name) + "&" +
                "P_GR_CODE=" + Uri.encode(group_code) + "&" +
                "P_EE_ENTRY_DATE=" + Uri.encode(date) + "&" +
                "PageNumber=" + "1" +
                "&" +
                "PageSize=" + "10";

        // Same end-of-list test and loadingMore guard as the group and mutamer lists.
        elmRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    Log.d("viiiiiisiiiible", visibleItemCount + "");
                    Log.d("passsst", pastVisiblesItems + "");
                    Log.d("total", totalItemCount + "");

                    if (((visibleItemCount + pastVisiblesItems) == totalItemCount)) {


                        if (!loadingMore) {
                            loadingMore = true;
                            Log.d("efdsfsdfsdfsdf", nextPageFlag);
                            if (nextPageFlag.equals("Yes")) {
                                pageNumber++;
                                productProgressBar.setVisibility(View.VISIBLE);

                                // Building Parameters
                                final String URL_ELM_LIST = activity.getString(R.string.api_base_url) + "api/Group/ElmList" + "?" +
                                        "P_EE_MOI_NUMBER=" + Uri.encode(moi_number) + "&" +
                                        "P_M_PASSPORT_NO=" + Uri.encode(passport_number) + "&" +
                                        "P_M_FULL_NAME=" + Uri.encode(mutamer_name) + "&" +
                                        "P_GR_CODE=" + Uri.encode(group_code) + "&" +
                                        "P_EE_ENTRY_DATE=" + Uri.encode(date) + "&" +
                                        "PageNumber=" + pageNumber +
                                        "&" +
                                        "PageSize=" + "10";

                                // Same filters as the first page, including the date string as
                                // received, URL-encoded, with the current page number and page
                                // size 10.
                                Request<JSONArray> elmRequest = new JsonArrayRequest(Request.Method.GET, URL_ELM_LIST, null,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                Log.v("Hany", "hanyy");
                                                try {
                                                    List<ElmItem> elmList = new ArrayList<ElmItem>();
                                                    productProgressBar.setVisibility(View.GONE);

                                                    for (int i = 0; i < response.length(); i++) {
                                                        // getContext is this view's context, which the init
                                                        // method set to the activity.
                                                        ElmItem elm = new ElmItem(getContext());
                                                        JSONObject jsonObj = response.getJSONObject(i);
                                                        //create local json object and get values
                                                        elm.setTertiaryText(jsonObj.getString("MOI"));
                                                        // The MOI goes to the tertiary text, the entry date
                                                        // formatted by formatDate to the secondary text, the
                                                        // port names to the localized texts, and the mutamer
                                                        // name to the value.
                                                        elm.setSecondaryText(formatDate(jsonObj.getString("EntryDate")));
                                                        elm.setEnglishText(jsonObj.getString("PortLa"));
                                                        elm.setArabicText(jsonObj.getString("PortAr"));
                                                        elm.setValue(jsonObj.getString("MutamerName"));

                                                        elmList.add(elm);
                                                        Log.v("Hany2", "hanyy");
                                                    }
                                                    // The page is appended through addEntries, and
                                                    // paging is re-enabled only after that.
                                                    elmAdapter.addEntries(elmList);
                                                    loadingMore = false;

                                                } catch (JSONException e) {
                                                    Log.v("Hany3", "hanyy");
                                                    productProgressBar.setVisibility(View.GONE);
                                                    loadingMore = false;

                                                    e.printStackTrace();

                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error instanceof NetworkError) {
                                            Log.v("Hany11", "hanyy");
                                        } else if (error instanceof ServerError) {
                                            Log.v("Hany12", "hanyy");

                                        } else if (error instanceof AuthFailureError) {
                                            Log.v("Hany13", "hanyy");

                                        } else if (error instanceof ParseError) {
                                            Log.v("Hany14", "hanyy");

                                        } else if (error instanceof TimeoutError) {
                                            Log.v("Hany16", "hanyy");

                                        }
                                        error.printStackTrace();
                                        productProgressBar.setVisibility(View.GONE);
                                        // Stepping back keeps the next scroll on the page that
                                        // failed.
                                        pageNumber--;
                                        loadingMore = false;

                                    }
                                }) {
                                    @Override
                                    protected VolleyError parseNetworkError(final VolleyError error) {
                                        if (error.networkResponse != null) {
                                            if (error.networkResponse.data != null) {
                                                if (error.networkResponse.statusCode == 401) {
                                                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));

                                                    try {
                                                        JSONObject jsonObj = new JSONObject(err.toString().substring(err.toString().indexOf("{"),
                                                                err.toString().lastIndexOf("}") + 1));

                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {

                                                                    UserSessionStore.clearSession(activity);
                                                                    Intent i = new Intent(activity, MainActivity.class);
                                                                    activity.startActivity(i);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return err;
                                                }
                                                // Unlike the group and mutamer paging paths, this
                                                // branch hides progressBar, not productProgressBar,
                                                // before showing the no-data view.
                                                if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 600) {
                                                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                                                    try {


                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    progressBar.setVisibility(View.GONE);
                                                                    noDataView.setVisibility(View.VISIBLE);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return err;
                                                }
                                            }
                                        }
                                        return error;
                                    }
                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                                        String jsonString = null;
                                        try {
                                            jsonString = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                                            JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                                            nextPageFlag = object.getString("NextPage");
                                            Log.d("fdsfdsfsdfsd", nextPageFlag);

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                        return super.parseNetworkResponse(response);
                                    }
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<String, String>();

                                        headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());


                                        return headers;
                                    }
                                };


                                // Adding request to request queue
                                elmRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(elmRequest);

                            }
                        }
                    }

                }}
        });

        // The URL used here is the page-1 one built before the scroll listener, not the shadowing
        // copy inside the listener.
        Log.d("urlllllllllllllllllll", URL_ELM_LIST);
        //Creating Json Request
        Request<JSONArray> elmRequest = new JsonArrayRequest(Request.Method.GET, URL_ELM_LIST, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("Hany", "hanyy");
                        try {
                            progressBar.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                // Rows are parsed with the same key mapping as next pages; a
                                // missing key stops the loop and leaves the earlier rows.
                                ElmItem elm = new ElmItem(getContext());
                                JSONObject jsonObj = response.getJSONObject(i);
                                //create local json object and get values

                                elm.setTertiaryText(jsonObj.getString("MOI"));
                                elm.setSecondaryText(formatDate(jsonObj.getString("EntryDate")));
                                elm.setEnglishText(jsonObj.getString("PortLa"));
                                elm.setArabicText(jsonObj.getString("PortAr"));
                                elm.setValue(jsonObj.getString("MutamerName"));


                                elmList.add(elm);
                                Log.v("Hany2", "hanyy");
                            }
                            // Notifies once after the loop, so rows added before a JSON error stay
                            // in the list but are not redrawn.
                            elmAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            Log.v("Hany3", "hanyy");
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    Log.v("Hany11", "hanyy");
                } else if (error instanceof ServerError) {
                    Log.v("Hany12", "hanyy");

                } else if (error instanceof AuthFailureError) {
                    Log.v("Hany13", "hanyy");

                } else if (error instanceof ParseError) {
                    Log.v("Hany14", "hanyy");

                } else if (error instanceof TimeoutError) {
                    Log.v("Hany16", "hanyy");

                }
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        // The first page has no 401 branch; any 4xx or 5xx with a body shows the
                        // no-data view.
                        if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 600) {
                            final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                            try {


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return err;
                        }
                    }
                }
                return error;
            }
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                String jsonString = null;
                try {
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));

                    JSONObject object = new JSONObject(response.headers.get("Paging-Headers"));
                    nextPageFlag = object.getString("NextPage");
                    Log.d("fdsfdsfsdfsd", nextPageFlag);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());

                return headers;
            }
        };


        // Adding request to request queue
        elmRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // The first page's Paging-Headers header sets nextPageFlag for the scroll listener
        // attached above.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(elmRequest);

    }

    /**
     * Inflates the voucher results layout and, only for activity_invoice_data_result, loads the
     * filtered vouchers.
     */
    public void initInvoiceResults(Activity context, int layout, String invoice_number, String country, String group_num) {
        this.activity = context;
        this.layoutId = layout;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        //if active activity is invoice results , initiate it
        if (layout == R.layout.activity_invoice_data_result) {

            // productProgressBar is not looked up, since loadInvoiceVouchers has no paging.
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            noDataView = view.findViewById(R.id.no_data);


            // The invoice number, country and group number are sent as given; the invoice form
            // uses "-1" for each blank filter.
            loadInvoiceVouchers(recyclerView, invoice_number, country, group_num);
        }
    }

    /**
     * Inflates a results layout and loads Elm entries without checking the layout id. The layout
     * must therefore contain recycler_view, no_data and product_progress, or loadElmEntries throws
     * NullPointerException.
     */
    public void initElmResults(Activity context, int layout, String group_code, String passport_num
            , String moi_num, String mutamerName,String date) {
        this.activity = context;
        this.layoutId = layout;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layout, this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);


        // The layout manager set here is replaced when loadElmEntries installs its own.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        noDataView = view.findViewById(R.id.no_data);

        // Needed for next-page requests, which show and hide this bar.
        productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);

        Log.d("Mutamer", "code" + group_code);
        Log.d("Mutamer", "passport" + passport_num);
        Log.d("Mutamer", "moi" + moi_num);
        Log.d("Mutamer", "name" + mutamerName);

        // The date string is passed through as received and URL-encoded in the request.
        loadElmEntries(recyclerView, group_code, passport_num, moi_num, mutamerName, date);

    }

}
