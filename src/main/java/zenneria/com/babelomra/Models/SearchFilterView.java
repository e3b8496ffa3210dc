/*
 * A LinearLayout that builds one of several screens, chosen by the layout resource handed to a
 * setup method. The search forms fill autocomplete fields from lookup lists fetched over Volley,
 * track the chosen ids, and start a results activity with the filter values as intent extras. The
 * results screens fetch JSON lists from the same API into a RecyclerView and request further pages
 * as the user scrolls, sharing the nextPage, pageNumber and loading fields. Each request sends an
 * Authorization header built from the session's token type and access token. A setup method must
 * run first, with an Activity as context, because every later step reads the views and context it
 * stores.
 */
package zenneria.com.babelomra.Models;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ElmAdapter;
import app.adapter.GroupsAdapter;
import app.adapter.MutamerAdapter;
import app.adapter.VoucherAdapter;

import app.model.Mutamer;
import model.CompanyItem;
import model.Country;
import model.ElmItem;
import model.GroupItem;
import model.StatusItem;
import model.VoucherItem;

import app.search.forms.LocaleHelper;
import app.search.forms.NetworkUtils;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Mutamer_results;
import zenneria.com.babelomra.activity.Reports_results;
import zenneria.com.babelomra.activity.invoice_data_result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * The only constructor inflates nothing, so the view stays empty until setupLayout or one of the
 * setup...Results methods inflates a layout into it. Later code casts context to Activity for
 * window flags, runOnUiThread and the session lookup, so those methods must be given an Activity.
 */
public class SearchFilterView extends LinearLayout {
    /**
     * Set by whichever setup method ran last; every listener and request built afterwards reads
     * it, so nothing here works before a setup call.
     */
    Context context;
    /**
     * The layout resource that was inflated. setupLayout and the results setups branch on it to
     * decide which views to look up and wire.
     */
    int layoutId;
    EditText groupCodeEdit;
    EditText invoiceNumberEdit;
    AppCompatAutoCompleteTextView companyEdit;
    AppCompatAutoCompleteTextView statusEdit;
    AppCompatAutoCompleteTextView countryEdit;
    TextView groupCodeLabel;
    TextView companyLabel;
    TextView statusLabel;
    TextView passportLabel;
    TextView mutamerNameLabel;
    TextView moiLabel;
    TextView countryLabel;
    TextView dateLabel;
    TextView invoiceNumberLabel;
    TextView groupNumberLabel;
    EditText groupNumberEdit;
    /**
     * Display text of the picked reports date in month/day/year order, e.g. 03/05/2024. It is
     * written only by the date picker callback.
     */
    String dateText;
    /**
     * Stays null until a date is picked. The reports search sends dateBuilder.toString() whenever
     * dateEdit holds text, so it relies on the picker having filled this first.
     */
    StringBuilder dateBuilder = null;

    GroupsAdapter groupAdapter;
    MutamerAdapter mutamerAdapter;

    EditText passportEdit;
    EditText mutamerNameEdit;
    EditText moiEdit;
    EditText dateEdit;
    /**
     * Each id moves through three states: "" at start, "-1" after any typed edit of its field, and
     * the lookup value after a dropdown pick. The search buttons turn an empty field, or a null or
     * blank id, into "-1".
     */
    String selectedCompanyId = "", selectedStatusId = "", selectedCountryId = "";

    /**
     * Paging flag shared by the group, mutamer and Elm lists, copied from the NextPage key of the
     * Paging-Headers response header. A further page is requested only when it equals "Yes", and
     * it stays "" until a response has been parsed.
     */
    String nextPage = "";
    /**
     * Page last asked for. The scroll listeners raise it before sending a request and lower it
     * again when that request fails, so the next scroll asks for the same page.
     */
    int pageNumber = 1;
    public Button searchGroupButton;
    public Button searchMutamerButton;
    public Button searchReportsButton;
    public Button searchInvoiceButton;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Set to true while a follow-up page is in flight, so repeated onScrolled calls at the list
     * end do not send the same page twice.
     */
    boolean loading;

    /**
     * progressBar covers lookups and first pages, while productProgressBar marks follow-up pages.
     * Only the group, mutamer and Elm results setups look up productProgressBar.
     */
    ProgressBar progressBar;
    ProgressBar productProgressBar;
    /**
     * These adapters stay null until their lookup response arrives. The group search button relies
     * on that: reading a null adapter throws the NullPointerException its catch handles.
     */
    ArrayAdapter<Country> countryAdapter;
    ArrayAdapter<CompanyItem> companyAdapter;
    ArrayAdapter<StatusItem> statusAdapter;

    /**
     * The no-data view is hidden when a list request starts and shown from error paths. It only
     * exists on the results layouts, so the list loaders need a results setup first.
     */
    View noDataView;


    /**
     * Inflates nothing; callers must follow this with a setup method before using any field.
     */
    public SearchFilterView(Context context) {
        super(context);
    }

