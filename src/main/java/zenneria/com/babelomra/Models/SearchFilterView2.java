/*
 * Builds the search forms and result lists of several screens inside one LinearLayout. A setup
 * method inflates a layout into this view and then wires that layout's fields, lookups and
 * buttons. The filter forms fill up to three autocomplete lookups (agent, country, group status)
 * from authenticated GET requests and keep the picked ids in shared fields. On search they pack
 * the form into Intent extras, using "-1" for a blank field, and start a results screen. The
 * result setups take those filter values as arguments, query the server and fill a RecyclerView;
 * groups, mutamers and ElmList entries load ten rows per page on scroll, sharing currentPage,
 * nextPage and isLoading. A setup method must run before any loader, because the loaders read
 * context, progressBar and, for results, noDataView, which only setup assigns.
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

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Mutamer_results;
import zenneria.com.babelomra.activity.Reports_results;
import zenneria.com.babelomra.activity.invoice_data_result;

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

import app.search.forms.LocaleHelper;
import app.search.forms.NetworkUtils;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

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
 * The setup method that ran fills in the fields. Fields the chosen layout does not use stay null
 * or at their defaults, so each screen's listeners and loaders only touch views that its own setup
 * looked up.
 */
public class SearchFilterView2 extends LinearLayout {
    /**
     * Id of the layout inflated by the last setup call; the setup methods branch on it. A layout
     * that matches no branch is inflated with only progressBar looked up.
     */
    int layoutResId;
    /**
     * Free-text inputs. Each form calls trim() on them only to test for blank; the text it sends
     * is untrimmed. For example, a group code of " A1 " reaches the group query as " A1 ", which
     * encodeParam turns into "+A1+".
     */
    EditText groupCodeEdit,
            passportEdit,
            mutamerNameEdit,
            moiEdit,
            dateEdit,
            invoiceNumberEdit,
            invoiceGroupEdit;
    TextView groupCodeLabel,
            passportLabel,
            moiLabel,
            mutamerNameLabel,
            invoiceNumberLabel,
            invoiceGroupLabel,
            dateLabel;
    /**
     * Autocomplete lookups whose adapters arrive asynchronously from loadAgents, loadCountries and
     * loadGroupStatuses. Until one of those loads succeeds, the matching adapter field stays null.
     */
    AutoCompleteTextView agentEdit, statusEdit, countryEdit;
    TextView statusLabel, countryLabel, agentLabel;
    /**
     * Replaced on every successful lookup load. The group search reads getCount() from each one;
     * for an ArrayAdapter that count follows its current filter, so text that matched no entry
     * gives zero.
     */
    ArrayAdapter<StatusItem> groupStatusAdapter;
    ArrayAdapter<Country> countryAdapter;
    ArrayAdapter<CompanyItem> agentAdapter;
    /**
     * Context from the last setup call. Loaders and listeners cast it to Activity for window
     * flags, runOnUiThread and the session token, so every setup must be given an Activity.
     */
    Context context;
    /**
     * Each button is looked up and given a listener only in its own setupFilterView branch; the
     * other three stay null.
     */
    public Button reportSearchButton, invoiceSearchButton, groupSearchButton, mutamerSearchButton;
    /**
     * The report form's picked date, rebuilt as zero-padded parts separated by "/". The report
     * search sends its text as the date extra whenever the date field is not blank.
     */
    StringBuilder dateBuilder;
    /**
     * selectedDate holds the picker's MM/dd/yyyy text. nextPage holds the NextPage value from the
     * last paged response's Paging-Headers header, and only the exact string "Yes" lets a scroll
     * load another page. It starts empty, so no further page is requested before a first page has
     * answered.
     */
    String selectedDate, nextPage = "";
    /**
     * Page number of the last requested page. A scroll request increments it before sending, and a
     * failed request decrements it so that the same page is asked for again.
     */
    int currentPage = 1;
    ProgressBar progressBar, productProgress;
    int selectedIndex = 0;
    /**
     * Ids picked from the lookups. Each is empty until its field is touched, "-1" after any text
     * change, and the lookup value after a suggestion is picked. The forms send "-1" whenever
     * either the id or the field's text is blank.
     */
    String selectedStatusId = "", selectedCountryId = "", selectedAgentId = "";
    /**
     * Kept in fields so that the scroll listeners can append later pages to the same adapter that
     * holds the first page.
     */
    GroupsAdapter groupAdapter;
    MutamerAdapter mutamerAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Hidden when a result query starts. It is shown again on a JSON or request failure in
     * loadVouchers, and from parseNetworkError when the server answers with one of the error
     * statuses that loader checks.
     */
    View noDataView;
    /**
     * True while a next-page request is in flight, which stops further scroll events from sending
     * a duplicate. It is written and read by scroll and response listeners; only loadMutamers and
     * loadElms reset it when they start.
     */
    private boolean isLoading;

    /**
     * Only calls super. The view stays empty until one of the setup methods inflates a layout into
     * it.
     */
    public SearchFilterView2(Context context) {
        super(context);
    }

    /**
     * URL-encodes a query value in UTF-8 form encoding: a space becomes "+", "/" becomes "%2F",
     * and a null value becomes the text "null" through String.valueOf. Every Java platform must
     * support UTF-8, so the IllegalStateException branch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns a server timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern into "dd / MM / yyyy",
     * dropping the time. DateFormat.parse(String) only needs the pattern to match the start of the
     * text, so trailing fractional seconds are ignored. Text that does not match at all is
     * returned unchanged after its stack trace is printed.
     */
    private String formatDate(String inputDate) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd / MM / yyyy");
        Date date = null;
        try {
            date = input.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate;
        }

