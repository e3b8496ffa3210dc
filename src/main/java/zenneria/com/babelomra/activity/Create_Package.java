/*
 * Builds a travel package from service rows and posts it to the server. At start, a lookup fills
 * the service-type spinner. Each type pick then loads that type's services and, for key "1", city
 * suggestions. Picks are kept in string id fields, where "-1" means nothing chosen and "-10" means
 * the service placeholder. The add-row button turns the form into a PassportRecordT, appends it to
 * packageList, which PackageAdapter2 shows, and adds its prices and duration to four running
 * totals; onTotalsChanged lowers them again. The submit button checks the rows and totals against
 * fixed limits, then sends one JSON body with the totals and every row, using the session's
 * authorization header on the shared RequestManager queue.
 */
package zenneria.com.babelomra.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.common.MainActivity;

import app.adapter.PackageAdapter2;

import app.model.LocalizedLabelB;
import app.model.LocalizedLabelC;
import app.model.LocalizedLabelM;
import app.model.PackageDraft;
import app.model.PassportRecordT;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.search.forms.FontOverride;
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
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * The activity is its own adapter's totals listener. The four int totals below feed both the
 * counters on screen and the prices sent on submit, so every change to a total is followed by
 * rewriting its TextView.
 */
public class Create_Package extends AppCompatActivity implements PackageAdapter2.OnTotalsChangedListener {

    /**
     * Counters for the running totals. Each one is rewritten right after its int total changes, in
     * the add-row handler and in onTotalsChanged, and never read back as a number.
     */
    TextView totalDurationView;
    TextView totalChildPriceView;
    TextView totalBabyPriceView;
    TextView totalAdultPriceView;
    /**
     * Filled only by the date pickers, as zero-padded year-month-day text. Their text goes out
     * unchanged as VALID_FROM and VALID_TO. It must be non-blank before any row can be added.
     */
    TextView validFromView;
    TextView validToView;
    TextView durationLabel;
    TextView toCityLabel;
    /**
     * Must be non-blank before a row can be added, even though its text is used only on submit,
     * where it becomes PACKAGE_LA.
     */
    EditText packageNameEdit;
    EditText notesEdit;
    /**
     * Per-row inputs, read when a row is added. Their text goes through Integer.parseInt, so it
     * must be plain integer digits. For key "1" the duration field is hidden and preset to "0", so
     * those rows add nothing to the duration total.
     */
    EditText durationEdit;
    EditText adultPriceEdit;
    EditText childPriceEdit;
    EditText infantPriceEdit;
    PackageAdapter2 packageAdapter;
    Button addPackageButton;
    /**
     * Rows added so far, in insertion order. The same list is passed to the adapter on each add
     * and walked at submit, both for the type check and to build AddedServices.
     */
    List<PassportRecordT> packageList;
    List<PackageDraft> draftList;

    Spinner serviceTypeSpinner;
    Spinner serviceSpinner;
    AutoCompleteTextView fromCityView;
    AutoCompleteTextView toCityView;

    /**
     * Lists behind the two spinners. Each is rebuilt from scratch, with a placeholder at index 0,
     * whenever its lookup returns.
     */
    List<LocalizedLabelC> serviceTypes;
    List<LocalizedLabelB> services;
    ArrayAdapter<LocalizedLabelC> serviceTypeAdapter;
    ArrayAdapter<LocalizedLabelB> serviceAdapter;

    RecyclerView packagesRecycler;

    /**
     * Current selections as strings. The key and subtype come from the selected type entry,
     * serviceId from the selected service, and the city ids from dropdown picks. The sentinel "-1"
     * means not yet chosen.
     */
    String serviceTypeKey;
    String serviceId;
    String serviceSubTypeId;
    String fromCityId;
    String toCityId;

