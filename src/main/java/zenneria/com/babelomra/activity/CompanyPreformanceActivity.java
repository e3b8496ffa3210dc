/*
 * Lets the user pick a company, a country and two season dates, then opens the results screen with
 * them. onCreate sets the layout direction from the saved language, starts two authorized Volley
 * lookups that fill the autocomplete fields, and wires the fields' listeners. companyId and
 * countryId hold the chosen ids: they start empty, become "-1" on any typing, and take an item's
 * value only when a dropdown entry is picked. The two date fields are filled from a Hijri date
 * picker as day/month/year text. Search_company reads all four values into intent extras, using
 * "-1" and empty strings to mean no choice.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import picker.DatePicker2;

import zenneria.com.babelomra.R;

import model.CompanyItem;
import model.Country;

import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import callback.DateSetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.CalendarDate;

import calendar.CalendarFactory;
import calendar.CalendarType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;

public class CompanyPreformanceActivity extends AppCompatActivity {

    /**
     * Both date fields also act as buttons that open the picker. Search_company treats the text
     * choose_date in them as no date picked.
     */
    @BindView(R.id.tv_current_season_date_pickup)
    TextView tv_current_season_date;
    @BindView(R.id.tv_past_season_date_pickup)
    TextView tv_past_season_date;
    @BindView(R.id.et_company_name)
    AutoCompleteTextView et_company_name;
    @BindView(R.id.et_country_name)
    AutoCompleteTextView et_country_name;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pb)
    ProgressBar progressBar;


    /**
     * Holds the picker built by the last showDatePicker call; each tap builds and shows a new one.
     */
    private DatePicker2 datePicker = null;
    // Turns a zero-based month into its two-digit number
    private String formatMonth(int month) {
        Log.e("ib_getMonth", "month: " + month);
        String monthStr = "";
        // Only months 0 to 8 get a leading zero; 9 has one digit but already maps to "10". For
        // example, 3 gives "04", 9 gives "10" and 11 gives "12".
        if (String.valueOf(month).length() == 1 && month != 9) {
            monthStr = "0" + String.valueOf(month + 1);
        } else {
            monthStr = String.valueOf(month + 1);
        }
        return monthStr;
    }
    /**
     * Lets the listeners and request callbacks reach the activity, since inside them this is the
     * anonymous object.
     */
    Activity activity = this;
    /**
     * Both ids stay empty until the user first types or picks. Search_company also sends empty as
     * "-1", so both values mean all.
     */
    String companyId = "", countryId = "";
    ArrayAdapter<CompanyItem> companyAdapter;
    ArrayAdapter<Country> countryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_preformance);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any saved language other than "en" gets a right-to-left layout.
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLayoutLtr();
        } else {
            setLayoutRtl();
        }
        // Both lookups are queued right away, and neither waits for the other.
        loadCountries(et_country_name);
        loadCompanies(et_company_name);
        et_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the earlier pick, so typed text never carries a stale id. Picking
                // an item replaces the text first, which fires this, and then onItemClick sets the
                // real id, so the pick wins.
                companyId = "-1";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_company_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the full list on touch even when nothing is typed. Returning false lets
                // the field still take focus and place the cursor.
                et_company_name.showDropDown();
                return false;
            }
        });
        et_company_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item is read through parent, so the position matches the shown, possibly
                // filtered, list and not the order of labels.
                CompanyItem company = (CompanyItem) parent.getItemAtPosition(position);
                companyId = company.getValue();
                Log.d("lolo", companyId);
            }
        });
        et_country_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countryId = "-1";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_country_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_country_name.showDropDown();
                return false;
            }
        });
        et_country_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Country country = (Country) parent.getItemAtPosition(position);
                countryId = country.getValue();
                Log.d("lolo", countryId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_past_season_date_pickup)
    void pastDatePickUp() {
        showDatePicker(new DateSetListener() {
            @Override
            public void onDateSet(CalendarDate date) {
                date.refresh();

                // Shown as day/month/year. For example, day 5 and zero-based month 8 give "5/09/"
                // followed by the year; the day is not padded.
                tv_past_season_date.setText(date.getDay() + "/" + formatMonth(date.getMonth()) + "/" + date.getYear());
            }
        });

    }

    @OnClick(R.id.tv_current_season_date_pickup)
    void currentDatePickUp() {
        showDatePicker(new DateSetListener() {
            @Override
            public void onDateSet(CalendarDate date) {
                date.refresh();
                tv_current_season_date.setText(date.getDay() + "/" + formatMonth(date.getMonth()) + "/" + date.getYear());
            }
        });

    }

    @OnClick(R.id.btn_search_companies)
    void Search_company() {
        // Every extra is a string, and CompanyPreformanceResults parses COUNTRY and COMPANY as
        // integers.
        Intent i = new Intent(activity, CompanyPreformanceResults.class);
        if (countryId.equals("")) {
            i.putExtra("COUNTRY", "-1");
        } else {
            i.putExtra("COUNTRY", countryId);
        }
        if (companyId.equals("")) {
            i.putExtra("COMPANY", "-1");
        } else {
            i.putExtra("COMPANY", companyId);
        }
        // The placeholder text means no date was picked, so an empty string is sent instead.
        if (tv_past_season_date.getText().toString().equals(getString(R.string.choose_date))) {
            i.putExtra("PAST_DATE", "");
        } else {
            i.putExtra("PAST_DATE", tv_past_season_date.getText().toString());

        }
        if (tv_current_season_date.getText().toString().equals(getString(R.string.choose_date))) {
            i.putExtra("CURRENT_DATE", "");
        } else {
            i.putExtra("CURRENT_DATE", tv_current_season_date.getText().toString());

        }

        activity.startActivity(i);
    }

    void loadCompanies(AutoCompleteTextView autoCompleteTextView) {
        // The bar and touch block are set only if the bar is not already showing. The callbacks
        // below hide it and let touches through again.
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore all touches while the lookup runs.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, getString(R.string.api_base_url) + "api/Lookup/GetCompany", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                List<CompanyItem> labels = new ArrayList<>();
                try {

                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Index -1 adds the "All" entry ahead of the server's items
                    for (int i = -1; i < response.length(); i++) {
                        CompanyItem item = new CompanyItem(activity);
                        if (i == -1) {
                            item.setValue("-1");
                            item.setEnglishText("All");
                            item.setArabicText("الكل");
                            labels.add(item);
                        } else {
                            JSONObject object = response.getJSONObject(i);
                            // getString throws JSONException on a missing key, which ends the
                            // loop, so the field gets no adapter.
                            item.setValue(object.getString("CompanyId"));
                            item.setEnglishText(object.getString("DescLa"));
                            item.setArabicText(object.getString("DescAr"));
                            labels.add(item);
                        }
                    }
                    companyAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_dropdown_item, labels);
                    companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    autoCompleteTextView.setAdapter(companyAdapter);

                    // Suggestions appear after one typed character.
                    autoCompleteTextView.setThreshold(1);
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including no connection, only hides the bar and restores touches;
                // the field gets no list.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Built on each request from the stored session: the token type, a space, then the
                // access token.
                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return headers;
            }
        };
        // 50000 ms timeout, one retry and a backoff multiplier of 1, so the retry waits up to
        // 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
        // Volley delivers the callbacks on the main thread, which is why they can change views
        // directly.
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }

    void loadCountries(AutoCompleteTextView autoCompleteTextView) {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, getString(R.string.api_base_url) + "api/Lookup/GetCountry", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                progressBar.setVisibility(View.GONE);
                List<Country> labels = new ArrayList<>();
                try {

                    // Index -1 adds the "All" entry ahead of the server's items
                    for (int i = -1; i < response.length(); i++) {
                        Country item = new Country(activity);
                        if (i == -1) {
                            item.setValue("-1");
                            item.setEnglishText("All");
                            item.setArabicText("الكل");
                            labels.add(item);
                        } else {
                            JSONObject object = response.getJSONObject(i);
                            item.setValue(object.getString("CountryId"));
                            item.setEnglishText(object.getString("CountryLa"));
                            item.setArabicText(object.getString("CountryAr"));
                            labels.add(item);
                        }
                    }
                    countryAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_dropdown_item, labels);
                    autoCompleteTextView.setAdapter(countryAdapter);

                    autoCompleteTextView.setThreshold(1);
                } catch (JSONException e) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a lost connection is reported to the user. Any other failure just hides the
                // progress bar and lets touches through again.
                if (error instanceof NoConnectionError) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                }
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);

    }

    public void showDatePicker(DateSetListener listener) {
        // Starts the picker at today's date in the Hijri calendar.
        CalendarDate currentDate = CalendarFactory.create(CalendarType.HIJRI, CalendarFactory.getInstance(CalendarType.HIJRI).now());
        datePicker = DatePicker2.builder
                .setDate(currentDate)
                .setListener(listener)
                .build();
        // The tag "datePicker" names the dialog fragment in the fragment manager.
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    private void setLayoutLtr() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(final Context base) {
        // Wrapping the base context with the saved locale before anything else makes strings and
        // other resources load in that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }
}