        return output.format(date);
    }

    /**
     * Fills the status lookup. It shows the progress bar, blocks touches on the whole window,
     * sends an authenticated GET and, on success, sets an adapter whose first entry has the value
     * "-1". The response listener, the JSON error branch and the error listener all clear the
     * touch block. A JSON error partway through sets no adapter, so groupStatusAdapter keeps its
     * previous value, null on a first load.
     */
    private void loadGroupStatuses(final AutoCompleteTextView acTextView) {
        // The window flag and the progress bar are shared with the other lookup loads started next
        // to this one. Whichever request finishes first clears both, while the others may still be
        // pending.
        progressBar.setVisibility(View.VISIBLE);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest
                (Request.Method.GET, context.getString(R.string.api_base_url) + "api/Lookup/GetGroupStatus", null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The loop below starts at -1 to make room for one leading entry, so a
                        // server array of n statuses gives n + 1 items.
                        List<StatusItem> labels = new ArrayList<>();

                        try {
                            // the first entry is the "All" option
                            for (int i = -1; i < response.length(); i++) {
                                StatusItem label = new StatusItem(context);
                                if (i == -1) {
                                    // "-1" is also what the forms send for a blank field, so
                                    // picking this first entry and leaving the field empty produce
                                    // the same search.
                                    label.setValue("-1");
                                    label.setEnglishText("All");
                                    label.setArabicText("الكل");
                                    labels.add(label);
                                } else {
                                    // getJSONObject and getString throw JSONException when an
                                    // entry or key is missing. That abandons the whole list, not
                                    // just the bad entry.
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    label.setValue(jsonObject.getString("StateId"));
                                    label.setEnglishText(jsonObject.getString("DescLa"));
                                    label.setArabicText(jsonObject.getString("DescAr"));
                                    labels.add(label);
                                }
                            }
                            groupStatusAdapter = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_dropdown_item, labels);
                            acTextView.setAdapter(groupStatusAdapter);
                            // A threshold of 1 shows suggestions once one character has been
                            // typed; the touch listeners in setupFilterView open the list even
                            // before that.
                            acTextView.setThreshold(1);
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token type and access token are read from the stored session each time
                // Volley asks for headers and are joined with one space. Every request in this
                // class builds the Authorization header the same way.
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        // 50000 ms timeout, one retry, multiplier 1.0. After a failed try Volley adds the timeout
        // times the multiplier, so the retry waits 100000 ms, and a request that never answers
        // reaches the error listener after about 150 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Inflates the given filter layout into this view, keeps the context for the listeners, and
     * wires the branch whose layout id matches. The group, invoice and report branches start
     * lookup loads at once, so the context must be an Activity with a stored session.
     */
    public void setupFilterView(final Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the layout's views as children of this LinearLayout.
        // A second setup call on the same view adds a second set of views.
        View rootView = layoutInflater.inflate(layoutResId, this);
        // Every layout passed here needs a view with this id, because the lookup loads show and
        // hide it.
        progressBar = rootView.findViewById(R.id.progressbar);
        if (layoutResId == R.layout.activity_group_operations) {
            agentEdit = rootView.findViewById(R.id.EA_name_edit);
            agentLabel = rootView.findViewById(R.id.EA_name_txt);
            groupCodeEdit = rootView.findViewById(R.id.group_code_edit);
            groupCodeLabel = rootView.findViewById(R.id.group_code);
            statusEdit = rootView.findViewById(R.id.Status_edit);
            statusLabel = rootView.findViewById(R.id.Status);
            countryEdit = rootView.findViewById(R.id.country_edit);
            countryLabel = rootView.findViewById(R.id.country);
            groupSearchButton = rootView.findViewById(R.id.group_search_submit);
            Button searchByAgentButton = rootView.findViewById(R.id.group_search_by_agent);
            // All these views are made visible here, so the layout can declare them hidden; the
            // search-by-agent button is hidden on this screen.
            groupCodeLabel.setVisibility(View.VISIBLE);
            groupCodeEdit.setVisibility(View.VISIBLE);
            agentLabel.setVisibility(View.VISIBLE);
            agentEdit.setVisibility(View.VISIBLE);
            statusEdit.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);
            countryEdit.setVisibility(View.VISIBLE);
            countryLabel.setVisibility(View.VISIBLE);
            searchByAgentButton.setVisibility(View.GONE);
            groupSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The try covers lookups that have not loaded yet. Their adapter is still
                    // null, getCount() throws NullPointerException, and the catch below reports it
                    // instead of searching.
                    try {
                        // Each lookup passes if its adapter has entries under the current filter
                        // or its field is blank. Because the adapters always hold the "All" entry,
                        // only text that filtered a list down to zero fails. For example, typing
                        // letters that match no agent leaves agentAdapter with count 0, so a toast
                        // with search_error appears instead.
                        if (((groupStatusAdapter.getCount() > 0 || statusEdit.getText().toString().trim().equals("")) &&
                                (countryAdapter.getCount() > 0 || countryEdit.getText().toString().trim().equals("")) &&
                                (agentAdapter.getCount() > 0 || agentEdit.getText().toString().trim().equals("")))) {
                            Intent intent = new Intent(context, Group_Results.class);
                            // A blank or space-only code is sent as "-1"; any other text is sent
                            // exactly as typed.
                            if (groupCodeEdit.getText().toString().trim().equals("")) {
                                intent.putExtra("group_code", "-1");
                            } else {
                                intent.putExtra("group_code", groupCodeEdit.getText().toString());
                            }
                            // A name that was typed but never picked from the list leaves the id
                            // at "-1" from the watcher, so the search covers all agents instead of
                            // sending the typed text.
                            if (agentEdit.getText().toString().trim().equals("") ||
                                    selectedAgentId == null || selectedAgentId.trim().equals("")) {
                                intent.putExtra("EAName", "-1");
                                Log.d("loloo", "empty");
                            } else {
                                intent.putExtra("EAName", selectedAgentId);
                                Log.d("loloo", "soso" + selectedAgentId);
                            }
                            if (statusEdit.getText().toString().trim().equals("") ||
                                    selectedStatusId == null || selectedStatusId.trim().equals("")) {
                                intent.putExtra("status", "-1");
                                Log.d("loloo", "empty");
                            } else {
                                intent.putExtra("status", selectedStatusId);
                                Log.d("loloo", "soso" + selectedStatusId);
                            }
                            if (countryEdit.getText().toString().trim().equals("") ||
                                    selectedCountryId == null || selectedCountryId.trim().equals("")) {
                                intent.putExtra("country", "-1");
                                Log.d("loloo", "empty");
                            } else {
                                intent.putExtra("country", selectedCountryId);
                                Log.d("loloo", "soso" + selectedCountryId);
                            }
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, R.string.search_error, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        // a lookup list has not been loaded yet: reload the lookups when back online
                        if (NetworkUtils.hasInternetConnection(context)) {
                            // The lookups are reloaded only while NetworkUtils.offlineCount is
                            // non-zero, and the count is then reset to 0. A second failed click
                            // therefore reloads again only if something has changed that count.
                            if (NetworkUtils.offlineCount != 0) {
                                loadCountries(countryEdit);
                                loadGroupStatuses(statusEdit);
                                loadAgents(agentEdit);
                                NetworkUtils.offlineCount = 0;
                            }
                            // The error toast appears even after a reload starts, because this
                            // click did not search; the user has to click again once the lookups
                            // have arrived.
                            Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            });
            // The three lookups load at the same time. Their listeners write groupStatusAdapter,
            // countryAdapter and agentAdapter, which the search click above reads.
            loadCountries(countryEdit);
            loadGroupStatuses(statusEdit);
            loadAgents(agentEdit);
            // Any touch opens the suggestion list. Returning false lets the field handle the touch
            // as usual, so it still takes focus and places the cursor.
            statusEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    statusEdit.showDropDown();
                    return false;
                }
            });

            // Stores the picked status's value. AutoCompleteTextView replaces the text before it
            // calls this listener, so the watcher's reset to "-1" runs first and the picked id is
            // what remains.
            statusEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StatusItem groupStatus = (StatusItem) parent.getItemAtPosition(position);
                    selectedStatusId = groupStatus.getValue();
                    Log.d("lolo", selectedStatusId);
                }
            });
            // Any text change, typed or from a pick, resets the status id to "-1", and only a pick
            // sets it again. Editing the text after a pick therefore searches all statuses instead
            // of keeping the old id.
            statusEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    selectedStatusId = "-1";
                }
            });
            // Same reset rule as for the status field, applied to the country id.
            countryEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    selectedCountryId = "-1";
                }
            });
            // Same reset rule, applied to the agent id.
            agentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    selectedAgentId = "-1";
                }
            });
            countryEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    countryEdit.showDropDown();
                    return false;
                }
            });
            // Same order as for the status field: the text is replaced, the watcher sets "-1", and
            // then this listener stores the country's value.
            countryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Country country = (Country) parent.getItemAtPosition(position);
                    selectedCountryId = country.getValue();
                    Log.d("lolo", selectedCountryId);
                }

            });
            agentEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    agentEdit.showDropDown();
                    return false;
                }
            });
            // Stores the picked agent's code, which the watcher has just reset to "-1" when the
            // picked text was put in.
            agentEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem agent = (CompanyItem) parent.getItemAtPosition(position);
                    selectedAgentId = agent.getValue();
                    Log.d("lolo", selectedAgentId);
                }

            });
        } else if (layoutResId == R.layout.activity_invoice_filter) {
            // Invoice form: agent and country lookups plus free-text invoice and group numbers.
            // Its search does no adapter check and has no try, so text that matched no lookup
            // entry is simply sent as "-1".
            invoiceNumberLabel = rootView.findViewById(R.id.invoice_filter_number_txt);
            invoiceNumberEdit = rootView.findViewById(R.id.invoice_filter_number);
            invoiceNumberLabel.setVisibility(View.VISIBLE);
            invoiceNumberEdit.setVisibility(View.VISIBLE);
            agentLabel = rootView.findViewById(R.id.invoice_filter_agent_txt);
            agentLabel.setVisibility(View.VISIBLE);
            agentEdit = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.invoice_filter_agent_spinner);
            agentEdit.setVisibility(View.VISIBLE);
            // The agent and country loads below both set and clear the same touch block, so it is
            // lifted by whichever of the two finishes first.
            loadAgents(agentEdit);
            agentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Resets the agent id on every change, so only a pick made after the last edit
                    // is sent.
                    selectedAgentId = "-1";
                }
            });
            agentEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    agentEdit.showDropDown();
                    return false;
                }
            });
            agentEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem agent = (CompanyItem) parent.getItemAtPosition(position);
                    // Runs after the text has been replaced, so it overrides the "-1" the watcher
                    // just wrote.
                    selectedAgentId = agent.getValue();
                    Log.d("lolo", selectedAgentId);
                }

            });
            countryLabel = rootView.findViewById(R.id.invoice_filter_country_txt);
            countryEdit = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.invoice_filter_country_spinner_data);
            countryLabel.setVisibility(View.VISIBLE);
            countryEdit.setVisibility(View.VISIBLE);
            loadCountries(countryEdit);
            countryEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Same reset rule as for the agent field, applied to the country id.
                    selectedCountryId = "-1";
                }
            });
            countryEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    countryEdit.showDropDown();
                    return false;
                }
            });
            countryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Country country = (Country) parent.getItemAtPosition(position);
                    selectedCountryId = country.getValue();
                    Log.d("lolo", selectedCountryId);
                }

            });
            invoiceGroupLabel = rootView.findViewById(R.id.invoice_filter_group_number_txt);
            invoiceGroupEdit = rootView.findViewById(R.id.invoice_filter_group_number_data);
            invoiceGroupLabel.setVisibility(View.VISIBLE);
            invoiceGroupEdit.setVisibility(View.VISIBLE);
            invoiceSearchButton = rootView.findViewById(R.id.search_sumbit4);
            // Builds the extras with the same blank-to-"-1" rule as the group form and starts
            // invoice_data_result. A lookup that was left blank or never picked is sent as "-1".
            invoiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, invoice_data_result.class);
                    if (invoiceNumberEdit.getText().toString().trim().equals("")) {
                        intent.putExtra("invoice_number", "-1");
                    } else {
                        intent.putExtra("invoice_number", invoiceNumberEdit.getText().toString());
                    }
                    if (agentEdit.getText().toString().trim().equals("") ||
                            selectedAgentId == null || selectedAgentId.trim().equals("")) {
                        intent.putExtra("agent_id", "-1");
                    } else {
                        intent.putExtra("agent_id", selectedAgentId);
                    }
                    if (countryEdit.getText().toString().trim().equals("") ||
                            selectedCountryId == null || selectedCountryId.trim().equals("")) {
                        intent.putExtra("country_id", "-1");
                    } else {
                        intent.putExtra("country_id", selectedCountryId);
                    }
                    if (invoiceGroupEdit.getText().toString().trim().equals("")) {
                        intent.putExtra("group_number", "-1");
                    } else {
                        intent.putExtra("group_number", invoiceGroupEdit.getText().toString());
                    }
                    context.startActivity(intent);
                }
            });
        } else if (layoutResId == R.layout.activity_reports_filter) {
            // Report form: four free-text fields, the agent lookup, and a date chosen in a dialog.
            // The agent id follows the same pick and reset rules as in the other forms.
            passportLabel = rootView.findViewById(R.id.report_filter_pass_no);
            passportEdit = rootView.findViewById(R.id.report_filter_pass_no_edit);
            passportLabel.setVisibility(View.VISIBLE);
            passportEdit.setVisibility(View.VISIBLE);
            moiLabel = rootView.findViewById(R.id.report_filter_moi_no);
            moiEdit = rootView.findViewById(R.id.report_filter_moi_edit);
            moiLabel.setVisibility(View.VISIBLE);
            moiEdit.setVisibility(View.VISIBLE);
            mutamerNameLabel = rootView.findViewById(R.id.report_filter_muatmer_name);
            mutamerNameEdit = rootView.findViewById(R.id.report_filter_mutamer_name_edit);
            mutamerNameLabel.setVisibility(View.VISIBLE);
            mutamerNameEdit.setVisibility(View.VISIBLE);
            groupCodeLabel = rootView.findViewById(R.id.report_filter_group_code);
            groupCodeEdit = rootView.findViewById(R.id.report_filter_group_code_edit);
            groupCodeEdit.setVisibility(View.VISIBLE);
            groupCodeLabel.setVisibility(View.VISIBLE);
            agentLabel = rootView.findViewById(R.id.report_filter_agent_name);
            agentEdit = rootView.findViewById(R.id.report_filter_agent_name_edit);
            agentLabel.setVisibility(View.VISIBLE);
            agentEdit.setVisibility(View.VISIBLE);
            loadAgents(agentEdit);
            agentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    selectedAgentId = "-1";
                }
            });
            agentEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    agentEdit.showDropDown();
                    return false;
                }
            });
            agentEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CompanyItem agent = (CompanyItem) parent.getItemAtPosition(position);
                    selectedAgentId = agent.getValue();
                    Log.d("lolo", selectedAgentId);
                }

            });
            dateLabel = rootView.findViewById(R.id.report_filter_date_txt);
            dateEdit = rootView.findViewById(R.id.report_filter_date_edit);
            dateLabel.setVisibility(View.VISIBLE);
            dateEdit.setVisibility(View.VISIBLE);
            // Opens a date dialog preset to today. The picked date is written to the field and
            // rebuilt into dateBuilder for the search.
            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DecimalFormat("00") pads each value to at least two digits, and
                            // DatePicker months start at 0. So month 2 and day 5 give "03/05/",
                            // while the year keeps all its digits.
                            DecimalFormat formatter = new DecimalFormat("00");
                            selectedDate = formatter.format(month + 1) + "/" + formatter.format(day) + "/" + formatter.format(year);
                            dateEdit.setText(selectedDate);
                            // Each part is parsed again and written back with Number.toString,
                            // which always uses ASCII digits, whatever the device locale.
                            NumberFormat localeIndependentFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
                            // Splits on "/" and any whitespace after it, which gives month, day
                            // and year from the text built above.
                            String[] dateParts = selectedDate.split("/\\s*");
                            Log.d("dattttes", selectedDate);


                            // A part that fails to parse ends the loop silently. dateBuilder then
                            // holds only the parts before it, and the report search still sends
                            // that.
                            try {
                                // rebuild the date with English digits, each part zero-padded
                                dateBuilder = new StringBuilder();
                                // Parsing drops leading zeros, so single digits are padded again.
                                // For example, "03" parses to 3, whose text "3" has one digit and
                                // is written as "03", while "12" stays "12".
                                for (String cost : dateParts) {
                                    Number number = localeIndependentFormat.parse(cost);
                                    Log.v("Datenader5", number + "DD" + cost);

                                    // The separator goes before every part except the first, so
                                    // the result keeps the MM/dd/yyyy order.
                                    if (dateBuilder.length() != 0)
                                        dateBuilder.append("/");
                                    Log.v("Datenader7", "" + number.toString());


                                    if (number.toString().length() == 1) {
                                        dateBuilder.append(0);
                                        dateBuilder.append(number);
                                    } else {
                                        dateBuilder.append(number);
                                    }

                                }
                                Log.v("Datenader3", "" + dateBuilder);

                            } catch (ParseException ignored) {


                            }


                            Log.v("DATTTT", "AA" + year + "AA" + month + "AA" + day);
                            Log.v("DATTTT", "AA" + selectedDate);
                        }
                    };

                    // date picker dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            context, R.style.datepicker,
                            dateSetListener,
                            mYear, mMonth, mDay);


                    datePickerDialog.show();
                }
            });
            reportSearchButton = rootView.findViewById(R.id.search_sumbit3);
            // Every blank field except the name is sent as "-1"; a blank name is sent as an empty
            // string. The date extra comes from dateBuilder, not from the field's text.
            reportSearchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Reports_results.class);
                    if (groupCodeEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("group_code", "-1");

                    } else {
                        intent.putExtra("group_code", groupCodeEdit.getText().toString());
                    }
                    if (passportEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("passport_number", "-1");

                    } else {
                        intent.putExtra("passport_number", passportEdit.getText().toString());
                    }
                    if (mutamerNameEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("mutamer_name", "");

                    } else {
                        intent.putExtra("mutamer_name", mutamerNameEdit.getText().toString());
                    }
                    if (moiEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("moi_number", "-1");

                    } else {
                        intent.putExtra("moi_number", moiEdit.getText().toString());
                    }
                    if (dateEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("date", "-1");

                    } else {
                        // This needs the date field to have been filled by the picker, which is
                        // the only place that creates dateBuilder.
                        intent.putExtra("date", dateBuilder.toString());
                    }
                    if (agentEdit.getText().toString().trim().equals("") ||
                            selectedAgentId == null || selectedAgentId.trim().equals("")) {
                        intent.putExtra("EAName", "-1");
                        Log.d("loloo", "empty");
                    } else {
                        intent.putExtra("EAName", selectedAgentId);
                        Log.d("loloo", "soso" + selectedAgentId);
                    }

                    context.startActivity(intent);
                }
            });

        } else if (layoutResId == R.layout.activity_mutamer__filter) {
            // Mutamer form: four free-text fields and no lookups, so nothing is loaded here and
            // the window is never blocked.
            groupCodeLabel = rootView.findViewById(R.id.group_code);
            groupCodeEdit = rootView.findViewById(R.id.group_code_edit);
            groupCodeEdit.setVisibility(View.VISIBLE);
            groupCodeLabel.setVisibility(View.VISIBLE);
            passportLabel = rootView.findViewById(R.id.passport_number_txt);
            passportEdit = rootView.findViewById(R.id.passport_edit);
            passportLabel.setVisibility(View.VISIBLE);
            passportEdit.setVisibility(View.VISIBLE);
            moiLabel = rootView.findViewById(R.id.moi_number);
            moiEdit = rootView.findViewById(R.id.moi_number_edit);
            moiLabel.setVisibility(View.VISIBLE);
            moiEdit.setVisibility(View.VISIBLE);
            mutamerNameLabel = rootView.findViewById(R.id.mutamer_name);
            mutamerNameEdit = rootView.findViewById(R.id.mutamer_name_edit);
            mutamerNameLabel.setVisibility(View.VISIBLE);
            mutamerNameEdit.setVisibility(View.VISIBLE);
            mutamerSearchButton = rootView.findViewById(R.id.search_sumbit);
            // Same extras and blank rules as the report form, without date and agent; it starts
            // Mutamer_results.
            mutamerSearchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Mutamer_results.class);
                    if (groupCodeEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("group_code", "-1");

                    } else {
                        intent.putExtra("group_code", groupCodeEdit.getText().toString());
                    }
                    if (passportEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("passport_number", "-1");

                    } else {
                        intent.putExtra("passport_number", passportEdit.getText().toString());
                    }
                    if (mutamerNameEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("mutamer_name", "");

                    } else {
                        intent.putExtra("mutamer_name", mutamerNameEdit.getText().toString());
                    }
                    if (moiEdit.getText().toString().trim().equals("")) {

                        intent.putExtra("moi_number", "-1");

                    } else {
                        intent.putExtra("moi_number", moiEdit.getText().toString());
                    }

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Inflates the group result layout and requests the first page. agentId, status and country
     * must be integer text such as "-1", because loadGroups parses them with Integer.parseInt.
     */
    public void setupGroupResults(final Context context, int layoutResId, String groupCode, final String agentId, String status, String country) {
        this.context = context;
        this.layoutResId = layoutResId;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(layoutResId, this);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Nothing is loaded for any other layout. The no-data view has to be found before
        // loadGroups runs, since its first step hides it.
        if (layoutResId == R.layout.activity_group__results) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            productProgress = rootView.findViewById(R.id.product_progress);
            Log.d("group_code", "dsgfg " + groupCode);
            Log.d("group_code_EA", "fdgdfh" + agentId);
            Log.d("group_code_stat", "dgfdgfd" + status);
            Log.d("group_code_co", "dgfdgfd" + country);
            noDataView = rootView.findViewById(R.id.no_data);
            loadGroups(recyclerView, groupCode, agentId, status, country);
        }
    }

    /**
     * Counterpart of the group setup for the mutamer result layout. The four values are
     * URL-encoded exactly as given, so "-1" is sent literally for blank filters.
     */
    public void setupMutamerResults(final Activity activity, int layoutResId, String groupCode, String passportNumber, String moiNumber, final String mutamerName) {
        this.context = activity;
        this.layoutResId = layoutResId;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(layoutResId, this);
        progressBar = rootView.findViewById(R.id.progressbar);
        if (layoutResId == R.layout.activity_mutamer_results) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            noDataView = rootView.findViewById(R.id.no_data);
            productProgress = rootView.findViewById(R.id.product_progress);
            Log.d("Mutamer", "code" + groupCode);
            Log.d("Mutamer", "passport" + passportNumber);
            Log.d("Mutamer", "moi" + moiNumber);
            Log.d("Mutamer", "name" + mutamerName);
            loadMutamers(recyclerView, groupCode, passportNumber, moiNumber, mutamerName);


        }
    }

    /**
     * Same flow as loadGroupStatuses for the agent lookup, reading AgentCode, AgentLa and AgentAr.
     * The group search's catch block also calls it again to reload.
     */
    void loadAgents(final AutoCompleteTextView acTextView) {
        progressBar.setVisibility(View.VISIBLE);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest
                (Request.Method.GET, context.getString(R.string.api_base_url) + "api/Lookup/GetAgent", null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // As with statuses, n agents from the server give n + 1 entries, with the
                        // "-1" entry first.
                        List<CompanyItem> labels = new ArrayList<>();
                        try {
                            // the first entry is the "All" option
                            for (int i = -1; i < response.length(); i++) {
                                CompanyItem label = new CompanyItem(context);
                                if (i == -1) {
                                    label.setValue("-1");
                                    label.setEnglishText("All");
                                    label.setArabicText("الكل");
                                    labels.add(label);
                                } else {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    label.setValue(jsonObject.getString("AgentCode"));
                                    label.setEnglishText(jsonObject.getString("AgentLa"));
                                    label.setArabicText(jsonObject.getString("AgentAr"));
                                    labels.add(label);
                                }
                            }
                            agentAdapter = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_dropdown_item, labels);
                            acTextView.setAdapter(agentAdapter);
                            acTextView.setThreshold(1);
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is Volley's error for a connection that could not be
                        // opened. Only that case shows the no-internet toast; other failures just
                        // hide the progress bar and unblock the window.
                        if (error instanceof NoConnectionError) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow for the country lookup, reading CountryId, CountryLa and CountryAr. Here the touch
     * block is lifted as soon as a response arrives, before parsing, not after the adapter is set.
     */
    void loadCountries(final AutoCompleteTextView acTextView) {
        progressBar.setVisibility(View.VISIBLE);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest
                (Request.Method.GET, context.getString(R.string.api_base_url) + "api/Lookup/GetCountry", null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // n countries from the server give n + 1 entries, with the "-1" entry
                        // first.
                        List<Country> labels = new ArrayList<>();

                        try {
                            // the first entry is the "All" option
                            for (int i = -1; i < response.length(); i++) {
                                Country label = new Country(context);
                                if (i == -1) {
                                    label.setValue("-1");
                                    label.setEnglishText("All");
                                    label.setArabicText("الكل");
                                    labels.add(label);
                                } else {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    label.setValue(jsonObject.getString("CountryId"));
                                    label.setEnglishText(jsonObject.getString("CountryLa"));
                                    label.setArabicText(jsonObject.getString("CountryAr"));
                                    labels.add(label);
                                }
                            }
                            countryAdapter = new ArrayAdapter<>(context,
                                    android.R.layout.simple_spinner_dropdown_item, labels);
                            acTextView.setAdapter(countryAdapter);
                            acTextView.setThreshold(1);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads groups page by page into a fresh GroupsAdapter. Page 1 is requested now, and a scroll
     * listener asks for the next page when the last row is visible and the previous response set
     * NextPage to "Yes". currentPage, nextPage and isLoading are shared with loadMutamers and
     * loadElms, so one view holds one paged list.
     */
    void loadGroups(RecyclerView recyclerView, String groupCode, String agentId, String status, String country) {
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Log.d("group_code", "dsgfg "+groupCode);
        Log.d("group_code_EA", "fdgdfh"+agentId);
        Log.d("group_code_stat", "dgfdgfd"+status);
        Log.d("group_code_co", "dgfdgfd"+country);
        List<GroupItem> labels = new ArrayList<>();
        // This new layout manager replaces the one set by setupGroupResults, and the scroll
        // listener measures through it.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(gridLayoutManager);
        // Page 1 is added directly to labels and announced with notifyDataSetChanged; later pages
        // go through addGroups.
        groupAdapter = new GroupsAdapter(labels);
        recyclerView.setAdapter(groupAdapter);


        currentPage = 1;


        // Each call adds another listener to the same RecyclerView, and those added by earlier
        // calls stay attached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls are checked, so an upward scroll or a layout pass with dy
                // 0 never starts a load.
                if (dy > 0) {
                    //check for scroll down
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    // For example, with 10 rows loaded, the first visible row at position 4 and 6
                    // rows on screen, 6 + 4 = 10 equals the total, so the last row is showing and
                    // the next page is requested.
                    int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    Log.d("viiiiiisiiiible", visibleItemCount + "");
                    Log.d("passsst", pastVisiblesItems + "");
                    Log.d("total", totalItemCount + "");

                    // load the next page once the end of the list is reached
                    if (visibleItemCount + pastVisiblesItems == totalItemCount) {
                        // isLoading is set before nextPage is checked. When nextPage is not "Yes"
                        // it stays true, so later scrolls to the end send nothing; only a
                        // next-page response or error resets it.
                        if (!isLoading) {
                            isLoading = true;
                            Log.d("efdsfsdfsdfsdf", nextPage);
                            if (nextPage.equals("Yes")) {

                                // The page number moves forward before sending and back in the
                                // error listener, so a failed page is requested again on a later
                                // scroll.
                                currentPage++;
                                productProgress.setVisibility(View.VISIBLE);
                                // Same query as page 1 except that PageNumber is currentPage; the
                                // three ids are parsed as integers again here.
                                String url = context.getString(R.string.api_base_url) + "api/Group/GroupList?P_GR_UO_CODE="+"-1"+"&P_GR_EA_CODE="+Integer.parseInt(agentId)+"&P_GR_CODE="+encodeParam(groupCode)+"&P_GR_FROM_COUNTRY_ID="+Integer.parseInt(country)+"&P_GT_GR_STATE="+Integer.parseInt(status)+"&P_GR_NAME="+""+"&P_GR_TPKG_UASP_CODE="+"-1"+"&PageNumber="+currentPage+"&PageSize="+"10";
                                Request<JSONArray> stringRequest = new JsonArrayRequest
                                        (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                try {
                                                    List<GroupItem> labels = new ArrayList<>();
                                                    productProgress.setVisibility(View.GONE);

                                                    for (int i = 0; i < response.length(); i++) {
                                                        GroupItem group = new GroupItem(context);
                                                        JSONObject myJsonObject = response.getJSONObject(i);
                                                        group.setValue(myJsonObject.getString("GroupId"));
                                                        group.setSecondaryValue(myJsonObject.getString("GroupName"));
                                                        group.setEnglishText(myJsonObject.getString("GroupStateLa"));
                                                        group.setArabicText(myJsonObject.getString("GroupStateAr"));
                                                        labels.add(group);
                                                    }

                                                    // Appends this page through the adapter. An empty
                                                    // page adds nothing, and whether another page loads
                                                    // depends on the nextPage value from this response.
                                                    groupAdapter.addGroups(labels);
                                                    isLoading = false;
                                                } catch (JSONException e) {
                                                    productProgress.setVisibility(View.GONE);
                                                    isLoading = false;
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if( error instanceof NoConnectionError){
                                                    productProgress.setVisibility(View.GONE);
                                                    Toast.makeText(context,R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                                                }
                                                productProgress.setVisibility(View.GONE);
                                                // Moving back keeps currentPage at the last page
                                                // that loaded successfully.
                                                currentPage--;
                                                isLoading = false;
                                            }
                                        }) {
                                    // Volley calls this on its network thread before the error
                                    // listener, so the view changes below are posted with
                                    // runOnUiThread. For a 4xx or 5xx reply with a body, the error
                                    // is replaced by a plain VolleyError whose message is that
                                    // body. The error listener's instanceof checks then no longer
                                    // see the original subtype.
                                    @Override
                                    protected VolleyError parseNetworkError(VolleyError volleyError) {

                                        NetworkResponse networkResponse = volleyError.networkResponse;
                                        if (networkResponse != null && networkResponse.data != null) {
                                            int statusCode = networkResponse.statusCode;
                                            if (statusCode >= 400 && statusCode < 600) {
                                                volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                                                try {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                productProgress.setVisibility(View.GONE);
                                                                // For a failed later page this also shows the
                                                                // no-data view on top of the rows already loaded.
                                                                noDataView.setVisibility(View.VISIBLE);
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

                                    // Runs on Volley's network thread before the response is
                                    // delivered. It reads the Paging-Headers header as a JSON
                                    // object and stores its NextPage value in nextPage, which the
                                    // scroll listener reads. A header that is not valid JSON or
                                    // has no NextPage key is only logged, and nextPage keeps its
                                    // previous value.
                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                                        try {
                                            String json = new String(
                                                    response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            // paging info comes in the Paging-Headers response header
                                            Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
                                            JSONObject jsonObject = new JSONObject(response.headers.get("Paging-Headers"));
                                            nextPage = jsonObject.getString("NextPage");
                                            Log.d("fdsfdsfsdfsd", nextPage);


                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // super turns the body into the JSONArray that the
                                        // listener receives. The header is handled first, so
                                        // nextPage already matches this page when onResponse runs.
                                        return super.parseNetworkResponse(response);
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                                        return headers;
                                    }
                                };
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                                        1, 1.0f));
                                RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
                            }
                        }
                    }
                }
            }

        });
        // First-page query. agentId, country and status go through Integer.parseInt, so they must
        // be integer text ("-1" for all); anything else throws NumberFormatException before a
        // request is sent. The group code is URL-encoded, P_GR_NAME is sent empty, and PageSize is
        // fixed at 10.
        String url = context.getString(R.string.api_base_url) + "api/Group/GroupList?P_GR_UO_CODE="+"-1"+"&P_GR_EA_CODE="+Integer.parseInt(agentId)+"&P_GR_CODE="+encodeParam(groupCode)+"&P_GR_FROM_COUNTRY_ID="+Integer.parseInt(country)+"&P_GT_GR_STATE="+Integer.parseInt(status)+"&P_GR_NAME="+""+"&P_GR_TPKG_UASP_CODE="+"-1"+"&PageNumber="+1+"&PageSize="+"10";
        Request<JSONArray> stringRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The progress bar is hidden before parsing, so it also disappears
                            // when a JSON error stops the loop. An empty array leaves the list
                            // empty without showing the no-data view.
                            progressBar.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                GroupItem group = new GroupItem(context);
                                JSONObject myJsonObject = response.getJSONObject(i);
                                group.setValue(myJsonObject.getString("GroupId"));
                                group.setSecondaryValue(myJsonObject.getString("GroupName"));
                                group.setEnglishText(myJsonObject.getString("GroupStateLa"));
                                group.setArabicText(myJsonObject.getString("GroupStateAr"));
                                labels.add(group);
                            }

                            groupAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if( error instanceof NoConnectionError){
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context,R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                        }
                        // Every error hides the progress bar; only parseNetworkError shows the
                        // no-data view, and only for error statuses.
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                    // Only replies with a status from 400 to 599 and a body switch the screen to
                    // the no-data view; errors with no response, such as timeouts, do not.
                    if (statusCode >= 400 && statusCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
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
                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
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

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Loads one unpaged voucher list for the invoice filters and gives the RecyclerView a new
     * VoucherAdapter. Every value is URL-encoded, so "-1" is sent as it is. The parameter order is
     * voucher, country, group, agent.
     */
    public void loadVouchers(RecyclerView recyclerView, String voucherId, String countryId,
                             String groupId, String agentId) {
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // UO_CODE is always "-1"; the four filters come straight from the caller, with no integer
        // parsing as in loadGroups.
        String url = context.getString(R.string.api_base_url) + "api/Group/GetVoucherByFilter?UO_CODE=" + "-1" + "&EA_CODE=" + encodeParam(agentId) + "&VoucherID=" + encodeParam(voucherId) + "&CountryID=" + encodeParam(countryId) + "&GroupID=" + encodeParam(groupId);
        Request<JSONArray> stringRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<VoucherItem> vouchers = new ArrayList<>();


                        try {
                            progressBar.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                VoucherItem voucher = new VoucherItem();
                                JSONObject myJsonObject = response.getJSONObject(i);
                                voucher.setVoucherId(myJsonObject.getString("VoucherId"));
                                voucher.setMutamerCount(myJsonObject.getString("NumMutamer"));
                                // IssueDate goes through formatDate, so a value that does not
                                // match the server pattern is shown as received.
                                voucher.setIssueDate(formatDate(myJsonObject.getString("IssueDate")));
                                voucher.setGroupId(myJsonObject.getString("GroupId"));
                                // Only the status text for the saved language is set: "ar" fills
                                // the Arabic status and any other language the Latin one; the
                                // other is left unset here.
                                if (LocaleHelper.getSavedLanguage(context).equals("ar"))
                                    voucher.setStatusAr(myJsonObject.getString("VoucherStatusAr"));
                                else
                                    voucher.setStatusLa(myJsonObject.getString("VoucherStatusLa"));
                                vouchers.add(voucher);
                                Log.v("Nader2", "naderr");
                            }
                            // A new adapter is created for each response. An empty array gives an
                            // empty list, and the no-data view stays hidden.
                            VoucherAdapter voucherAdapter = new VoucherAdapter(vouchers);
                            recyclerView.setAdapter(voucherAdapter);


                        } catch (JSONException e) {
                            Log.v("Nader3", "naderr");
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                            noDataView.setVisibility(View.VISIBLE);

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // These subtype checks only log. parseNetworkError turns 4xx and 5xx
                        // replies that have a body into a plain VolleyError, so those replies
                        // match none of the branches. Every error ends with the no-data view
                        // shown.
                        if (error instanceof NetworkError)
                            Log.v("Nader11", "naderr");
                        else if (error instanceof ServerError)
                            Log.v("Nader12", "naderr");
                        else if (error instanceof AuthFailureError)
                            Log.v("Nader13", "naderr");
                        else if (error instanceof ParseError)

                            Log.v("Nader14", "naderr");
                        else if (error instanceof TimeoutError)

                            Log.v("Nader16", "naderr");

                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                    // Any status from 400 to 599 with a body shows the no-data view before the
                    // error listener also does so.
                    if (statusCode >= 400 && statusCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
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
                    }
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Paged load for mutamers, using the same scroll scheme as loadGroups. It differs in three
     * ways: it resets isLoading first, it URL-encodes the text filters instead of parsing them as
     * numbers, and it treats only a 404 reply with a body as no data.
     */
    public void loadMutamers(RecyclerView recyclerView, String groupCode, String passportNumber, String moiNumber, String mutamerName) {

        isLoading = false;
        progressBar.setVisibility(View.VISIBLE);
        currentPage = 1;
        RecyclerView recyclerView2 = recyclerView;
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context.getApplicationContext());
        recyclerView2.setLayoutManager(gridLayoutManager);
        List<Mutamer> labels = new ArrayList<>();
        mutamerAdapter = new MutamerAdapter(labels);
        recyclerView2.setAdapter(mutamerAdapter);
        // Like loadGroups, each call adds another scroll listener to the given RecyclerView.
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    //check for scroll down
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    Log.d("viiiiiisiiiible", visibleItemCount + "");
                    Log.d("passsst", pastVisiblesItems + "");
                    Log.d("total", totalItemCount + "");

                    // load the next page once the end of the list is reached
                    if (visibleItemCount + pastVisiblesItems == totalItemCount) {
                        if (!isLoading) {
                            isLoading = true;
                            Log.d("efdsfsdfsdfsdf", nextPage);
                            // When nextPage is not "Yes", isLoading stays true after this check,
                            // so no more pages are requested for this list.
                            if (nextPage.equals("Yes")) {

                                currentPage++;
                                productProgress.setVisibility(View.VISIBLE);
                                // Filters go through encodeParam, so a name "x y" is sent as "x+y"
                                // and a null filter is sent as the text "null". PageNumber is
                                // currentPage.
                                String url = context.getString(R.string.api_base_url) + "api/Group/MutamerList?P_M_UO_CODE="+"-1"+"&P_M_MUTAMER_GROUP="+encodeParam(groupCode)+"&P_M_PASSPORT_NO="+encodeParam(passportNumber)+"&P_M_MOI_NUMBER="+encodeParam(moiNumber)+"&P_M_FULL_NAME="+encodeParam(mutamerName)+"&PageNumber="+currentPage+"&PageSize="+10;
                                Request<JSONArray> stringRequest = new JsonArrayRequest
                                        (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                                            @Override
                                            public void onResponse(JSONArray response) {
                                                try {
                                                    List<Mutamer> labels = new ArrayList<>();
                                                    productProgress.setVisibility(View.GONE);

                                                    for (int i = 0; i < response.length(); i++) {
                                                        Mutamer mutamer = new Mutamer();
                                                        JSONObject myJsonObject = response.getJSONObject(i);
                                                        mutamer.setMutamerId(myJsonObject.getString("MutamerId"));
                                                        mutamer.setPassportNumber(myJsonObject.getString("PassportNumber"));
                                                        mutamer.setMutamerName(myJsonObject.getString("MutamerName"));
                                                        mutamer.setGroupName(myJsonObject.getString("GroupName"));
                                                        mutamer.setFlag(myJsonObject.getString("Flag"));
                                                        labels.add(mutamer);
                                                    }

                                                    // Appends this page through the adapter and clears
                                                    // isLoading so the next scroll to the end can
                                                    // continue.
                                                    mutamerAdapter.addMutamers(labels);
                                                    isLoading = false;
                                                } catch (JSONException e) {
                                                    productProgress.setVisibility(View.GONE);
                                                    isLoading = false;
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                error.printStackTrace();
                                                productProgress.setVisibility(View.GONE);
                                                // Moves back so the failed page is requested again.
                                                // Unlike loadGroups, there is no no-internet toast
                                                // here.
                                                currentPage--;
                                                isLoading = false;
                                            }
                                        }) {
                                    @Override
                                    protected VolleyError parseNetworkError(VolleyError volleyError) {

                                        NetworkResponse networkResponse = volleyError.networkResponse;
                                        if (networkResponse != null && networkResponse.data != null) {
                                            int statusCode = networkResponse.statusCode;
                                            // Only a 404 reply with a body counts as no data here.
                                            // Other error statuses keep Volley's own error and
                                            // leave the no-data view hidden.
                                            if (statusCode == 404) {
                                                volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                                                try {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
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
                                            }
                                        }
                                        return volleyError;
                                    }

                                    @Override
                                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                                        try {
                                            // The body text is decoded with the charset from the
                                            // response headers; the list itself is parsed by super
                                            // below.
                                            String json = new String(
                                                    response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            // paging info comes in the Paging-Headers response header
                                            Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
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

                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                                        return headers;
                                    }
                                };
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                                        1, 1.0f));
                                RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
                            }
                        }
                    }
                }
            }

        });
        // Shown again here, and the no-data view is hidden before the first request, as in the
        // other loaders.
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);

        // First-page query with PageNumber 1. P_M_UO_CODE is always "-1", and the other filters
        // are encoded exactly as passed in.
        String url = context.getString(R.string.api_base_url) + "api/Group/MutamerList?P_M_UO_CODE="+"-1"+"&P_M_MUTAMER_GROUP="+encodeParam(groupCode)+"&P_M_PASSPORT_NO="+encodeParam(passportNumber)+"&P_M_MOI_NUMBER="+encodeParam(moiNumber)+"&P_M_FULL_NAME="+encodeParam(mutamerName)+"&PageNumber="+1+"&PageSize="+10;
        Request<JSONArray> stringRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            progressBar.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                Mutamer mutamer = new Mutamer();
                                JSONObject myJsonObject = response.getJSONObject(i);
                                mutamer.setMutamerId(myJsonObject.getString("MutamerId"));
                                mutamer.setPassportNumber(myJsonObject.getString("PassportNumber"));
                                mutamer.setMutamerName(myJsonObject.getString("MutamerName"));
                                mutamer.setGroupName(myJsonObject.getString("GroupName"));
                                mutamer.setFlag(myJsonObject.getString("Flag"));
                                labels.add(mutamer);
                            }

                            // Page 1 fills the list given to the adapter in place; later pages
                            // arrive through addMutamers.
                            mutamerAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Errors only hide the progress bar; the no-data view is shown only by
                        // parseNetworkError on a 404.
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                    if (statusCode == 404) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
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
                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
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

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Paged load of ElmList entries with the same scroll scheme as loadGroups. All filters,
     * including the entry date and agent id, are URL-encoded, so a date starting "03/05/" is sent
     * as "03%2F05%2F". The adapter is a local variable captured by the listeners, not a field.
     */
    public void loadElms(RecyclerView recyclerView, String groupCode, String passportNumber, String moiNumber, String mutamerName, String entryDate, String eaId) {
        isLoading = false;
        currentPage = 1;
        LinearLayoutManager gridLayoutManagerr = new LinearLayoutManager(context.getApplicationContext());
        recyclerView.setLayoutManager(gridLayoutManagerr);
        List<ElmItem> labels = new ArrayList<>();
        ElmAdapter elmAdapter = new ElmAdapter(labels);
        recyclerView.setAdapter(elmAdapter);
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // The adapter and layout manager created above are captured by this listener, so later
        // pages go to the adapter created by this call.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    //check for scroll down
                    int visibleItemCount = gridLayoutManagerr.getChildCount();
                    int totalItemCount = gridLayoutManagerr.getItemCount();
                    int pastVisiblesItems = gridLayoutManagerr.findFirstVisibleItemPosition();


                    Log.d("viiiiiisiiiible", visibleItemCount + "");
                    Log.d("passsst", pastVisiblesItems + "");
                    Log.d("total", totalItemCount + "");

                    // load the next page once the end of the list is reached
                    if (visibleItemCount + pastVisiblesItems == totalItemCount) {
                        if (!isLoading) {
                            isLoading = true;
                            Log.d("efdsfsdfsdfsdf", nextPage);
                            if (nextPage.equals("Yes")) {

                                currentPage++;
                                productProgress.setVisibility(View.VISIBLE);
                                // Same query as page 1 except that PageNumber is currentPage.
                                String url = context.getString(R.string.api_base_url) + "api/Group/ElmList?P_EE_MOI_NUMBER=" + encodeParam(moiNumber)
                                        + "&P_M_PASSPORT_NO=" + encodeParam(passportNumber) + "&P_M_FULL_NAME=" + encodeParam(mutamerName) + "&P_GR_CODE=" + encodeParam(groupCode)
                                        + "&P_EE_ENTRY_DATE=" + encodeParam(entryDate) + "&P_GR_EA_CODE=" + encodeParam(eaId)+"&PageNumber="+currentPage+"&PageSize="+10;
        Request<JSONArray> stringRequest2 = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            List<ElmItem> newLabels = new ArrayList<>();

                            productProgress.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                // ElmItem is built from this view's own getContext(), not from the
                                // context field. The entry date goes through formatDate, and the
                                // mutamer name becomes the item's value.
                                ElmItem elmEntry = new ElmItem(getContext());
                                JSONObject myJsonObject = response.getJSONObject(i);
                                elmEntry.setTertiaryText(myJsonObject.getString("MOI"));
                                elmEntry.setSecondaryText(formatDate(myJsonObject.getString("EntryDate")));
                                elmEntry.setValue(myJsonObject.getString("MutamerName"));
                                newLabels.add(elmEntry);
                                Log.v("Nader2", "naderr");
                            }
                            // Adds the new page to the captured adapter and clears isLoading so
                            // scrolling can continue.
                            elmAdapter.addEntries(newLabels);
                            isLoading = false;

                        } catch (JSONException e) {
                            Log.v("Nader3", "naderr");
                            productProgress.setVisibility(View.GONE);
                            isLoading = false;

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError)
                            Log.v("Nader11", "naderr");
                        else if (error instanceof ServerError)
                            Log.v("Nader12", "naderr");
                        else if (error instanceof AuthFailureError)
                            Log.v("Nader13", "naderr");
                        else if (error instanceof ParseError)

                            Log.v("Nader14", "naderr");
                        else if (error instanceof TimeoutError)

                            Log.v("Nader16", "naderr");

                        error.printStackTrace();
                        productProgress.setVisibility(View.GONE);
                        // Moves back so the failed page is requested again, and clears isLoading
                        // so a later scroll can retry.
                        currentPage--;
                        isLoading = false;
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                    // As in loadGroups, any 4xx or 5xx reply with a body shows the no-data view,
                    // even when only a later page failed.
                    if (statusCode >= 400 && statusCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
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
                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // paging info comes in the Paging-Headers response header
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
                    // Stores NextPage for the scroll listener, the same as in the first-page
                    // request.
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

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest2);
                            }
                        }
                    }
                }
            }

        });

        // First-page query for the entries; the filters are the same as in the scroll request,
        // with PageNumber 1 and PageSize 10.
        String url = context.getString(R.string.api_base_url) + "api/Group/ElmList?P_EE_MOI_NUMBER=" + encodeParam(moiNumber)
                + "&P_M_PASSPORT_NO=" + encodeParam(passportNumber) + "&P_M_FULL_NAME=" + encodeParam(mutamerName) + "&P_GR_CODE=" + encodeParam(groupCode)
                + "&P_EE_ENTRY_DATE=" + encodeParam(entryDate) + "&P_GR_EA_CODE=" + encodeParam(eaId)+"&PageNumber="+1+"&PageSize="+10;
        Request<JSONArray> stringRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            progressBar.setVisibility(View.GONE);

                            for (int i = 0; i < response.length(); i++) {
                                ElmItem elmEntry = new ElmItem(getContext());
                                JSONObject myJsonObject = response.getJSONObject(i);
                                elmEntry.setTertiaryText(myJsonObject.getString("MOI"));
                                elmEntry.setSecondaryText(formatDate(myJsonObject.getString("EntryDate")));
                                elmEntry.setValue(myJsonObject.getString("MutamerName"));
                                labels.add(elmEntry);
                                Log.v("Nader2", "naderr");
                            }
                            // Page 1 is added to the list passed to ElmAdapter and announced;
                            // later pages use addEntries.
                            elmAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            Log.v("Nader3", "naderr");
                            progressBar.setVisibility(View.GONE);

                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError)
                            Log.v("Nader11", "naderr");
                        else if (error instanceof ServerError)
                            Log.v("Nader12", "naderr");
                        else if (error instanceof AuthFailureError)
                            Log.v("Nader13", "naderr");
                        else if (error instanceof ParseError)

                            Log.v("Nader14", "naderr");
                        else if (error instanceof TimeoutError)

                            Log.v("Nader16", "naderr");

                        error.printStackTrace();
                        // The no-data view here depends on parseNetworkError; a timeout or lost
                        // connection only hides the progress bar.
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                    if (statusCode >= 400 && statusCode < 600) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));


                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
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
                    }
                }
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Log.d("dsfdsfsdfsdfsdf", response.headers.get("Paging-Headers"));
                    // The last of these header reads; all three paged loaders store into the one
                    // nextPage field.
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

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Inflates the invoice result layout and loads vouchers once. productProgress is not looked
     * up, because loadVouchers does not page.
     */
    public void setupInvoiceResults(Activity activity, int layoutResId, String invoiceNumber,
                                    String agentId, String countryId, String groupNumber) {
        Log.d("heeeeere", "yes");
        this.context = activity;
        this.layoutResId = layoutResId;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(layoutResId, this);
        progressBar = rootView.findViewById(R.id.progressbar);
        if (layoutResId == R.layout.activity_invoice_data_result) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            noDataView = rootView.findViewById(R.id.no_data);
            // The arguments are passed in loadVouchers' order (voucher, country, group, agent),
            // which differs from the order this method receives them in.
            loadVouchers(recyclerView, invoiceNumber, countryId, groupNumber, agentId);


        }
    }

    /**
     * Unlike the other result setups, this one checks no layout id. The given layout must contain
     * progressbar, recycler_view, product_progress and no_data, and then loadElms starts with the
     * filters as given.
     */
    public void setupElmResults(Activity activity, int layoutResId, String groupCode, String passportNumber,
                                String moiNumber, String mutamerName, String entryDate, String eaId) {
        this.context = activity;
        this.layoutResId = layoutResId;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(layoutResId, this);
        progressBar = rootView.findViewById(R.id.progressbar);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        productProgress = rootView.findViewById(R.id.product_progress);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        noDataView = rootView.findViewById(R.id.no_data);
        Log.d("Mutamer", "code" + groupCode);
        Log.d("Mutamer", "passport" + passportNumber);
        Log.d("Mutamer", "moi" + moiNumber);
        Log.d("Mutamer", "name" + mutamerName);
        Log.d("Mutamer", "EA_ID" + eaId);
        // The layout manager set above is replaced inside loadElms by one built from the
        // application context.
        loadElms(recyclerView, groupCode, passportNumber, moiNumber, mutamerName,entryDate,eaId);
    }
}