    /**
     * Format date and make it human-readable.
     *
     * @param txt "2016-01-11T16:21:40"
     * @return "11 / 01 / 2016"
     */
    private String formatDate(String txt) {
        // Both formats use the device's default locale. DateFormat.parse reads from the start of
        // the string and ignores trailing text, so a value such as "2016-01-11T16:21:40.5" still
        // becomes 11 / 01 / 2016.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd / MM / yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(txt);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not fit the pattern, such as "2016-01-11" with no T part, comes
            // back unchanged, so the list shows the raw server text instead of failing.
            return txt;
        }
        return simpleDateFormat2.format(date);
    }

    /**
     * Encodes a single query value as UTF-8 form text, so "ab cd&x" becomes "ab+cd%26x" and user
     * input cannot add or split parameters. Non-Latin letters become percent-escaped UTF-8 bytes.
     * String.valueOf turns a null argument into the four letters "null", which are then sent as
     * text.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback that sends the value unencoded if UTF-8 encoding throws.
            return String.valueOf(value);
        }
    }

    /**
     * Fetches the group status lookup and attaches it to the given field as an autocomplete list,
     * with an "All" entry first. Success and failure both hide the bar and restore touch.
     */
    private void loadGroupStatuses(final AutoCompleteTextView inputView) {
        // Shows the bar and makes the window ignore touches while the lookup loads. The isShown
        // check keeps a bar that is already on screen from being set again; the flag is cleared by
        // the first response or error that arrives.
        if(!progressBar.isShown()) {
            progressBar.setVisibility(VISIBLE);
            ((Activity) context)
                    .getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // The base address comes from the api_base_url string resource, so every endpoint here
        // changes with that one resource.
        String url = context.getString(R.string.api_base_url) + "api/Lookup/GetGroupStatus";
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ((Activity) context)
                                .getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // List items keep both language texts; which one the dropdown shows is up
                        // to the StatusItem type, which receives the context.
                        List<StatusItem> labels = new ArrayList<>();
                        try {
                            progressBar.setVisibility(GONE);
                            // The loop starts at -1 to put an "All" entry with value "-1" first.
                            // For a response of 3 statuses the list holds 4 entries with All at
                            // index 0, and picking All sends the same "-1" the search uses for no
                            // filter.
                            for (int i = -1; i < response.length(); i++) {
                                StatusItem statusItem = new StatusItem(context);

                                if (i == -1) {
                                    statusItem.setValue("-1");
                                    statusItem.setEnglishText("All");
                                    statusItem.setArabicText("الكل");
                                    labels.add(statusItem);
                                } else {
                                    JSONObject item = response.getJSONObject(i);
                                    // The keys StateId, DescLa and DescAr are required. getString
                                    // throws JSONException when one is missing, which skips
                                    // creating the adapter, so statusAdapter keeps its previous
                                    // value, null on the first load.
                                    statusItem.setValue(item.getString("StateId"));
                                    statusItem.setEnglishText(item.getString("DescLa"));
                                    statusItem.setArabicText(item.getString("DescAr"));
                                    labels.add(statusItem);
                                }
                            }
                            // A fresh adapter replaces any earlier one on each load. The group
                            // search check reads this field's count.
                            statusAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels);
                            inputView.setAdapter(statusAdapter);
                            // A threshold of 1 starts filtering suggestions after the first typed
                            // character.
                            inputView.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((Activity) context)
                                .getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // On failure no adapter is created, so statusAdapter stays null and a
                        // later group search click ends in the NullPointerException branch, which
                        // may reload the lookups.
                        progressBar.setVisibility(GONE);
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, so the header uses the
                // session values current at that moment. The value is token type, a space, then
                // the access token.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };
        // DefaultRetryPolicy(50000, 1, 1.0f) gives a 50 000 ms first timeout and one retry. Volley
        // raises the timeout by current × multiplier, so the retry waits 100 000 ms, and an
        // unreachable server reaches the error listener after about 150 s. The same policy is used
        // for every request below.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Requests go to the shared queue obtained from RequestManager with the application
        // context, and their callbacks run when Volley delivers on the main thread.
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);
    }

    /**
     * Build up the view
     *
     * @param context  make
     * @param layoutId sure you call this method before manipulating any inside view,
     *                 layoutId represents which call of the manipulation is needed
     */
    public void setupLayout(Context context, int layoutId) {
        // Context and layoutId are stored before anything else because the loaders and click
        // listeners started below read both fields.
        this.layoutId = layoutId;
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, this);
        // progressBar is looked up for every layout since loadCompanies, loadCountries and
        // loadGroupStatuses all show it. Each search layout therefore needs a view with id
        // progressbar.
        progressBar = view.findViewById(R.id.progressbar);
        // Group search form: group code, company, status and country fields, three lookups, and a
        // button that starts Group_Results.
        if (layoutId == R.layout.activity_group_operations) {
            this.groupCodeEdit = (EditText) view.findViewById(R.id.group_code_edit);
            this.groupCodeLabel = (TextView) view.findViewById(R.id.group_code);
            this.groupCodeLabel.setVisibility(VISIBLE);
            this.groupCodeEdit.setVisibility(VISIBLE);
            this.companyEdit = (AppCompatAutoCompleteTextView) view.findViewById(R.id.company_name_edit);
            this.companyLabel = (TextView) view.findViewById(R.id.company_name);
            this.companyEdit.setVisibility(VISIBLE);
            this.companyLabel.setVisibility(VISIBLE);
            this.statusEdit = (AppCompatAutoCompleteTextView) view.findViewById(R.id.Status_edit);
            this.statusLabel = (TextView) view.findViewById(R.id.Status);
            this.statusEdit.setVisibility(VISIBLE);
            this.statusLabel.setVisibility(VISIBLE);
            this.countryEdit = (AppCompatAutoCompleteTextView) view.findViewById(R.id.country_edit);
            this.countryLabel = (TextView) view.findViewById(R.id.country);
            this.countryLabel.setVisibility(VISIBLE);
            this.countryEdit.setVisibility(VISIBLE);
            this.searchGroupButton = (Button) view.findViewById(R.id.group_search_submit);
            Button searchByAgent = (Button) view.findViewById(R.id.group_search_by_agent);
            // This form hides the agent-search button, so only the plain search button is active.
            searchByAgent.setVisibility(GONE);
            this.searchGroupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ArrayAdapter.getCount reports the currently filtered entries. A count of
                        // 0 with non-empty text means the typed text, such as "zzz", matches no
                        // lookup entry, so a toast shows and nothing launches. A lookup that has
                        // not arrived leaves its adapter null, which throws into the catch below.
                        if (statusAdapter.getCount() <= 0 && !statusEdit.getText().toString().trim().equals(""))
                            Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                        else if (countryAdapter.getCount() <= 0 && !countryEdit.getText().toString().trim().equals(""))
                            Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                        else if (companyAdapter.getCount() <= 0 && !companyEdit.getText().toString().trim().equals(""))
                            Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                        else {
                            Intent groupIntent = new Intent(context, Group_Results.class);
                            // An empty group code is sent as "-1". Otherwise the text goes as
                            // typed, untrimmed.
                            if (groupCodeEdit.getText().toString().trim().equals(""))
                                groupIntent.putExtra("group_code", "-1");
                            else
                                groupIntent.putExtra("group_code", groupCodeEdit.getText().toString());

                            try {
                                // Sends "-1" when the field is empty or no id is held. Otherwise
                                // it sends selectedCompanyId, which is "-1" after free typing or
                                // the picked company's value. The status and country checks below
                                // follow the same rule.
                                if (companyEdit.getText().toString().trim().equals("") || selectedCompanyId == null || selectedCompanyId.trim().equals(""))
                                    groupIntent.putExtra("company_name", "-1");
                                else
                                    groupIntent.putExtra("company_name", selectedCompanyId);

                                if (statusEdit.getText().toString().trim().equals("") || selectedStatusId == null || selectedStatusId.trim().equals(""))
                                    groupIntent.putExtra("status", "-1");
                                else
                                    groupIntent.putExtra("status", selectedStatusId);

                                if (countryEdit.getText().toString().trim().equals("") || selectedCountryId == null || selectedCountryId.trim().equals(""))
                                    groupIntent.putExtra("country", "-1");
                                else
                                    groupIntent.putExtra("country", selectedCountryId);

                            } catch (Exception ignored) {
                            }

                            // Group_Results receives the extras group_code, company_name, status
                            // and country, each either a real value or "-1".
                            context.startActivity(groupIntent);
                        }
                    } catch (NullPointerException e) {
                        // A lookup list is not loaded yet; reload the lookups if we are back online
                        if (NetworkUtils.hasInternetConnection(context)) {
                            // The three lookups are requested again only when
                            // NetworkUtils.offlineCount is non-zero, and the counter is then
                            // zeroed so the next failed click does not repeat them.
                            if (NetworkUtils.offlineCount != 0) {
                                loadCompanies(companyEdit);
                                loadCountries(countryEdit);
                                loadGroupStatuses(statusEdit);
                                NetworkUtils.offlineCount = 0;
                            }
                            Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The three lookups run at the same time, and each assigns its adapter when its own
            // response arrives. The search button can be pressed before all three have finished.
            loadCompanies(companyEdit);
            loadCountries(countryEdit);
            loadGroupStatuses(statusEdit);

            // Any text change resets the status id to "-1". When the user picks a suggestion,
            // AutoCompleteTextView replaces the text first, which fires this reset, and then calls
            // the item click listener, so a pick ends holding the real id. Typing afterwards
            // reverts to "-1".
            statusEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedStatusId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            countryEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCountryId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            companyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCompanyId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // A touch opens the full list without typing. Returning false lets normal touch
            // handling, such as focus and cursor placement, still run.
            statusEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    statusEdit.showDropDown();
                    return false;
                }
            });

            statusEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position refers to the adapter's current filtered entries, so
                    // getItemAtPosition returns the entry that was shown and tapped.
                    StatusItem item = (StatusItem) parent.getItemAtPosition(position);
                    selectedStatusId = item.getValue();
                }
            });

            companyEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    companyEdit.showDropDown();
                    return false;
                }
            });

            companyEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem item = (CompanyItem) parent.getItemAtPosition(position);
                    selectedCompanyId = item.getValue();
                }
            });

            countryEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    countryEdit.showDropDown();
                    return false;
                }
            });


            countryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Country item = (Country) parent.getItemAtPosition(position);
                    selectedCountryId = item.getValue();
                }
            });

        } else if (layoutId == R.layout.activity_invoice_filter) {
            invoiceNumberLabel = view.findViewById(R.id.invoice_filter_number_txt);
            invoiceNumberEdit = view.findViewById(R.id.invoice_filter_number);
            invoiceNumberLabel.setVisibility(VISIBLE);
            invoiceNumberEdit.setVisibility(VISIBLE);

            companyLabel = view.findViewById(R.id.invoice_filter_company_name_txt);
            companyLabel.setVisibility(VISIBLE);
            companyEdit = view.findViewById(R.id.invoice_filter_company_name_spinner_data);
            companyEdit.setVisibility(VISIBLE);

            // The same reset-then-pick rule as the group form holds for this company field.
            companyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCompanyId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Opens the company list on touch. Returning false keeps the normal touch handling.
            companyEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    companyEdit.showDropDown();
                    return false;
                }
            });

            companyEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem item = (CompanyItem) parent.getItemAtPosition(position);
                    selectedCompanyId = item.getValue();
                }
            });

            countryLabel = view.findViewById(R.id.invoice_filter_country_txt);
            countryEdit = view.findViewById(R.id.invoice_filter_country_spinner_data);
            countryLabel.setVisibility(VISIBLE);
            countryEdit.setVisibility(VISIBLE);


            // Countries and companies are fetched for this form. Each response fills its own field
            // whenever it arrives.
            loadCountries(countryEdit);
            loadCompanies(companyEdit);

            // Any typed edit sets the country id back to "-1" until a suggestion is picked again.
            countryEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCountryId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            countryEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    countryEdit.showDropDown();
                    return false;
                }
            });


            countryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Country item = (Country) parent.getItemAtPosition(position);
                    selectedCountryId = item.getValue();
                }
            });

            groupNumberLabel = view.findViewById(R.id.invoice_filter_group_number_txt);
            groupNumberEdit = view.findViewById(R.id.invoice_filter_group_number_data);
            groupNumberLabel.setVisibility(VISIBLE);
            groupNumberEdit.setVisibility(VISIBLE);

            // The search button is looked up by id search_sumbit4 in the invoice layout.
            searchInvoiceButton = view.findViewById(R.id.search_sumbit4);

            searchInvoiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // invoice_data_result receives invoice_number, company_id, country_id and
                    // group_number. Each empty field becomes "-1".
                    Intent invoiceIntent = new Intent(context, invoice_data_result.class);
                    if (invoiceNumberEdit.getText().toString().trim().equals(""))
                        invoiceIntent.putExtra("invoice_number", "-1");
                    else
                        invoiceIntent.putExtra("invoice_number", invoiceNumberEdit.getText().toString());

                    if (companyEdit.getText().toString().trim().equals("") || selectedCompanyId == null || selectedCompanyId.trim().equals(""))
                        invoiceIntent.putExtra("company_id", "-1");
                    else
                        invoiceIntent.putExtra("company_id", selectedCompanyId);

                    if (countryEdit.getText().toString().trim().equals("") || selectedCountryId == null || selectedCountryId.trim().equals(""))
                        invoiceIntent.putExtra("country_id", "-1");
                    else
                        invoiceIntent.putExtra("country_id", selectedCountryId);

                    // The group number is sent as typed when present, without trimming.
                    if (groupNumberEdit.getText().toString().trim().equals(""))
                        invoiceIntent.putExtra("group_number", "-1");
                    else
                        invoiceIntent.putExtra("group_number", groupNumberEdit.getText().toString());

                    context.startActivity(invoiceIntent);
                }
            });

        } else if (layoutId == R.layout.activity_reports_filter) {
            // Reports search form: passport, MOI, mutamer name, group code, company and date. Only
            // the company field has a lookup list.
            passportLabel = view.findViewById(R.id.report_filter_pass_no);
            passportEdit = view.findViewById(R.id.report_filter_pass_no_edit);
            passportLabel.setVisibility(VISIBLE);
            passportEdit.setVisibility(VISIBLE);
            moiLabel = view.findViewById(R.id.report_filter_moi_no);
            moiEdit = view.findViewById(R.id.report_filter_moi_edit);
            moiLabel.setVisibility(VISIBLE);
            moiEdit.setVisibility(VISIBLE);

            mutamerNameLabel = view.findViewById(R.id.report_filter_muatmer_name);
            mutamerNameEdit = view.findViewById(R.id.report_filter_mutamer_name_edit);
            mutamerNameLabel.setVisibility(VISIBLE);
            mutamerNameEdit.setVisibility(VISIBLE);

            groupCodeLabel = view.findViewById(R.id.report_filter_group_code);
            groupCodeEdit = view.findViewById(R.id.report_filter_group_code_edit);
            groupCodeEdit.setVisibility(VISIBLE);
            groupCodeLabel.setVisibility(VISIBLE);

            companyLabel = view.findViewById(R.id.report_filter_company_name);
            companyEdit = view.findViewById(R.id.report_filter_company_name_edit);
            companyEdit.setVisibility(VISIBLE);
            companyLabel.setVisibility(VISIBLE);

            dateLabel = view.findViewById(R.id.report_filter_date_txt);
            dateEdit = view.findViewById(R.id.report_filter_date_edit);
            dateLabel.setVisibility(VISIBLE);
            dateEdit.setVisibility(VISIBLE);

            // Tapping the date field opens a picker. The value only changes through that picker
            // callback, which also builds dateBuilder.
            dateEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date from the device calendar.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
// date picker dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.datepicker,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // set day of month , month and year value in the edit text
                                    DecimalFormat df = new DecimalFormat("00");
                                    // monthOfYear is 0-based, hence the +1. Picking 5 March 2024
                                    // gives monthOfYear 2 and dateText "03/05/2024"; the "00"
                                    // pattern pads to two digits and leaves a four-digit year
                                    // whole.
                                    dateText = df.format(monthOfYear + 1) + "/" + df.format(dayOfMonth) + "/" + df.format(year);

                                    dateEdit.setText(dateText);

                                    // dateBuilder is rebuilt from numbers parsed with an
                                    // English-locale formatter, separate from dateText, which is
                                    // formatted with the default locale.
                                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
                                    // The pattern splits on a slash and any spaces after it, so
                                    // "03/05/2024" gives the parts 03, 05 and 2024.
                                    String[] dateSplit = dateText.split("/\\s*");
                                    try {
                                        dateBuilder = new StringBuilder();
                                        for (String dateNum : dateSplit) {
                                            Number num = formatter.parse(dateNum);
                                            // A slash goes before every part except the first, so
                                            // three parts rejoin as a/b/c.
                                            if (dateBuilder.length() != 0) {
                                                dateBuilder.append("/");
                                            }
                                            // Parsing drops leading zeros (03 becomes 3), so
                                            // one-digit numbers get their zero back and the result
                                            // matches the two-digit form, e.g. 03/05/2024.
                                            if (num.toString().length() == 1) {
                                                dateBuilder.append(0);
                                                dateBuilder.append(num);
                                            } else {
                                                dateBuilder.append(num);
                                            }
                                        }
                                    } catch (ParseException ignored) {
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });


            // Reports need only the company lookup; passport, MOI, name and group code are free
            // text.
            loadCompanies(companyEdit);

            // Any typed edit resets the company id to "-1"; a dropdown pick then stores the real
            // value.
            companyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCompanyId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            companyEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    companyEdit.showDropDown();
                    return false;
                }
            });

            companyEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem item = (CompanyItem) parent.getItemAtPosition(position);
                    selectedCompanyId = item.getValue();
                }
            });


            // The reports search button is looked up by id search_sumbit3.
            searchReportsButton = (Button) view.findViewById(R.id.search_sumbit3);

            searchReportsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports_results receives group_code, passport_number, mutamer_name,
                    // moi_number, date and company_name.
                    Intent reportsIntent = new Intent(context, Reports_results.class);

                    if (groupCodeEdit.getText().toString().trim().equals(""))
                        reportsIntent.putExtra("group_code", "-1");
                    else
                        reportsIntent.putExtra("group_code", groupCodeEdit.getText().toString());

                    if (passportEdit.getText().toString().trim().equals(""))
                        reportsIntent.putExtra("passport_number", "-1");
                    else
                        reportsIntent.putExtra("passport_number", passportEdit.getText().toString());

                    // An empty name is sent as "" rather than "-1", unlike the other fields.
                    if (mutamerNameEdit.getText().toString().trim().equals(""))
                        reportsIntent.putExtra("mutamer_name", "");
                    else
                        reportsIntent.putExtra("mutamer_name", mutamerNameEdit.getText().toString());

                    if (moiEdit.getText().toString().trim().equals(""))
                        reportsIntent.putExtra("moi_number", "-1");
                    else
                        reportsIntent.putExtra("moi_number", moiEdit.getText().toString());

                    // An empty date becomes "-1". Otherwise the picker-built dateBuilder is sent,
                    // not the displayed text.
                    if (dateEdit.getText().toString().trim().equals(""))
                        reportsIntent.putExtra("date", "-1");
                    else
                        reportsIntent.putExtra("date", dateBuilder.toString());

                    try {
                        if (companyEdit.getText().toString().trim().equals("") || selectedCompanyId == null || selectedCompanyId.trim().equals(""))
                            reportsIntent.putExtra("company_name", "-1");
                        else
                            reportsIntent.putExtra("company_name", selectedCompanyId);
                    } catch (Exception ignored) {
                    }
                    context.startActivity(reportsIntent);
                }
            });
        } else if (layoutId == R.layout.activity_mutamer__filter) {

            // Mutamer search form: group code, passport, company and mutamer name. It has one
            // company lookup and a button that starts Mutamer_results.
            groupCodeLabel = view.findViewById(R.id.group_code);
            groupCodeEdit = view.findViewById(R.id.group_code_edit);
            groupCodeEdit.setVisibility(VISIBLE);
            groupCodeLabel.setVisibility(VISIBLE);


            passportLabel = view.findViewById(R.id.passport_number_txt);
            passportEdit = view.findViewById(R.id.passport_edit);
            passportLabel.setVisibility(VISIBLE);
            passportEdit.setVisibility(VISIBLE);

            companyLabel = view.findViewById(R.id.company_txt);
            companyEdit = view.findViewById(R.id.company_edit);
            companyEdit.setVisibility(VISIBLE);
            companyLabel.setVisibility(VISIBLE);

            mutamerNameLabel = view.findViewById(R.id.mutamer_name);
            mutamerNameEdit = view.findViewById(R.id.mutamer_name_edit);
            mutamerNameLabel.setVisibility(VISIBLE);
            mutamerNameEdit.setVisibility(VISIBLE);

            searchMutamerButton = (Button) view.findViewById(R.id.search_sumbit);

            // Only companies are fetched for this form.
            loadCompanies(companyEdit);

            // Typing resets the company id to "-1" until a suggestion is picked.
            companyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    selectedCompanyId = "-1";
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // A touch on the company field opens its full list, and normal touch handling still
            // runs.
            companyEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    companyEdit.showDropDown();
                    return false;
                }
            });

            companyEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem item = (CompanyItem) parent.getItemAtPosition(position);
                    selectedCompanyId = item.getValue();
                }
            });


            // Mutamer_results receives group_code, passport_number, mutamer_name and company_name.
            // An empty name is sent as "", the other empty fields as "-1".
            searchMutamerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent mutamerIntent = new Intent(context, Mutamer_results.class);
                    if (groupCodeEdit.getText().toString().trim().equals(""))
                        mutamerIntent.putExtra("group_code", "-1");
                    else
                        mutamerIntent.putExtra("group_code", groupCodeEdit.getText().toString());

                    if (passportEdit.getText().toString().trim().equals(""))
                        mutamerIntent.putExtra("passport_number", "-1");
                    else
                        mutamerIntent.putExtra("passport_number", passportEdit.getText().toString());

                    if (mutamerNameEdit.getText().toString().trim().equals(""))
                        mutamerIntent.putExtra("mutamer_name", "");
                    else
                        mutamerIntent.putExtra("mutamer_name", mutamerNameEdit.getText().toString());

                    try {
                        if (companyEdit.getText().toString().trim().equals("") || selectedCompanyId == null || selectedCompanyId.trim().equals(""))
                            mutamerIntent.putExtra("company_name", "-1");
                        else
                            mutamerIntent.putExtra("company_name", selectedCompanyId);
                    } catch (Exception ignored) {
                    }

                    context.startActivity(mutamerIntent);
                }
            });
        }

        // When this method is given the group results layout, it only prepares the list with a
        // vertical layout manager; the data loading lives in setupGroupResults.
        if (layoutId == R.layout.activity_group__results) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Build up the Results of group view
     *
     * @param context   make
     * @param layoutId  sure you call this method before manipulating any inside view,
     *                  layoutId represents which call of the manipulation is needed
     * @param groupCode to be passed to query parameter of request.
     * @param uoCode    to be passed to query parameter of request.
     * @param countryId to be passed to query parameter of request.
     * @param groupState to be passed to query parameter of request.
     */
    public void setupGroupResults(Context context, int layoutId, String groupCode, String uoCode, String countryId, String groupState) {
        // Stores context and layoutId, inflates the layout, and for the group results layout finds
        // the views loadGroupList uses before calling it. noDataView and productProgressBar must
        // be set first, because both the scroll listener and the error paths touch them.
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, this);
        if (layoutId == R.layout.activity_group__results) {
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            this.recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            this.layoutManager = new LinearLayoutManager(context);
            this.progressBar = view.findViewById(R.id.progressbar);
            this.productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.noDataView = view.findViewById(R.id.no_data);
            // The four filters become query parameters: uoCode as P_GR_UO_CODE, groupCode as
            // P_GR_CODE, countryId as P_GR_FROM_COUNTRY_ID and groupState as P_GT_GR_STATE.
            this.loadGroupList(this.recyclerView, groupCode, uoCode, countryId, groupState);
        }
    }

    /**
     * Build up the Results of mutamer view
     *
     * @param context      make
     * @param layoutId     sure you call this method before manipulating any inside view,
     *                     layoutId represents which call of the manipulation is needed
     * @param groupCode    to be passed to query parameter of request.
     * @param passportNo   to be passed to query parameter of request.
     * @param uaCode       to be passed to query parameter of request.
     * @param mutamerName  to be passed to query parameter of request.
     */
    public void setupMutamerResults(Activity context, int layoutId, String groupCode, String passportNo, String uaCode, String mutamerName) {
        // Same pattern for the mutamer results layout. progressBar is looked up for any layout,
        // the rest only for activity_mutamer_results.
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, this);
        this.progressBar = view.findViewById(R.id.progressbar);
        if (layoutId == R.layout.activity_mutamer_results) {
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            this.recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            this.layoutManager = new LinearLayoutManager(context);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.noDataView = view.findViewById(R.id.no_data);
            this.productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);
            // The arguments become query parameters: uaCode as P_M_UO_CODE, groupCode as
            // P_M_MUTAMER_GROUP, passportNo as P_M_PASSPORT_NO and mutamerName as P_M_FULL_NAME.
            this.loadMutamerList(this.recyclerView, groupCode, passportNo, uaCode, mutamerName);
        }
    }

    /**
     * Fetches the company lookup into the given field, with "All" (value "-1") first, and stores
     * the adapter in companyAdapter. It uses the same touch blocking and bar handling as
     * loadGroupStatuses.
     */
    void loadCompanies(final AutoCompleteTextView inputView) {
        if(!progressBar.isShown()) {
            progressBar.setVisibility(VISIBLE);
            ((Activity) context)
                    .getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        String url = context.getString(R.string.api_base_url) + "api/Lookup/GetCompany";
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        progressBar.setVisibility(GONE);
                        ((Activity) context)
                                .getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Entries need the keys CompanyId, DescLa and DescAr; a missing key aborts
                        // the whole list through JSONException.
                        List<CompanyItem> companyList = new ArrayList<>();
                        try {
                            ((Activity) context)
                                    .getWindow()
                                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // Index -1 adds the "All" entry, so n companies give n+1 entries.
                            for (int i = -1; i < array.length(); i++) {
                                CompanyItem companyItem = new CompanyItem(context);
                                if (i == -1) {
                                    companyItem.setValue("-1");
                                    companyItem.setEnglishText("All");
                                    companyItem.setArabicText("الكل");
                                    companyList.add(companyItem);
                                } else {
                                    JSONObject object = array.getJSONObject(i);
                                    companyItem.setValue(object.getString("CompanyId"));
                                    companyItem.setEnglishText(object.getString("DescLa"));
                                    companyItem.setArabicText(object.getString("DescAr"));
                                    companyList.add(companyItem);
                                }
                            }
                            companyAdapter = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_dropdown_item, companyList);
                            // The dropdown rows use the same built-in layout as the adapter's item
                            // layout.
                            companyAdapter.setDropDownViewResource(
                                    android.R.layout.simple_spinner_dropdown_item);
                            inputView.setAdapter(companyAdapter);
                            inputView.setThreshold(1);
                        } catch (JSONException e) {
                            // A parse failure leaves companyAdapter as it was, null on the first
                            // load, which the group search then meets as a NullPointerException.
                            progressBar.setVisibility(GONE);
                            e.printStackTrace();
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any error the bar is hidden and touches are restored; no adapter is
                        // created.
                        error.printStackTrace();
                        progressBar.setVisibility(GONE);
                        ((Activity) context)
                                .getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);

    }

    /**
     * Fetches the country lookup with keys CountryId, CountryLa and CountryAr, adds "All" first,
     * and stores the adapter in countryAdapter.
     */
    void loadCountries(final AutoCompleteTextView inputView) {
        if(!progressBar.isShown()) {
            progressBar.setVisibility(VISIBLE);
            ((Activity) context)
                    .getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        String url = context.getString(R.string.api_base_url) + "api/Lookup/GetCountry";
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ((Activity) context)
                                .getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(GONE);
                        List<Country> labels = new ArrayList<>();
                        try {
                            // Same prepend rule: index -1 adds "All" with value "-1" before the
                            // server entries.
                            for (int i = -1; i < response.length(); i++) {
                                Country countryItem = new Country(context);
                                if (i == -1) {
                                    countryItem.setValue("-1");
                                    countryItem.setEnglishText("All");
                                    countryItem.setArabicText("الكل");
                                    labels.add(countryItem);
                                } else {
                                    JSONObject item = response.getJSONObject(i);
                                    countryItem.setValue(item.getString("CountryId"));
                                    countryItem.setEnglishText(item.getString("CountryLa"));
                                    countryItem.setArabicText(item.getString("CountryAr"));
                                    labels.add(countryItem);
                                }
                            }
                            // Replaces any earlier country adapter; the group search reads its
                            // filtered count.
                            countryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels);
                            inputView.setAdapter(countryAdapter);
                            inputView.setThreshold(1);

                        } catch (JSONException e) {
                            ((Activity) context)
                                    .getWindow()
                                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(GONE);
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a missing connection shows a toast; the bar is hidden and the
                        // touch block lifted for every error.
                        if (error instanceof NoConnectionError) {
                            progressBar.setVisibility(GONE);
                            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every error type, so the bar is hidden and touches restored
                        // even when no toast was shown.
                        progressBar.setVisibility(GONE);
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);

    }

    /**
     * Resets the list state, adds a scroll listener that fetches follow-up pages, and sends the
     * request for page 1. Every call adds one more scroll listener to the same RecyclerView.
     */
    void loadGroupList(final RecyclerView recyclerView,
                       String groupCode,
                       String uoCode,
                       String countryId,
                       String groupState) {
        loading = false;

        // groupList is the list this adapter is built with; the page-1 response appends to it and
        // then notifies the adapter.
        List<GroupItem> groupList = new ArrayList<>();
        // This new manager replaces the one set in setupGroupResults, and the scroll listener
        // reads the local copy captured here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new GroupsAdapter(groupList);
        recyclerView.setAdapter(groupAdapter);
        noDataView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // Resetting to 1 makes the first follow-up scroll ask for page 2.
        pageNumber = 1;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a page request.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // The end is reached when the first visible position plus the visible count
                    // equals the item total. With 10 items, 4 visible from position 6 gives 6 + 4
                    // = 10, so a request goes out.
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Request the next page once the end of the list is reached
                    if (visibleItemCount + pastVisibleItems == totalItemCount) {
                        // loading blocks duplicate requests while a page is in flight. It returns
                        // to false once a page parses or its request fails (pageNumber then steps
                        // back); when nextPage is not "Yes" it stays true, so once the server
                        // reports no further page, later scrolls send nothing.
                        if (!loading) {
                            loading = true;
                            if (nextPage.equals("Yes")) {
                                // The page number is raised before the request, so page 2 is asked
                                // for after page 1.
                                pageNumber++;
                                productProgressBar.setVisibility(VISIBLE);
                                // Same filters as page 1 with the raised page number. P_GR_EA_CODE
                                // and P_GR_TPKG_UASP_CODE are fixed at -1, P_GR_NAME is sent
                                // empty, and PageSize is 10.
                                String url = context.getString(R.string.api_base_url) + "api/Group/GroupList?P_GR_UO_CODE=" + encodeQueryValue(uoCode)
                                        + "&P_GR_EA_CODE=-1"
                                        + "&P_GR_CODE=" + encodeQueryValue(groupCode)
                                        + "&P_GR_FROM_COUNTRY_ID=" + encodeQueryValue(countryId)
                                        + "&P_GT_GR_STATE=" + encodeQueryValue(groupState)
                                        + "&P_GR_NAME="
                                        + "&P_GR_TPKG_UASP_CODE=-1"
                                        + "&PageNumber=" + pageNumber
                                        + "&PageSize=10";

                                Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                // Rows need the keys GroupId, GroupName,
                                                // GroupStateLa and GroupStateAr; one missing key
                                                // drops the whole page.
                                                List<GroupItem> groups = new ArrayList<GroupItem>();
                                                productProgressBar.setVisibility(GONE);
                                                try {
                                                    for (int i = 0; i < response.length(); i++) {
                                                        GroupItem groupItem = new GroupItem(context);
                                                        JSONObject item = response.getJSONObject(i);
                                                        groupItem.setValue(item.getString("GroupId"));
                                                        groupItem.setSecondaryValue(item.getString("GroupName"));
                                                        groupItem.setEnglishText(item.getString("GroupStateLa"));
                                                        groupItem.setArabicText(item.getString("GroupStateAr"));
                                                        groups.add(groupItem);
                                                    }
                                                    // The new page goes to the adapter through
                                                    // addGroups. Clearing loading afterwards allows the
                                                    // next end-of-list scroll to fetch again.
                                                    groupAdapter.addGroups(groups);
                                                    loading = false;
                                                } catch (JSONException e) {
                                                    loading = false;
                                                    e.printStackTrace();
                                                }
                                            }
                                        },

                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                productProgressBar.setVisibility(GONE);
                                                // Lowering the number means the next attempt asks
                                                // for the page that failed instead of skipping it.
                                                pageNumber--;
                                                loading = false;
                                                if (error instanceof NoConnectionError) {
                                                    productProgressBar.setVisibility(GONE);
                                                    Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                ) {
                                    @Override
                                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                            int errorCode = volleyError.networkResponse.statusCode;
                                            if (errorCode >= 400 && errorCode < 600) {
                                                volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                                                try {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                productProgressBar.setVisibility(GONE);
                                                                noDataView.setVisibility(VISIBLE);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                        return volleyError;
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                                                + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                                        return params;
                                    }

                                    // Runs on the worker thread before the listener, so nextPage
                                    // already holds this page's NextPage value when the rows are
                                    // added. The body itself is parsed into a JSONArray by the
                                    // superclass.
                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(
                                            NetworkResponse response) {
                                        try {
                                            new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
                                            // If the header cannot be parsed as JSON, or has no
                                            // NextPage key, the exception is printed and nextPage
                                            // keeps its previous value.
                                            JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                                            nextPage = jsonObject.getString("NextPage");
                                            Log.d("fdsfdsfsdfsd", nextPage);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return super.parseNetworkResponse(response);
                                    }
                                };
                                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                RequestManager.getInstance(context.getApplicationContext())
                                        .addToRequestQueue(request);
                            }
                        }
                    }

                }
            }
        });

        // First-page request with PageNumber=1 and PageSize=10, using the same fixed -1 and empty
        // values as later pages.
        String url = context.getString(R.string.api_base_url) + "api/Group/GroupList?P_GR_UO_CODE=" + encodeQueryValue(uoCode)
                + "&P_GR_EA_CODE=-1"
                + "&P_GR_CODE=" + encodeQueryValue(groupCode)
                + "&P_GR_FROM_COUNTRY_ID=" + encodeQueryValue(countryId)
                + "&P_GT_GR_STATE=" + encodeQueryValue(groupState)
                + "&P_GR_NAME="
                + "&P_GR_TPKG_UASP_CODE=-1"
                + "&PageNumber=1"
                + "&PageSize=10";

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The full-screen bar is hidden as soon as page 1 arrives, before parsing.
                        progressBar.setVisibility(GONE);
                        try {
                            // Rows are appended to groupList; a missing key stops parsing with the
                            // rows read so far already in the list, but the adapter is not
                            // notified.
                            for (int i = 0; i < response.length(); i++) {
                                GroupItem groupItem = new GroupItem(context);
                                JSONObject item = response.getJSONObject(i);
                                groupItem.setValue(item.getString("GroupId"));
                                groupItem.setSecondaryValue(item.getString("GroupName"));
                                groupItem.setEnglishText(item.getString("GroupStateLa"));
                                groupItem.setArabicText(item.getString("GroupStateAr"));
                                groupList.add(groupItem);
                            }
                            // Notifying the adapter redraws it from groupList, which now holds
                            // page 1.
                            groupAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a missing connection shows a toast here; every error hides the bar
                        // and shows the no-data view.
                        if (error instanceof NoConnectionError) {
                            progressBar.setVisibility(GONE);
                            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        // Every first-page failure hides the bar and shows the no-data view,
                        // whether or not parseNetworkError already did so.
                        progressBar.setVisibility(GONE);
                        noDataView.setVisibility(VISIBLE);
                    }
                }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // The same 400–599 rule as the follow-up pages: a server reply with a body becomes
                // an error carrying that text, and the no-data view is shown from the UI thread.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    int errorCode = volleyError.networkResponse.statusCode;
                    if (errorCode >= 400 && errorCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(GONE);
                                        noDataView.setVisibility(VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(
                    NetworkResponse response) {
                try {
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
                    // Paging info comes in the "Paging-Headers" response header
                    JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                    // nextPage is set here for page 1, so the first follow-up scroll knows whether
                    // a page 2 exists.
                    nextPage = jsonObject.getString("NextPage");
                    Log.d("fdsfdsfsdfsd", nextPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);
    }

    /**
     * Fetches one unpaged voucher list and shows it with a new VoucherAdapter. The arguments are
     * placed as follows: uoCode to UO_CODE, groupCode to VoucherID, voucherId to CountryID and
     * groupId to GroupID, with EA_CODE fixed at -1.
     */
    public void loadVoucherList(RecyclerView recyclerView, String groupCode, String voucherId, String groupId, String uoCode) {
        progressBar.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
        String url = context.getString(R.string.api_base_url) + "api/Group/GetVoucherByFilter?"
                + "UO_CODE=" + encodeQueryValue(uoCode)
                + "&EA_CODE=-1"
                + "&VoucherID=" + encodeQueryValue(groupCode)
                + "&CountryID=" + encodeQueryValue(voucherId)
                + "&GroupID=" + encodeQueryValue(groupId);
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The vouchers are built into a fresh list, so each call replaces the
                        // shown list instead of adding to it.
                        List<VoucherItem> vouchers = new ArrayList<>();
                        try {
                            progressBar.setVisibility(GONE);
                            for (int i = 0; i < response.length(); i++) {
                                VoucherItem voucher = new VoucherItem();
                                JSONObject item = response.getJSONObject(i);
                                voucher.setVoucherId(item.getString("VoucherId"));
                                voucher.setMutamerCount(item.getString("NumMutamer"));
                                // IssueDate goes through formatDate, so a value such as
                                // 2016-01-11T16:21:40 shows as 11 / 01 / 2016.
                                voucher.setIssueDate(formatDate(item.getString("IssueDate")));
                                voucher.setGroupId(item.getString("GroupId"));
                                // Only one status text is filled: VoucherStatusAr when the saved
                                // language is "ar", otherwise VoucherStatusLa.
                                if (LocaleHelper.getSavedLanguage(context).equals("ar")) {
                                    voucher.setStatusAr(item.getString("VoucherStatusAr"));
                                } else {
                                    voucher.setStatusLa(item.getString("VoucherStatusLa"));
                                }
                                vouchers.add(voucher);
                            }

                            // Setting a new adapter replaces whatever the RecyclerView showed
                            // before.
                            VoucherAdapter adapter = new VoucherAdapter(vouchers);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            // A parse error hides the bar and shows the no-data view, even if some
                            // rows had already been read.
                            progressBar.setVisibility(GONE);
                            e.printStackTrace();
                            noDataView.setVisibility(VISIBLE);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(GONE);
                        // Any request failure ends with the no-data view visible.
                        noDataView.setVisibility(VISIBLE);
                    }
                }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Same 400–599 body rule as the group list, with the no-data view shown from the
                // UI thread.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    int errorCode = volleyError.networkResponse.statusCode;
                    if (errorCode >= 400 && errorCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(GONE);
                                        noDataView.setVisibility(VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);
    }

    /**
     * Pages through mutamers 15 at a time with the same loading and nextPage rules as the group
     * list. pageNumber is not reset here, so paging continues from the field's current value.
     */
    public void loadMutamerList(RecyclerView recyclerView,
                                String groupCode,
                                String passportNo,
                                String uaCode,
                                String mutamerName) {
        loading = false;
        progressBar.setVisibility(VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // mutamerList is the list this adapter is built with, and the page-1 response appends to
        // it.
        List<Mutamer> mutamerList = new ArrayList<>();
        mutamerAdapter = new MutamerAdapter(mutamerList);
        recyclerView.setAdapter(mutamerAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // The same end-of-list test as the group list decides when to request more.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Request the next page once the end of the list is reached
                    if (visibleItemCount + pastVisibleItems == totalItemCount) {
                        // Same loading rule as the group list.
                        if (!loading) {
                            loading = true;
                            if (nextPage.equals("Yes")) {
                                pageNumber++;
                                productProgressBar.setVisibility(VISIBLE);
                                // P_M_MOI_NUMBER is fixed at -1, PageSize is 15, and the other
                                // filters are encoded from the arguments.
                                String url = context.getString(R.string.api_base_url) + "api/Group/MutamerList?"
                                        + "P_M_UO_CODE=" + encodeQueryValue(uaCode)
                                        + "&P_M_MUTAMER_GROUP=" + encodeQueryValue(groupCode)
                                        + "&P_M_PASSPORT_NO=" + encodeQueryValue(passportNo)
                                        + "&P_M_MOI_NUMBER=-1"
                                        + "&P_M_FULL_NAME=" + encodeQueryValue(mutamerName)
                                        + "&PageNumber=" + pageNumber
                                        + "&PageSize=15";

                                Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                List<Mutamer> mutamers = new ArrayList<>();
                                                try {
                                                    productProgressBar.setVisibility(GONE);
                                                    for (int i = 0; i < response.length(); i++) {
                                                        Mutamer mutamer = new Mutamer();
                                                        JSONObject item = response.getJSONObject(i);
                                                        // Rows need MutamerId, PassportNumber, MutamerName,
                                                        // GroupName and Flag; one missing key drops the
                                                        // page.
                                                        mutamer.setMutamerId(item.getString("MutamerId"));
                                                        mutamer.setPassportNumber(item.getString("PassportNumber"));
                                                        mutamer.setMutamerName(item.getString("MutamerName"));
                                                        mutamer.setGroupName(item.getString("GroupName"));
                                                        mutamer.setFlag(item.getString("Flag"));
                                                        mutamers.add(mutamer);
                                                    }

                                                    // addMutamers receives the new page, and loading is
                                                    // cleared for the next scroll.
                                                    mutamerAdapter.addMutamers(mutamers);
                                                    loading = false;
                                                } catch (JSONException e) {
                                                    productProgressBar.setVisibility(GONE);
                                                    loading = false;
                                                    e.printStackTrace();
                                                }
                                            }
                                        },

                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if (error instanceof NetworkError) {

                                                } else if (error instanceof ServerError) {

                                                } else if (error instanceof AuthFailureError) {

                                                } else if (error instanceof ParseError) {

                                                } else if (error instanceof TimeoutError) {

                                                }
                                                // Every failure hides the small bar, steps
                                                // pageNumber back and clears loading, so scrolling
                                                // again retries the same page.
                                                error.printStackTrace();
                                                productProgressBar.setVisibility(GONE);
                                                pageNumber--;
                                                loading = false;
                                            }
                                        }
                                ) {
                                    @Override
                                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                            int errorCode = volleyError.networkResponse.statusCode;
                                            // Unlike the group list, only a 404 with a body shows
                                            // the no-data view; other codes keep the original
                                            // error.
                                            if (errorCode == 404) {
                                                volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                                                try {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                productProgressBar.setVisibility(GONE);
                                                                noDataView.setVisibility(VISIBLE);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                        return volleyError;
                                    }

                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                                        try {
                                            new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            // Stores NextPage for the next scroll. A header that
                                            // fails as JSON is printed and leaves nextPage
                                            // unchanged.
                                            JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                                            nextPage = jsonObject.getString("NextPage");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return super.parseNetworkResponse(response);
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                                                + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                                        return params;
                                    }
                                };
                                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                RequestManager.getInstance(context.getApplicationContext())
                                        .addToRequestQueue(request);
                            }
                        }
                    }
                }
            }
        });


        // The no-data view is hidden before the first request, since this method may follow an
        // earlier empty result.
        noDataView.setVisibility(GONE);
        // First page: PageNumber=1, PageSize=15, and MOI fixed at -1.
        String url = context.getString(R.string.api_base_url) + "api/Group/MutamerList?"
                + "P_M_UO_CODE=" + encodeQueryValue(uaCode)
                + "&P_M_MUTAMER_GROUP=" + encodeQueryValue(groupCode)
                + "&P_M_PASSPORT_NO=" + encodeQueryValue(passportNo)
                + "&P_M_MOI_NUMBER=-1"
                + "&P_M_FULL_NAME=" + encodeQueryValue(mutamerName)
                + "&PageNumber=1"
                + "&PageSize=15";
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            progressBar.setVisibility(GONE);
                            // Rows are appended to mutamerList and shown by notifying the adapter
                            // afterwards.
                            for (int i = 0; i < response.length(); i++) {
                                Mutamer mutamer = new Mutamer();
                                JSONObject item = response.getJSONObject(i);
                                mutamer.setMutamerId(item.getString("MutamerId"));
                                mutamer.setPassportNumber(item.getString("PassportNumber"));
                                mutamer.setMutamerName(item.getString("MutamerName"));
                                mutamer.setGroupName(item.getString("GroupName"));
                                mutamer.setFlag(item.getString("Flag"));
                                mutamerList.add(mutamer);
                            }
                            mutamerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            progressBar.setVisibility(GONE);
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError) {

                        } else if (error instanceof ServerError) {

                        } else if (error instanceof AuthFailureError) {

                        } else if (error instanceof ParseError) {

                        } else if (error instanceof TimeoutError) {

                        }
                        error.printStackTrace();
                        // The first-page error hides the bar only; the no-data view appears just
                        // when parseNetworkError saw a 404.
                        progressBar.setVisibility(GONE);
                    }
                }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    int errorCode = volleyError.networkResponse.statusCode;
                    // A 404 body here becomes the error message, and the no-data view is posted to
                    // the UI thread.
                    if (errorCode == 404) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(GONE);
                                        noDataView.setVisibility(VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                    // Page 1's NextPage value decides whether scrolling can fetch page 2.
                    nextPage = jsonObject.getString("NextPage");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);
    }

    /**
     * Pages through Elm entries 10 at a time, resetting loading and pageNumber first so the first
     * scroll asks for page 2.
     */
    public void loadElmList(final RecyclerView recyclerView,
                            String groupCode,
                            String passportNo,
                            String moiNumber,
                            String mutamerName,
                            String entryDate,
                            String companyId) {
        loading = false;
        pageNumber = 1;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        List<ElmItem> elmList = new ArrayList<>();
        // The adapter is final because the scroll listener and both response listeners add to it.
        final ElmAdapter adapter = new ElmAdapter(elmList);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(VISIBLE);
        noDataView.setVisibility(GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Request the next page once the end of the list is reached
                    if (visibleItemCount + pastVisibleItems == totalItemCount) {
                        if (!loading) {
                            loading = true;
                            if (nextPage.equals("Yes")) {
                                pageNumber++;
                                productProgressBar.setVisibility(VISIBLE);
                                // Filters are sent as P_EE_MOI_NUMBER, P_M_PASSPORT_NO,
                                // P_M_FULL_NAME, P_GR_CODE, P_EE_ENTRY_DATE and P_GR_UO_CODE (from
                                // companyId), plus the raised page number.
                                String url = context.getString(R.string.api_base_url) + "api/Group/ElmList?"
                                        + "P_EE_MOI_NUMBER=" + encodeQueryValue(moiNumber)
                                        + "&P_M_PASSPORT_NO=" + encodeQueryValue(passportNo)
                                        + "&P_M_FULL_NAME=" + encodeQueryValue(mutamerName)
                                        + "&P_GR_CODE=" + encodeQueryValue(groupCode)
                                        + "&P_EE_ENTRY_DATE=" + encodeQueryValue(entryDate)
                                        + "&P_GR_UO_CODE=" + encodeQueryValue(companyId)
                                        + "&PageNumber=" + pageNumber
                                        + "&PageSize=10";

                                Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                                        new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                List<ElmItem> elmItems = new ArrayList<ElmItem>();
                                                try {
                                                    productProgressBar.setVisibility(GONE);
                                                    for (int i = 0; i < response.length(); i++) {
                                                        // MOI goes to the tertiary text, EntryDate through
                                                        // formatDate to the secondary text, and MutamerName
                                                        // to the value; getContext() here is this view's own
                                                        // context.
                                                        ElmItem elmItem = new ElmItem(getContext());
                                                        JSONObject object = response.getJSONObject(i);
                                                        elmItem.setTertiaryText(object.getString("MOI"));
                                                        elmItem.setSecondaryText(formatDate(object.getString("EntryDate")));
                                                        elmItem.setValue(object.getString("MutamerName"));
                                                        elmItems.add(elmItem);
                                                    }

                                                    // addEntries receives the page, then loading is
                                                    // cleared so the next end-of-list scroll can fetch.
                                                    adapter.addEntries(elmItems);
                                                    loading = false;
                                                } catch (JSONException e) {
                                                    productProgressBar.setVisibility(GONE);
                                                    loading = false;
                                                    e.printStackTrace();
                                                }
                                            }
                                        },

                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                error.printStackTrace();
                                                productProgressBar.setVisibility(GONE);
                                                // The failed page number is taken back so a later
                                                // scroll asks for it again.
                                                pageNumber--;
                                                loading = false;
                                            }
                                        }
                                ) {
                                    @Override
                                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                            int errorCode = volleyError.networkResponse.statusCode;
                                            // 4xx and 5xx replies with a body show the no-data
                                            // view, as in the group list.
                                            if (errorCode >= 400 && errorCode < 600) {
                                                volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                                                try {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                productProgressBar.setVisibility(GONE);
                                                                noDataView.setVisibility(VISIBLE);

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                        return volleyError;
                                    }

                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                                        try {
                                            new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                                            // Stores this page's NextPage value before the
                                            // listener adds the rows.
                                            nextPage = jsonObject.getString("NextPage");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return super.parseNetworkResponse(response);
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                                                + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                                        return params;
                                    }
                                };

                                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                                RequestManager.getInstance(context.getApplicationContext())
                                        .addToRequestQueue(request);
                            }
                        }
                    }
                }
            }
        });

        // The first-page request uses the same filters with PageNumber=1 and PageSize=10.
        String url = context.getString(R.string.api_base_url) + "api/Group/ElmList?"
                + "P_EE_MOI_NUMBER=" + encodeQueryValue(moiNumber)
                + "&P_M_PASSPORT_NO=" + encodeQueryValue(passportNo)
                + "&P_M_FULL_NAME=" + encodeQueryValue(mutamerName)
                + "&P_GR_CODE=" + encodeQueryValue(groupCode)
                + "&P_EE_ENTRY_DATE=" + encodeQueryValue(entryDate)
                + "&P_GR_UO_CODE=" + encodeQueryValue(companyId)
                + "&PageNumber=1"
                + "&PageSize=10";

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            progressBar.setVisibility(GONE);
                            // Rows go into elmList, the adapter's initial list, then the adapter
                            // is notified.
                            for (int i = 0; i < response.length(); i++) {
                                ElmItem elmItem = new ElmItem(getContext());
                                JSONObject object = response.getJSONObject(i);
                                elmItem.setTertiaryText(object.getString("MOI"));
                                elmItem.setSecondaryText(formatDate(object.getString("EntryDate")));
                                elmItem.setValue(object.getString("MutamerName"));
                                elmList.add(elmItem);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            progressBar.setVisibility(GONE);
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Only the bar is hidden here; the no-data view comes from
                        // parseNetworkError for a 4xx or 5xx reply.
                        progressBar.setVisibility(GONE);
                    }
                }
        ) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    int errorCode = volleyError.networkResponse.statusCode;
                    if (errorCode >= 400 && errorCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(GONE);
                                        noDataView.setVisibility(VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                    // Page 1 sets nextPage, which the scroll listener checks before asking for
                    // page 2.
                    nextPage = jsonObject.getString("NextPage");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType()
                        + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext())
                .addToRequestQueue(request);
    }

    /**
     * Sets up the voucher results screen. productProgressBar is not looked up because the voucher
     * list never pages.
     */
    public void setupInvoiceResults(Activity context, int layoutId, String invoiceNumber, String companyId, String countryId, String groupNumber) {
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, this);
        this.progressBar = view.findViewById(R.id.progressbar);
        if (layoutId == R.layout.activity_invoice_data_result) {
            this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            this.recyclerView.setHasFixedSize(true);

            // use a linear layout manager
            this.layoutManager = new LinearLayoutManager(context);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.noDataView = view.findViewById(R.id.no_data);
            // Arguments map by position: invoiceNumber goes out as VoucherID, countryId as
            // CountryID, groupNumber as GroupID and companyId as UO_CODE.
            this.loadVoucherList(this.recyclerView, invoiceNumber, countryId, groupNumber, companyId);
        }
    }

    /**
     * Unlike the other results setups, this one does not check layoutId: it always looks up the
     * recycler, both bars and the no-data view, so the layout must contain all four ids.
     */
    public void setupElmResults(Activity context, int layoutId, String groupCode, String passportNo, String moiNumber, String mutamerName, String entryDate, String companyId) {
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId, this);
        this.progressBar = view.findViewById(R.id.progressbar);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.productProgressBar = (ProgressBar) view.findViewById(R.id.product_progress);

        // use a linear layout manager
        this.layoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.noDataView = view.findViewById(R.id.no_data);
        // Passes the filters straight through; loadElmList resets the paging state before sending
        // page 1.
        this.loadElmList(recyclerView, groupCode, passportNo, moiNumber, mutamerName, entryDate, companyId);
    }
}
