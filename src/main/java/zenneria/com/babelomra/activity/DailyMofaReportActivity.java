/*
 * Lets the user pick a report type and a country from two autocomplete dropdowns, then opens
 * DailyMofaReportResult with the chosen ids as intent extras. The country list comes from a lookup
 * request made at startup. While it loads, the progress bar is shown and the window ignores
 * touches. Each field pairs a text watcher that clears the selection on any edit with an
 * item-click listener that sets it again, so the stored values only describe an item picked from a
 * list. The layout direction and the locale follow the saved language.
 */
package zenneria.com.babelomra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenneria.com.babelomra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.LocalizedLabelF;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;

public class DailyMofaReportActivity extends AppCompatActivity {

    @BindView(R.id.et_report_type)
    AutoCompleteTextView et_report_type;

    @BindView(R.id.et_country_name)
    AutoCompleteTextView et_country_name;

    @BindView(R.id.pb)
    ProgressBar progressBar;

    /**
     * Country id sent to the result screen. "" means the field was never touched, and "-1" means
     * All or an edited, unconfirmed entry; at search time both are sent as "-1".
     */
    String selectedCountryId = "";

    /**
     * 1 for the companies report, 2 for the countries report, and -1 when no item has been picked
     * since the last edit.
     */
    int selectedReportType = -1;

    ArrayAdapter<String> reportTypeAdapter;
    ArrayAdapter<LocalizedLabelF> countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_daily_mofa_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Binding must follow setContentView so the annotated views exist. It must also come
        // before loadCountries, which reads progressBar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        // These labels are matched against getString again in the item-click handler, so both
        // sides use the locale set in attachBaseContext.
        reportTypes.add(getString(R.string.by_companies));
        reportTypes.add(getString(R.string.by_countries));

        reportTypeAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, reportTypes);
        reportTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_report_type.setAdapter(reportTypeAdapter);
        // With a threshold of 1, filtering starts after one typed character; the touch listener
        // below shows the full list with no typing.
        et_report_type.setThreshold(1);

        loadCountries(et_country_name);

        // A saved language of "en" gives a left-to-right layout; any other saved language gives
        // right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en"))
            setLayoutLtr();
        else
            setLayoutRtl();


        et_country_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text drops the earlier choice back to All until an item is
                // picked from the dropdown.
                selectedCountryId = "-1";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_country_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_country_name.showDropDown();
                // Returning false lets the view still handle the touch normally after the list is
                // opened.
                return false;
            }
        });

        et_country_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds LocalizedLabelF items, so the picked item carries its server
                // id; for the first entry this is "-1".
                selectedCountryId = ((LocalizedLabelF) parent.getItemAtPosition(position)).getValue();
                Log.d("lolo", selectedCountryId);
            }
        });


        et_report_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedReportType = -1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_report_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_report_type.showDropDown();
                return false;
            }
        });

        et_report_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String t = (String) parent.getItemAtPosition(position);
                // The type is chosen by comparing the shown label text. A label matching neither
                // string leaves selectedReportType at -1.
                if (t.equals(getString(R.string.by_companies))) {
                    selectedReportType = 1;
                } else if (t.equals(getString(R.string.by_countries))) {
                    selectedReportType = 2;
                }
                Log.d("lolo", t);

            }
        });

    }

    /**
     * Filled in onCreate with the two localized labels, companies first and then countries.
     */
    ArrayList<String> reportTypes = new ArrayList<>();
    /**
     * Kept so the anonymous listeners and callbacks can reach the activity as a Context.
     */
    Activity activity = this;

    /**
     * Sends a GET to the country lookup endpoint with the auth header attached. On success it
     * fills country_spinner with an "All" entry followed by one entry per JSON object.
     */
    void loadCountries(final AutoCompleteTextView country_spinner) {
        // Guards against setting the flags twice while a load is running; the flag blocks all
        // touches until a callback clears it.
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }


        String COUNTRY_URL = getString(R.string.api_base_url) + "api/Lookup/GetCountry";


        // Request a json response from the provided URL.
        JsonArrayRequest countryRequest = new JsonArrayRequest(Request.Method.GET, COUNTRY_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Touch is restored before parsing, so a malformed body still leaves the
                        // screen usable.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);


                        List<LocalizedLabelF> countries = new ArrayList<LocalizedLabelF>();


                        try {


                            // Index -1 adds the "All" entry ahead of the countries from the server.
                            for (int i = -1; i < response.length(); i++) {


                                LocalizedLabelF country = new LocalizedLabelF(activity);


                                // Example: a response with 3 countries gives 4 entries, with "All"
                                // (value "-1") at position 0 and the server's rows at positions 1
                                // to 3.
                                if (i == -1) {
                                    country.setValue("-1");
                                    country.setEnglishText("All");
                                    country.setArabicText("الكل");
                                    countries.add(country);
                                } else {
                                    // Get current json object
                                    JSONObject c = response.getJSONObject(i);
                                    // getString throws JSONException if a key is missing. That
                                    // skips the adapter setup below, and the dropdown gets no
                                    // items.
                                    country.setValue(c.getString("CountryId"));
                                    country.setEnglishText(c.getString("CountryLa"));
                                    country.setArabicText(c.getString("CountryAr"));
                                    countries.add(country);
                                }


                            }

                            // The dropdown row shows each item's toString(), so LocalizedLabelF
                            // decides which text appears.
                            countryAdapter = new ArrayAdapter<LocalizedLabelF>(activity,
                                    android.R.layout.simple_spinner_dropdown_item, countries);

                            country_spinner.setAdapter(countryAdapter);
                            country_spinner.setThreshold(1);


                        } catch (JSONException e) {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a missing connection gets a toast; other errors end loading with no
                // message.
                if (error instanceof NoConnectionError) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }

                // Clearing the flag on every error path makes the screen touchable again after a
                // failed lookup.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The header value is the stored token type and access token joined by one space,
                // read from the saved user session on each request.
                params.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return params;
            }

        };
        // Each attempt waits up to 50000 ms, using Volley's default retry count and backoff
        // multiplier.
        countryRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(countryRequest);


    }


    /**
     * The home arrow acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends COUNTRY as a string and REPORT_TYPE as an int. An untouched country field becomes
     * "-1", and an unpicked report type is sent as -1.
     */
    @OnClick(R.id.btn_search_mofa)
    void searchMofaReports() {
        Intent intent = new Intent(activity, DailyMofaReportResult.class);
        if (selectedCountryId.equals("")) {
            intent.putExtra("COUNTRY", "-1");
        } else {
            intent.putExtra("COUNTRY", selectedCountryId);
        }
        intent.putExtra("REPORT_TYPE", selectedReportType);
        startActivity(intent);
    }

    private void setLayoutLtr() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with the saved locale before any resource is read, so getString
        // and layouts use that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