    /**
     * Display names copied into each new row. A from-city dropdown pick sets the from names, and
     * so does the fixed city of a transport subtype. Only a to-city pick sets the to names.
     */
    private String toCityNameAr;
    String toCityNameEn;
    /**
     * Made anew on every type selection and shown before loadServices runs. The success and error
     * paths of that request both dismiss it, so it must exist before the response comes back.
     */
    ProgressDialog progressDialog;
    PackageDraft currentDraft;
    Button addButton;
    /**
     * Day last chosen in the valid-from picker, with the zero-based month DatePicker reports. The
     * valid-to picker opens on this day and uses it as its minimum.
     */
    int selectedYear, selectedMonth, selectedDay;
    DatePickerDialog datePickerDialog;
    /**
     * From-city id used for rows of any type other than key "1". It stays "-1" until a transport
     * subtype 1, 2 or 3 sets 602, 603 or 605. While it is "-1", such rows are refused with the
     * fields message.
     */
    String cityIdDefault = "-1";
    /**
     * Running sums over the added rows. Example: rows with adult prices 400 and 300 give
     * totalAdultPrice 700, which clears the 650 minimum checked at submit.
     */
    int totalAdultPrice, totalChildPrice, totalBabyPrice, totalDuration;
    private String fromCityNameAr;
    /**
     * Flags for the submit check. Both are reset to 0 and recomputed from packageList on every
     * attempt, so they reflect only the rows in the list at that moment.
     */
    int hasTransport = 0;
    int hasHotel = 0;
    String fromCityNameEn = "";
    String emptyCityName = "";
    /**
     * Fetches the full city list and keeps only ids 602, 603 and 605, the ids the transport
     * subtypes use as fixed from-cities. The result becomes the suggestion adapter of the given
     * field, and the key "1" branch calls this once for each city field. On a JSON error the field
     * keeps whatever adapter it had, and network errors are ignored apart from the 401 handling.
     */
    private void loadCities(final AutoCompleteTextView auto) {

        JsonArrayRequest request = new JsonArrayRequest(

                Request.Method.GET,
                getString(R.string.api_base_url) + "api/Lookup/GetCity",
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<LocalizedLabelM> all_list = new ArrayList<>();

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject Response = response.getJSONObject(i);
                        // Each CityId is parsed as an int and compared with the three kept ids.
                        // Other cities are dropped before any record is built, so the suggestions
                        // never hold more than these three.
                        if (Integer.parseInt(Response.getString("CityId")) == 602 || Integer.parseInt(Response.getString("CityId")) == 603 || Integer.parseInt(Response.getString("CityId")) == 605) {
                            LocalizedLabelM city_record = new LocalizedLabelM(Create_Package.this);
                            city_record.setValue(Response.getString("CityId"));
                            city_record.setEnglishText(Response.getString("CityLa"));
                            city_record.setArabicText(Response.getString("CityAr"));
                            all_list.add(city_record);

                        }
                    }

                    // Threshold 1 makes the list filter after one typed character. The touch
                    // listener in onCreate also opens it with no text typed.
                    ArrayAdapter<LocalizedLabelM> adapter = new ArrayAdapter<LocalizedLabelM>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, all_list);
                    auto.setAdapter(adapter);
                    auto.setThreshold(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                // On 401 the session is cleared and the user is sent back to the main screen
                if (error.networkResponse != null && error.networkResponse.data != null)
                    if (error.networkResponse.statusCode == 401) {
                        // VolleyError.toString puts the class name before the message, so the body
                        // is rewrapped and only the text from the first "{" to the last "}" is
                        // parsed. If the body has no braces, substring gets -1 and throws; if the
                        // text is not a JSON object, the constructor throws. Either way the catch
                        // skips the logout, so only a 401 with a JSON object body clears the
                        // session.
                        error = new VolleyError(new String(error.networkResponse.data));
                        try {
                            String response = error.toString();
                            String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            new JSONObject(json);

                            // Volley calls parseNetworkError on its network thread, so clearing
                            // the session and starting the main screen are posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UserSessionStore.clearSession(Create_Package.this);
                                        Intent intent = new Intent(Create_Package.this, MainActivity.class);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                // The error, rewrapped or not, is returned so Volley still delivers it to the
                // error listener.
                return error;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", UserSessionStore.getUserData(Create_Package.this).getTokenType() + " " + UserSessionStore.getUserData(Create_Package.this).getAccessToken());


                return params;
            }
        };
        // Timeout of 50 seconds, one retry, and backoff multiplier 1.0, so the retry keeps the
        // same 50 second timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
        RequestManager.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fetches the services for one type and subtype pair and replaces the service spinner's list.
     * Example: typeId "2" and subTypeId "1" query ServiceTypeID=2&ServiceSubTypeID=1. The caller
     * must create and show progressDialog first, because both outcomes dismiss it.
     */
    private void loadServices(final String subTypeId, final String typeId) {

        String url = getString(R.string.api_base_url) + "api/Lookup/GetServiceList" + "?ServiceTypeID=" + typeId + "&ServiceSubTypeID=" + subTypeId;
        JsonArrayRequest request = new JsonArrayRequest(

                Request.Method.GET,
                url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Dismissed before parsing starts, so a parse failure also leaves the screen
                // usable. The catch dismisses again.
                progressDialog.dismiss();
                services = new ArrayList<>();
                try {
                    // Placeholder at index 0 with value "-10". The add-row handler refuses a row
                    // while serviceId still equals "-10".
                    LocalizedLabelB service_record = new LocalizedLabelB(Create_Package.this);
                    service_record.setEnglishText("Select Service..");
                    service_record.setArabicText("اختر الخدمة");
                    service_record.setValue(-10 + "");
                    services.add(service_record);

                    for (int i = 0; i < response.length(); i++) {
                        LocalizedLabelB service_record2 = new LocalizedLabelB(Create_Package.this);
                        JSONObject Response = response.getJSONObject(i);
                        Log.d("serrrvice_id", Response.getString("SERVICE_ID"));
                        // Each service keeps its SERVICE_ID as value, its subtype in the extra
                        // text and its type in the secondary value. Only the value and the two
                        // names are read later in this class.
                        service_record2.setValue(Response.getString("SERVICE_ID"));
                        service_record2.setEnglishText(Response.getString("SERVICE_NAME_LA"));
                        service_record2.setArabicText(Response.getString("SERVICE_NAME_AR"));
                        service_record2.setExtraText(Response.getString("SERVICE_SUBTYPE"));
                        service_record2.setSecondaryValue(Response.getString("SERVICE_TYPE"));

                        services.add(service_record2);

                    }
                    serviceAdapter = new ArrayAdapter<LocalizedLabelB>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, services);

                    // A fresh adapter puts the selection back on its first entry, the placeholder.
                    // The listener set in the type handler then copies "-10" into serviceId.
                    serviceSpinner.setAdapter(serviceAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection gets a toast. Any other failure just closes the
                // progress dialog, and the spinner keeps its previous service list because
                // services is replaced only on success.
                if (error instanceof NoConnectionError) {

                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", UserSessionStore.getUserData(Create_Package.this).getTokenType() + " " + UserSessionStore.getUserData(Create_Package.this).getAccessToken());
                return params;
            }
        };
        RequestManager.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Loads the type and subtype combinations into the type spinner; called once from onCreate.
     * Each entry holds the type id as key and the subtype id as secondary value. Those two values
     * decide which form fields the type handler shows and which services it requests.
     */
    private void loadServiceTypes() {

        String url = getString(R.string.api_base_url) + "api/Lookup/GetServiceTypesList";
        JsonArrayRequest request = new JsonArrayRequest(

                Request.Method.GET,
                url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                serviceTypes = new ArrayList<>();
                try {

                    // Starting the loop at -1 inserts one placeholder before the server rows.
                    // Example: a response of 3 rows gives 4 spinner entries, with the placeholder
                    // at position 0 and server row 0 at position 1.
                    for (int i = -1; i < response.length(); i++) {
                        if (i == -1) {
                            LocalizedLabelC serviceType_record2 = new LocalizedLabelC(Create_Package.this);
                            serviceType_record2.setEnglishText("Select Service first..");
                            serviceType_record2.setArabicText("اختر نوع الخدمة أولا..");
                            // Key and subtype "-1" mark the placeholder. The type handler skips
                            // the service fetch for it, and the add-row handler refuses rows while
                            // it is selected.
                            serviceType_record2.setSecondaryValue("-1");

                            serviceType_record2.setKey("-1");
                            serviceTypes.add(serviceType_record2);

                        } else {
                            LocalizedLabelC serviceType_record = new LocalizedLabelC(Create_Package.this);
                            JSONObject Response = response.getJSONObject(i);
                            serviceType_record.setSecondaryValue(Response.getString("SRVT_SUBTYPE_ID"));
                            serviceType_record.setEnglishText(Response.getString("SRVT_SUBTYPE_NAME_LA"));
                            serviceType_record.setArabicText(Response.getString("SRVT_SUBTYPE_NAME_AR"));
                            serviceType_record.setKey(Response.getString("SRVT_TYPE_ID"));

                            serviceTypes.add(serviceType_record);
                        }
                    }
                    serviceTypeAdapter = new ArrayAdapter<LocalizedLabelC>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, serviceTypes);

                    // The placeholder is the initial selection, so the form starts with no type
                    // chosen and no service request made.
                    serviceTypeSpinner.setAdapter(serviceTypeAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection is reported. Other failures leave the spinner without
                // the new list, and no toast appears.
                if (error instanceof NoConnectionError) {

                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", UserSessionStore.getUserData(Create_Package.this).getTokenType() + " " + UserSessionStore.getUserData(Create_Package.this).getAccessToken());
                return params;
            }
        };
        RequestManager.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onTotalsChanged(int duration, int adultPrice, int childPrice, int infantPrice) {
        // Subtracts the values passed in from the running totals and redraws the four counters.
        totalDuration-= duration;
        totalAdultPrice-= adultPrice;
        totalChildPrice-= childPrice;
        totalBabyPrice-= infantPrice;

        // Example: totals of adult 700 and duration 8, with a row reported as adult 300 and
        // duration 6, become 400 and 2. The submit limits are then checked against these lowered
        // values.
        totalAdultPriceView.setText(String.valueOf(totalAdultPrice));
        totalDurationView.setText(String.valueOf(totalDuration));
        totalChildPriceView.setText(String.valueOf(totalChildPrice));
        totalBabyPriceView.setText(String.valueOf(totalBabyPrice));

    }

    /**
     * Sets up the whole form. It resets every id to the "-1" sentinel, sets the layout direction
     * before inflating, binds the views, starts the type lookup and installs every listener. Rows
     * and totals live only in fields of this instance, so they start empty each time the activity
     * is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");

        serviceTypeKey = "-1";
        serviceId = "-1";
        serviceSubTypeId = "-1";
        fromCityId = "-1";
        toCityId = "-1";

        // Direction follows the saved language: left-to-right for "en" and right-to-left for any
        // other value.
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLeftToRight();
        } else {
            setRightToLeft();
        }
        setContentView(R.layout.activity_create__package);
        toCityLabel = (TextView) findViewById(R.id.Create_Package_to_city);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Same slide animation pair used on exit in onOptionsItemSelected.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        totalDurationView = (TextView) this.findViewById(R.id.zero_duration);
        totalChildPriceView = (TextView) this.findViewById(R.id.zero_kid);
        totalBabyPriceView = (TextView) this.findViewById(R.id.zero_baby);
        totalAdultPriceView = (TextView) this.findViewById(R.id.zero_adult);
        packageNameEdit = (EditText) findViewById(R.id.Create_Package_Text);
        notesEdit = (EditText) findViewById(R.id.Create_Package_Notes);
        validFromView = (TextView) findViewById(R.id.Create_Package_Date);
        validToView = (TextView) findViewById(R.id.Create_Package_Date1);
        durationLabel = (TextView) findViewById(R.id.Create_Package_duration);
        durationEdit = (EditText) findViewById(R.id.Create_Package_duration_edit_text);
        adultPriceEdit = (EditText) findViewById(R.id.Create_Package_price_adult_edit_text);
        childPriceEdit = (EditText) findViewById(R.id.Create_Package_price_kid_edit_text);
        infantPriceEdit = (EditText) findViewById(R.id.Create_Package_price_baby_edit_text);
        // The adapter starts empty and is attached to the RecyclerView only when the first row is
        // added.
        packageAdapter = new PackageAdapter2();
        packageList = new ArrayList<>();
        draftList = new ArrayList<>();
        serviceTypeSpinner = (Spinner) findViewById(R.id.Create_Package_spinner_service_type);
        serviceSpinner = (Spinner) findViewById(R.id.Create_Package_spinner_choose_service);
        fromCityView = (AutoCompleteTextView) findViewById(R.id.Create_Package_spinner_from_city);
        toCityView = (AutoCompleteTextView) findViewById(R.id.Create_Package_spinner_to_city);


        packagesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        packagesRecycler.setHasFixedSize(true);
        packagesRecycler.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager packagesLayoutManager = new LinearLayoutManager(this);
        packagesRecycler.setLayoutManager(packagesLayoutManager);
        // Called after the type spinner is bound, since the response sets that spinner's adapter.
        loadServiceTypes();

        addButton = (Button) findViewById(R.id.create_package_add);

        // Valid-to picker. It opens on the day stored by the valid-from picker and blocks earlier
        // days. The chosen day is formatted the same way as valid-from, so the two texts can be
        // compared as strings.
        validToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, selectedYear);
                c.set(Calendar.MONTH, selectedMonth);
                c.set(Calendar.DAY_OF_MONTH, selectedDay);


                DatePickerDialog datePickerDialog = new DatePickerDialog(Create_Package.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                NumberFormat f = NumberFormat.getNumberInstance(Locale.ENGLISH);
                                DecimalFormat mFormat = new DecimalFormat("00");
                                // DatePicker months are zero-based, hence the +1. The "00" pattern
                                // pads month and day, so month index 0 and day 7 become "01" and
                                // "07".
                                String dateText = mFormat.format(year) + "-" + mFormat.format(monthOfYear + 1) + "-" + mFormat.format(dayOfMonth);

                                StringBuilder sb = null;
                                String[] arr = dateText.split("-\\s*");
                                try {
                                    sb = new StringBuilder();
                                    // Re-parse each part with an English locale so the date uses Latin digits
                                    for (String s : arr) {
                                        Number eng = f.parse(s);
                                        Log.v("DateDebug5", eng + "DD" + s);
                                        if (sb.length() != 0)
                                            sb.append("-");
                                        Log.v("DateDebug7", "" + eng.toString());
                                        // Parsing drops a leading zero, so "07" becomes 7, and
                                        // one-digit results are padded again. A four-digit year or
                                        // a two-digit part like "12" passes through unchanged.
                                        if (eng.toString().length() == 1) {
                                            sb.append(0);
                                            sb.append(eng);
                                        } else {
                                            sb.append(eng);
                                        }

                                    }
                                    Log.v("DateDebug3", "" + sb);
                                } catch (ParseException par) {

                                }
                                // The parts are rejoined with "-" into the same year-month-day
                                // shape used by valid-from and sent in VALID_TO.
                                validToView.setText(sb);

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                long now = c.getTimeInMillis();

                // The stored valid-from day is the minimum, so valid-to may equal valid-from but
                // not precede it.
                datePickerDialog.getDatePicker().setMinDate(now);
                datePickerDialog.show();
            }
        });

        // Valid-from picker. It opens on today, stores the chosen day for the valid-to picker,
        // enables valid-to, and clears valid-to if it now falls before the new valid-from.
        validFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                c.getTimeInMillis();

                datePickerDialog = new DatePickerDialog(Create_Package.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                NumberFormat f = NumberFormat.getNumberInstance(Locale.ENGLISH);

                                DecimalFormat mFormat = new DecimalFormat("00");
                                String dateText = mFormat.format(year) + "-" + mFormat.format(monthOfYear + 1) + "-" + mFormat.format(dayOfMonth);
                                // Stored before formatting, so the next valid-to picker opens on
                                // this day and uses it as its minimum.
                                selectedYear = year;
                                selectedMonth = monthOfYear;
                                selectedDay = dayOfMonth;
                                StringBuilder sb = null;
                                String[] arr = dateText.split("-\\s*");
                                try {
                                    sb = new StringBuilder();
                                    for (String s : arr) {
                                        Number eng = f.parse(s);
                                        Log.v("DateDebug5", eng + "DD" + s);
                                        if (sb.length() != 0)
                                            sb.append("-");
                                        Log.v("DateDebug7", "" + eng.toString());
                                        if (eng.toString().length() == 1) {
                                            sb.append(0);
                                            sb.append(eng);
                                        } else {
                                            sb.append(eng);
                                        }

                                    }
                                    Log.v("DateDebug3", "" + sb);
                                } catch (ParseException par) {

                                }
                                // The valid-to field is turned on here, once a valid-from has been
                                // chosen.
                                validToView.setEnabled(true);
                                // Zero-padded year-month-day strings sort the same way as the
                                // dates they hold, so compareTo below zero means valid-to is
                                // earlier than the new valid-from. It is then cleared, forcing a
                                // new pick. An empty valid-to also compares lower, and clearing it
                                // again changes nothing.
                                if (validToView.getText().toString().compareTo(sb.toString()) < 0) {
                                    validToView.setText("");
                                }
                                validFromView.setText(sb);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now, so earlier days are blocked while today
                // stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();

            }
        });

        // Submit path. It checks in a fixed order: a transport row, a hotel row, adult total at
        // least 650, child total at least 325, and duration total from 5 to 30. The first failing
        // check shows its message in a dialog and nothing is sent. Example: a hotel row with adult
        // 400, child 200 and a transport row with adult 300, child 150, duration 6 give 700, 350
        // and 6, so the package is posted.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reset before the scan so a flag set on an earlier attempt cannot survive
                    // after the rows change.
                    hasTransport=0;
                    hasHotel=0;
                    for (int i = 0; i < packageList.size(); i++) {
                        // The row's service type id is the serviceTypeKey: 2 marks a transport row
                        // and 1 a hotel row.
                        if (Integer.parseInt(packageList.get(i).getServiceTypeId())==2){
                            hasTransport = 1;
                            Log.d("fdgfdhgfhfgj",fromCityNameEn);

                        }
                        if (Integer.parseInt(packageList.get(i).getServiceTypeId())==1){
                            hasHotel=1;
                        }
                    }
                    if (hasTransport==1){
                        if (hasHotel==1){
                            if (totalAdultPrice >= 650) {
                                if (totalChildPrice >= 325) {
                                    // Rows of key "1" add 0 to the duration because their hidden
                                    // field is preset to "0", so the total comes from the other
                                    // rows. The infant total has no limit.
                                    if (totalDuration >= 5 && totalDuration <= 30) {
                                        JSONObject jsonBody = new JSONObject();

                                        // The unit id and user name come from the stored session.
                                        // UO_ID goes through Integer.parseInt, so the stored value
                                        // must be numeric text.
                                        jsonBody.put("UO_ID", Integer.parseInt(UserSessionStore.getUserData(Create_Package.this).getUoId()));
                                        jsonBody.put("PACKAGE_LA", packageNameEdit.getText().toString());
                                        // The running totals are sent rather than recomputed from
                                        // packageList, so they match the counters on screen,
                                        // including any lowering done by onTotalsChanged.
                                        jsonBody.put("DURATION", totalDuration);
                                        jsonBody.put("VALID_FROM", validFromView.getText().toString());
                                        jsonBody.put("VALID_TO", validToView.getText().toString());
                                        jsonBody.put("ADULT_PRICE", totalAdultPrice);
                                        jsonBody.put("CHILD_PRICE", totalChildPrice);
                                        jsonBody.put("INFANT_PRICE", totalBabyPrice);
                                        jsonBody.put("CREATED_BY", UserSessionStore.getUserData(Create_Package.this).getUserName());
                                        JSONArray array = new JSONArray();
                                        // The to-city id is null for non-"1" rows.
                                        for (int i = 0; i < packageList.size(); i++) {

                                            JSONObject object2 = new JSONObject();
                                            // The row prices and duration were already parsed as
                                            // ints when the row was added, so these parses see the
                                            // same text. FromCityID is sent as an int, while
                                            // ToCityID keeps its stored string or null.
                                            object2.put("FromCityID", Integer.parseInt(packageList.get(i).getFromCityId()));
                                            object2.put("ToCityID", packageList.get(i).getToCityId());
                                            object2.put("Duration", Integer.parseInt(packageList.get(i).getDuration()));
                                            object2.put("serviceTypeId", Integer.parseInt(packageList.get(i).getServiceTypeId()));
                                            object2.put("serviceSubTypeId", Integer.parseInt(packageList.get(i).getServiceSubTypeId()));
                                            object2.put("PG_adultprice", Integer.parseInt(packageList.get(i).getAdultPrice()));
                                            object2.put("PG_childprice", Integer.parseInt(packageList.get(i).getChildPrice()));
                                            object2.put("PG_infantprice", Integer.parseInt(packageList.get(i).getInfantPrice()));
                                            object2.put("ServiceId", Integer.parseInt(packageList.get(i).getServiceId()));

                                            array.put(object2);
                                        }
                                        jsonBody.put("AddedServices", array);
                                        Log.d("fdgfdgfdgfdgdfgfdg", "zzzzz" + jsonBody.toString());
                                        // StringRequest is used with the JSON supplied by getBody
                                        // below. The success listener gets the raw response text,
                                        // and its content is never checked.
                                        StringRequest jsonPostRequest = new StringRequest(Request.Method.POST, getString(R.string.api_base_url) + "api/Package/InsertPackage",createSuccessListener(), createErrorListener()) {
                                            @Override
                                            protected VolleyError parseNetworkError(VolleyError error) {
                                                // Show the server's error message from the response body
                                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                                    // Unlike the city lookup, this handles every status
                                                    // that has a body, not just 401. A body without a
                                                    // JSON object makes the extraction throw, and then
                                                    // no toast appears. If Message is missing, the toast
                                                    // is skipped inside the runnable.
                                                    error = new VolleyError(new String(error.networkResponse.data));
                                                    try {
                                                        String response = error.toString();
                                                        String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                        final JSONObject f = new JSONObject(json);

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    Toast.makeText(getBaseContext(), f.getString("Message"), Toast.LENGTH_LONG).show();
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Connection and timeout errors carry no network
                                                // response, so they come back unchanged. That keeps
                                                // their type, which createErrorListener checks to
                                                // show its connection toast.
                                                return error;
                                            }

                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("Authorization", UserSessionStore.getUserData(Create_Package.this).getTokenType() + " " + UserSessionStore.getUserData(Create_Package.this).getAccessToken());
                                                params.put("Content-Type", "application/json");
                                                return params;
                                            }
                                            @Override
                                            public byte[] getBody() {
                                                // String.getBytes uses the platform default charset,
                                                // UTF-8 on Android, so an Arabic package name is
                                                // sent as UTF-8.
                                                return jsonBody.toString().getBytes();
                                            }

                                            @Override
                                            public String getBodyContentType() {
                                                return "application/json";
                                            }
                                        };
                                        // This request goes on the shared RequestManager queue
                                        // the lookups use.
                                        RequestManager.getInstance(Create_Package.this.getApplicationContext()).addToRequestQueue(jsonPostRequest);


                                        Log.d("siiiiiiiiiize", "" + jsonBody.toString());

                                    } else {
                                        // Every rejection builds the same message dialog, and only
                                        // the string resource differs. Any key event closes it.
                                        // Returning false leaves the event unhandled, so a back
                                        // press still reaches the dialog after the dismiss.
                                        final Dialog dialog = new Dialog(Create_Package.this);
                                        dialog.setContentView(R.layout.dialog_message);
                                        TextView text1 = (TextView) dialog.findViewById(R.id.text);
                                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                                 KeyEvent event) {
                                                dialog.dismiss();

                                                return false;
                                            }
                                        });
                                        text1.setText(R.string.duration_error);
                                        dialog.show();
                                    }

                                } else {
                                    final Dialog dialog = new Dialog(Create_Package.this);
                                    dialog.setContentView(R.layout.dialog_message);
                                    TextView text1 = (TextView) dialog.findViewById(R.id.text);
                                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                             KeyEvent event) {
                                            dialog.dismiss();

                                            return false;
                                        }
                                    });
                                    text1.setText(R.string.child_error);
                                    dialog.show();
                                }

                            } else {
                                final Dialog dialog = new Dialog(Create_Package.this);
                                dialog.setContentView(R.layout.dialog_message);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                dialog.show();
                                dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                         KeyEvent event) {
                                        dialog.dismiss();

                                        return false;
                                    }
                                });
                                text.setText(R.string.adult_error);

                            }
                        }else{
                            final Dialog dialog = new Dialog(Create_Package.this);
                            dialog.setContentView(R.layout.dialog_message);
                            TextView text1 = (TextView) dialog.findViewById(R.id.text);
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    dialog.dismiss();

                                    return false;
                                }
                            });
                            text1.setText(R.string.hotel_error);
                            dialog.show();
                        }

                    }else{
                        final Dialog dialog = new Dialog(Create_Package.this);
                        dialog.setContentView(R.layout.dialog_message);
                        TextView text1 = (TextView) dialog.findViewById(R.id.text);
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                 KeyEvent event) {
                                dialog.dismiss();

                                return false;
                            }
                        });
                        text1.setText(R.string.transportation_error);
                        dialog.show();
                    }
                } catch (JSONException e) {
                    // Only errors from building the JSON body land here. They are printed, no
                    // dialog appears, and no request is queued.
                    e.printStackTrace();
                }
            }
        });

        currentDraft = new PackageDraft();

        addPackageButton = (Button) findViewById(R.id.Create_Package_btn);

        // Adds one row from the current form. Key "1" needs from and to cities picked from the
        // suggestions; every other key uses the fixed cityIdDefault and no to-city. Both paths
        // then need a chosen type and a non-placeholder service before the row is built, the
        // totals grow and the list redraws.
        addPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Key "1" is the only type that shows the to-city field, so only this branch
                // checks both dropdown ids.
                if (serviceTypeKey.equals("1")) {
                    // Any text change in a city field resets its id to "-1", so these checks pass
                    // only after an item is picked from the suggestion list.
                    if (!packageNameEdit.getText().toString().trim().equals("") && !validFromView.getText().toString().trim().equals("") && !validToView.getText().toString().trim().equals("") && !durationEdit.getText().toString().trim().equals("") && !adultPriceEdit.getText().toString().trim().equals("") && !childPriceEdit.getText().toString().trim().equals("") && !infantPriceEdit.getText().toString().trim().equals("") && !fromCityId.equals("-1") && !toCityId.equals("-1")) {

                        PassportRecordT packageRecord = new PassportRecordT();
                        if (!serviceTypeKey.equals("-1")) {
                            // A serviceId of "-10" means the service placeholder is still
                            // selected, which gets the services message.
                            if (!serviceId.equals("-10")) {
                                // The English and Arabic names of the selected type and service
                                // are both copied into the row, along with the ids used later to
                                // build AddedServices.
                                packageRecord.setServiceTypeNameEn(((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getEnglishText());
                                packageRecord.setServiceTypeNameAr(((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getArabicText());
                                packageRecord.setServiceNameEn(((LocalizedLabelB) serviceSpinner.getSelectedItem()).getEnglishText());
                                packageRecord.setServiceNameAr(((LocalizedLabelB) serviceSpinner.getSelectedItem()).getArabicText());

                                packageRecord.setFromCityNameEn(fromCityNameEn);
                                packageRecord.setFromCityNameAr(fromCityNameAr);
                                packageRecord.setToCityNameEn(toCityNameEn);
                                packageRecord.setToCityNameAr(toCityNameAr);
                                packageRecord.setToCityId(toCityId);
                                packageRecord.setFromCityId(fromCityId);
                                packageRecord.setAdultPrice(adultPriceEdit.getText().toString());
                                packageRecord.setChildPrice(childPriceEdit.getText().toString());
                                packageRecord.setInfantPrice(infantPriceEdit.getText().toString());
                                packageRecord.setDuration(durationEdit.getText().toString());
                                packageRecord.setServiceSubTypeId(serviceSubTypeId);
                                packageRecord.setServiceTypeId(serviceTypeKey);
                                packageRecord.setServiceId(serviceId);
                                // The totals grow by the values typed at the moment of adding.
                                // Editing the fields later does not change a row already added.
                                // Example: a duration of "0" from the hidden field leaves
                                // totalDuration unchanged.
                                totalAdultPrice += Integer.parseInt(adultPriceEdit.getText().toString());
                                totalAdultPriceView.setText(String.valueOf(totalAdultPrice));
                                totalBabyPrice += Integer.parseInt(infantPriceEdit.getText().toString());
                                totalBabyPriceView.setText(String.valueOf(totalBabyPrice));
                                totalDuration += Integer.parseInt(durationEdit.getText().toString());
                                totalDurationView.setText(String.valueOf(totalDuration));
                                totalChildPrice += Integer.parseInt(childPriceEdit.getText().toString());
                                totalChildPriceView.setText(String.valueOf(totalChildPrice));
                                // The whole list is passed in again and the adapter reattached, so
                                // the list redraws with the new row at the end.
                                packageList.add(packageRecord);
                                packageAdapter.setItems(packageList);
                                packagesRecycler.setAdapter(packageAdapter);

                            } else {
                                final Dialog dialog = new Dialog(Create_Package.this);
                                dialog.setContentView(R.layout.dialog_message);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                dialog.show();
                                dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                         KeyEvent event) {
                                        dialog.dismiss();

                                        return false;
                                    }
                                });
                                text.setText(R.string.services_error);

                            }

                        } else {
                            final Dialog dialog = new Dialog(Create_Package.this);
                            dialog.setContentView(R.layout.dialog_message);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            dialog.show();
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    dialog.dismiss();

                                    return false;
                                }
                            });
                            text.setText(R.string.services_error);

                        }

                    } else {
                        final Dialog dialog = new Dialog(Create_Package.this);
                        dialog.setContentView(R.layout.dialog_message);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        dialog.show();
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                 KeyEvent event) {
                                dialog.dismiss();

                                return false;
                            }
                        });
                        text.setText(R.string.fields_error);
                    }


                } else {
                    // Uses cityIdDefault instead of the dropdown ids. It holds the fixed city of
                    // the last transport subtype picked, or "-1" if none has been, in which case
                    // the fields message is shown.
                    if (!packageNameEdit.getText().toString().trim().equals("") && !validFromView.getText().toString().trim().equals("") && !validToView.getText().toString().trim().equals("") && !durationEdit.getText().toString().trim().equals("") && !adultPriceEdit.getText().toString().trim().equals("") && !childPriceEdit.getText().toString().trim().equals("") && !infantPriceEdit.getText().toString().trim().equals("") && !cityIdDefault.equals("-1")) {

                        PassportRecordT packageRecord = new PassportRecordT();
                        if (!serviceTypeKey.equals("-1")) {
                            if (!serviceId.equals("-10")) {
                                packageRecord.setServiceTypeNameEn(((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getEnglishText());
                                packageRecord.setServiceTypeNameAr(((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getArabicText());
                                packageRecord.setServiceNameEn(((LocalizedLabelB) serviceSpinner.getSelectedItem()).getEnglishText());
                                packageRecord.setServiceNameAr(((LocalizedLabelB) serviceSpinner.getSelectedItem()).getArabicText());

                                packageRecord.setFromCityNameEn(fromCityNameEn);
                                packageRecord.setFromCityNameAr(fromCityNameAr);
                                packageRecord.setToCityNameEn(toCityNameEn);
                                packageRecord.setToCityNameAr(toCityNameAr);
                                // The fixed city becomes the from-city and the to-city id is left
                                // null. The to-city names stored here are whatever the last
                                // to-city pick set.
                                packageRecord.setToCityId(null);
                                packageRecord.setFromCityId(cityIdDefault);
                                packageRecord.setAdultPrice(adultPriceEdit.getText().toString());
                                packageRecord.setChildPrice(childPriceEdit.getText().toString());
                                packageRecord.setInfantPrice(infantPriceEdit.getText().toString());
                                packageRecord.setDuration(durationEdit.getText().toString());
                                packageRecord.setServiceSubTypeId(serviceSubTypeId);
                                packageRecord.setServiceTypeId(serviceTypeKey);
                                packageRecord.setServiceId(serviceId);
                                totalAdultPrice += Integer.parseInt(adultPriceEdit.getText().toString());
                                totalAdultPriceView.setText(String.valueOf(totalAdultPrice));
                                totalBabyPrice += Integer.parseInt(infantPriceEdit.getText().toString());
                                totalBabyPriceView.setText(String.valueOf(totalBabyPrice));
                                totalDuration += Integer.parseInt(durationEdit.getText().toString());
                                totalDurationView.setText(String.valueOf(totalDuration));
                                totalChildPrice += Integer.parseInt(childPriceEdit.getText().toString());
                                totalChildPriceView.setText(String.valueOf(totalChildPrice));
                                packageList.add(packageRecord);
                                packageAdapter.setItems(packageList);
                                packagesRecycler.setAdapter(packageAdapter);

                            } else {
                                final Dialog dialog = new Dialog(Create_Package.this);
                                dialog.setContentView(R.layout.dialog_message);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                dialog.show();
                                dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                         KeyEvent event) {
                                        dialog.dismiss();

                                        return false;
                                    }
                                });
                                text.setText(R.string.services_error);

                            }

                        } else {
                            final Dialog dialog = new Dialog(Create_Package.this);
                            dialog.setContentView(R.layout.dialog_message);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            dialog.show();
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                     KeyEvent event) {
                                    dialog.dismiss();

                                    return false;
                                }
                            });
                            text.setText(R.string.services_error);

                        }

                    } else {
                        final Dialog dialog = new Dialog(Create_Package.this);
                        dialog.setContentView(R.layout.dialog_message);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        dialog.show();
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                 KeyEvent event) {
                                dialog.dismiss();

                                return false;
                            }
                        });
                        text.setText(R.string.fields_error);
                    }
                }
            }
        });

        // Runs on every type selection. It copies the entry's key and subtype into the fields,
        // reshapes the form for that type, and then fetches the matching services. The three
        // transport branches differ only in the fixed city id and names they set.
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                List<LocalizedLabelM> all_list = new ArrayList<>();
                // Key and subtype must be read before the branches, because each branch tests them
                // and loadServices sends them as query values.
                serviceSubTypeId = ((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getSecondaryValue();
                serviceTypeKey = ((LocalizedLabelC) serviceTypeSpinner.getSelectedItem()).getKey();
                // Key "1": the duration is fixed to "0" and hidden, and city suggestions are
                // loaded into both fields. Clearing the from-city text fires its watcher, which
                // resets fromCityId to "-1".
                if (serviceTypeKey.equals("1")) {
                    durationEdit.setText("0");
                    durationLabel.setVisibility(View.GONE);
                    durationEdit.setVisibility(View.GONE);

                    loadCities(fromCityView);
                    loadCities(toCityView);
                    toCityView.setVisibility(View.VISIBLE);
                    toCityLabel.setVisibility(View.VISIBLE);
                    fromCityView.setText("");

                } else if (serviceTypeKey.equals("2") && serviceSubTypeId.equals("1")) {
                    // Type "2" with subtype "1" fixes the from-city to 602 with the names below.
                    // The to-city field is hidden, the duration field is shown empty, and the
                    // suggestion adapter is removed. Setting the text fires the watcher and resets
                    // fromCityId, which these rows never use.
                    fromCityView.setHint("");
                    cityIdDefault = "602";
                    fromCityNameAr = "جدة";
                    fromCityNameEn = "Jeddah";
                    durationEdit.setText("");
                    fromCityView.setAdapter(null);

                    durationLabel.setVisibility(View.VISIBLE);
                    durationEdit.setVisibility(View.VISIBLE);
                    toCityView.setVisibility(View.GONE);
                    toCityLabel.setVisibility(View.GONE);
                    LocalizedLabelM city_record = new LocalizedLabelM(Create_Package.this);
                    city_record.setValue(cityIdDefault);
                    city_record.setEnglishText(emptyCityName);
                    city_record.setArabicText(fromCityNameAr);
                    all_list.add(city_record);
                    ArrayAdapter<LocalizedLabelM> filterAdapter = new ArrayAdapter<LocalizedLabelM>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, all_list);
                    Log.d("gfdhgfdhgfhgf", "fdgfdhgfhgfhhgf");
                    // English shows emptyCityName; any other language shows the Arabic name of the
                    // fixed city.
                    if (LocaleHelper.getSavedLanguage(Create_Package.this).equals("en")){
                        fromCityView.setText(emptyCityName);
                    }else {
                        fromCityView.setText(fromCityNameAr);
                    }

                } else if (serviceTypeKey.equals("2") && serviceSubTypeId.equals("2")) {
                    // Subtype "2": the same steps as subtype "1", with fixed city 603.
                    fromCityView.setHint("");
                    cityIdDefault = "603";
                    fromCityNameAr = "مكة المكرمة";
                    fromCityNameEn = "Makka";
                    fromCityView.setAdapter(null);

                    durationEdit.setText("");

                    durationLabel.setVisibility(View.VISIBLE);
                    durationEdit.setVisibility(View.VISIBLE);
                    toCityView.setVisibility(View.GONE);
                    toCityLabel.setVisibility(View.GONE);
                    LocalizedLabelM city_record = new LocalizedLabelM(Create_Package.this);
                    city_record.setValue(cityIdDefault);
                    city_record.setEnglishText(emptyCityName);
                    city_record.setArabicText(fromCityNameAr);
                    all_list.add(city_record);
                    ArrayAdapter<LocalizedLabelM> filterAdapter = new ArrayAdapter<LocalizedLabelM>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, all_list);
                    Log.d("gfdhgfdhgfhgf", "fdgfdhgfhgfhhgf");
                    if (LocaleHelper.getSavedLanguage(Create_Package.this).equals("en")){
                        fromCityView.setText(emptyCityName);
                    }else {
                        fromCityView.setText(fromCityNameAr);
                    }

                } else if (serviceTypeKey.equals("2") && serviceSubTypeId.equals("3")) {
                    // Subtype "3": the same steps again, with fixed city 605. For any other
                    // subtype of type "2", none of these branches run and the previous
                    // cityIdDefault and names stay.
                    fromCityView.setHint("");

                    cityIdDefault = "605";
                    fromCityNameAr = "المدينة";
                    fromCityNameEn = "Madeena";
                    fromCityView.setAdapter(null);

                    durationEdit.setText("");
                    durationLabel.setVisibility(View.VISIBLE);
                    durationEdit.setVisibility(View.VISIBLE);
                    toCityView.setVisibility(View.GONE);
                    toCityLabel.setVisibility(View.GONE);

                    LocalizedLabelM city_record = new LocalizedLabelM(Create_Package.this);
                    city_record.setValue(cityIdDefault);
                    city_record.setEnglishText(emptyCityName);
                    city_record.setArabicText(fromCityNameAr);
                    all_list.add(city_record);
                    ArrayAdapter<LocalizedLabelM> filterAdapter = new ArrayAdapter<LocalizedLabelM>(Create_Package.this, android.R.layout.simple_spinner_dropdown_item, all_list);
                    Log.d("gfdhgfdhgfhgf", "fdgfdhgfhgfhhgf");
                    if (LocaleHelper.getSavedLanguage(Create_Package.this).equals("en")){
                        fromCityView.setText(emptyCityName);
                    }else {
                        fromCityView.setText(fromCityNameAr);
                    }
                }
                // A new dialog is made on every selection but shown only when a real type is
                // chosen. loadServices dismisses it when its request finishes.
                progressDialog = new ProgressDialog(Create_Package.this);
                progressDialog.setMessage("Loading");

                try {

                    // The placeholder key "-1" skips the fetch, so the service spinner keeps the
                    // list it had.
                    if (!serviceTypeKey.equals("-1")) {
                        progressDialog.show();
                        loadServices(serviceSubTypeId, serviceTypeKey);
                        // The service listener is reinstalled on every type change. It only copies
                        // the selected service's value into serviceId, so the placeholder gives
                        // "-10".
                        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    // A failed cast or a missing selection is swallowed, and
                                    // serviceId keeps its previous value.
                                    serviceId = ((LocalizedLabelB) serviceSpinner.getSelectedItem()).getValue();
                                    Log.d("service_name_idd", ((LocalizedLabelB) serviceSpinner.getSelectedItem()).getValue());
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // If starting the fetch throws, the dialog is closed here.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A touch opens the whole suggestion list even with no text typed. Returning false lets
        // the field handle the touch as usual.
        fromCityView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                fromCityView.showDropDown();
                return false;
            }
        });

        fromCityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change, typed or set in code, drops the picked id, so fromCityId only
                // ever matches a city chosen from the list.
                fromCityId = "-1";

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fromCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Besides the id, a from-city pick overwrites fromCityNameEn and fromCityNameAr,
                // which new rows store through setFromCityNameEn and setFromCityNameAr.
                fromCityId = ((LocalizedLabelM) parent.getItemAtPosition(position)).getValue();
                fromCityNameEn = ((LocalizedLabelM) parent.getItemAtPosition(position)).getEnglishText();
                fromCityNameAr = ((LocalizedLabelM) parent.getItemAtPosition(position)).getArabicText();
            }

        });

        toCityView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                toCityView.showDropDown();
                return false;
            }
        });
        toCityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as for fromCityId: editing the to-city text voids the picked to-city.
                toCityId = "-1";

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        toCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a suggestion is picked, the field replaces its text before calling this
                // listener. The watcher's reset happens first, so the id set here is the one that
                // stays. The same order applies to the from-city field.
                toCityId = ((LocalizedLabelM) parent.getItemAtPosition(position)).getValue();
                toCityNameEn = ((LocalizedLabelM) parent.getItemAtPosition(position)).getEnglishText();
                toCityNameAr = ((LocalizedLabelM) parent.getItemAtPosition(position)).getArabicText();
            }

        });

    }


    /**
     * The toolbar up arrow closes the screen with the same slide animation used on entry. Rows not
     * yet submitted exist only in this instance and are discarded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connection and timeout failures get a generic toast. Errors with a body were already
     * reported by parseNetworkError in the submit request, so they are only logged here.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Submit failures are logged here. A server message toast comes from
                // parseNetworkError above; connection failures show a toast here.
                Log.i("roro", "Ski error connect - " + error);
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Any successful response closes this screen and opens Show_Packagas_Activity. The response
     * text is not read.
     */
    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                finish();
                Intent intent = new Intent(Create_Package.this, Show_Packagas_Activity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Called from onCreate before setContentView, so the direction applies to the inflated layout.
     */
    private void setLeftToRight() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRightToLeft() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    // Apply the saved language to the base context
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

}
