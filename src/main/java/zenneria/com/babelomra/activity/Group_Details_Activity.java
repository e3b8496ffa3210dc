/*
 * Shows one group fetched from the server: its header fields, its package and prices in three
 * collapsible sections, and a list of its mutamer records. The loaded response sets shared state,
 * above all groupState, eaCode and packageId, which the options menu checks before posting
 * state-change requests for the group. The change-package flow runs loadPackages, whose
 * PackageListCallback opens a dialog; the dialog's listeners write selectedPackageId,
 * packageDuration and selectedDate back into this activity, and SetDateClickListener finally calls
 * changeGroupPackage. Every request carries the stored token in an Authorization header and goes
 * through the shared RequestManager queue.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GroupDetailsAdapter;
import app.model.PassportRecordH;
import app.model.PassportRecordK;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.common.MainActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Expects a "group_id" string extra. It is read again from the intent on every request body and
 * menu action rather than taken from the groupId field.
 */
public class Group_Details_Activity extends AppCompatActivity {


    /**
     * Both are filled from the details response. eaCode is what the change-package action passes
     * to loadPackages.
     */
    String groupId, eaCode;
    TextView groupNumberView, groupNameView, consulateView, arrivalDateView,
            departureDateView, noteView, packageIdView,
            packageNameView, entryTypeView, durationView, adultPriceView,
            childPriceView, infantPriceView;
    RecyclerView mutamerRecycler;
    LinearLayoutManager layoutManager;
    GroupDetailsAdapter mutamerAdapter;
    ArrayAdapter<PassportRecordK> packageSpinnerAdapter;
    /**
     * Duration from the details response, used here only for logging.
     */
    int duration = 0;
    /**
     * The group's current package id as a string. PackageListCallback preselects the spinner entry
     * whose id equals it.
     */
    String packageId;
    RelativeLayout control1Layout;
    ProgressBar progressBar;
    MenuItem addMutamerMenuItem;
    /**
     * Server state code of the group. It starts empty, so until the details arrive every
     * state-guarded menu action falls through to the refusal toast.
     */
    String groupState = "";
    /**
     * selectedPackageId stays empty until a real package is picked in the dialog, and
     * SetDateClickListener refuses to send while it is empty. selectedDate holds the MM/dd/yyyy
     * arrival written by DateSetListener.
     */
    String selectedPackageId="", selectedDate;
    /**
     * Zero-padded date strings. selectedDateParts is built by DateSetListener; the other two are
     * built by changeGroupPackage for its request parameters.
     */
    StringBuilder selectedDateParts, arrivalDateParts, departureDates;
    /**
     * Day count of the package chosen in the dialog, added to the arrival date to get the
     * departure.
     */
    int packageDuration;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before any resources are resolved, so
        // strings load in the chosen language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group__dedails);
        // Only "en" gets left-to-right layout; any other saved language mirrors the window to
        // right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en")){
            setLayoutLtr();
        }else {setLayoutRtl();}
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so it exists here. Its up arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        groupNumberView = findViewById(R.id.group_details_group_number);
        groupNameView = findViewById(R.id.group_details_group_name);
        consulateView = findViewById(R.id.group_details_consulate);
        arrivalDateView = findViewById(R.id.group_details_from_arrival);
        departureDateView = findViewById(R.id.group_details_to_departual);
        noteView = findViewById(R.id.group_details_note);
        packageIdView = findViewById(R.id.group_details_package_id);
        packageNameView = findViewById(R.id.group_details_package_name);
        entryTypeView = findViewById(R.id.group_details_package_enter_type);
        durationView = findViewById(R.id.group_details_duration);
        adultPriceView = findViewById(R.id.group_details_price_adult);
        childPriceView = findViewById(R.id.group_details_price_child_kid);
        infantPriceView = findViewById(R.id.group_details_price_infan_baby);

        progressBar = findViewById(R.id.pb);

        mutamerRecycler = findViewById(R.id.group_details_recyclerview);
        mutamerRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mutamerRecycler.setLayoutManager(layoutManager);
        mutamerRecycler.setNestedScrollingEnabled(false);

        // Precondition: the intent has extras. Details load only when a group_id extra is among
        // them.
        if (getIntent().getExtras().getString("group_id") != null) {
            loadGroupDetails(getIntent().getExtras().getString("group_id"));
        }


        final LinearLayout controlled1 = findViewById(R.id.controled_1);
        final ImageView icon1 = findViewById(R.id.iv_1);
        control1Layout = findViewById(R.id.control_1);
        // Each of the three headers toggles its section between VISIBLE and GONE. It swaps the
        // arrow to point down when the section is closed and up when it is open.
        control1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlled1.getVisibility() == View.VISIBLE) {
                    controlled1.setVisibility(View.GONE);
                    icon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp));
                } else {
                    controlled1.setVisibility(View.VISIBLE);
                    icon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp));
                }
            }
        });

        final LinearLayout controlled2 = findViewById(R.id.controled_2);
        final ImageView icon2 = findViewById(R.id.iv_2);
        RelativeLayout control2 = findViewById(R.id.control_2);
        control2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlled2.getVisibility() == View.VISIBLE) {
                    controlled2.setVisibility(View.GONE);
                    icon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp));

                } else {
                    controlled2.setVisibility(View.VISIBLE);
                    icon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp));
                }
            }
        });

        final LinearLayout controlled3 = findViewById(R.id.controled_3);
        final ImageView icon3 = findViewById(R.id.iv_3);
        RelativeLayout control3 = findViewById(R.id.control_3);
        control3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlled3.getVisibility() == View.VISIBLE) {
                    controlled3.setVisibility(View.GONE);
                    icon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp));

                } else {
                    controlled3.setVisibility(View.VISIBLE);
                    icon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp));

                }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // EA users get the menu holding Add_Mutamer, visible only in state "1". The same check in
        // loadGroupDetails covers a response that arrives after this. UO users get the other menu,
        // and any other user type gets no items.
        if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
            getMenuInflater().inflate(R.menu.menu_main2, menu);
            addMutamerMenuItem = menu.findItem(R.id.Add_Mutamer);
            addMutamerMenuItem.setVisible(groupState.equals("1")); // the details may have come first

        } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {

            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action below is allowed only in certain groupState values; otherwise the
        // group_operation message is shown and nothing is sent.
        int id = item.getItemId();

        Log.d("lllllllll", "dd" + duration);
        //noinspection SimplifiableIfStatement
        if (id == R.id.Send_To_EA) {
            // Both Send_To_EA and Send_To_Ministry need state "20". Each posts the group code to
            // its own endpoint through postGroupAction.
            if (groupState.equals("20")) {
                postGroupAction(getString(R.string.api_base_url) + "api/Group/GroupIncomplate");
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.group_operation), Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.Send_To_Ministry) {
            if (groupState.equals("20")) {
                postGroupAction(getString(R.string.api_base_url) + "api/Group/GroupSend");
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.group_operation), Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.Send_group) {
            // Sending the group is allowed for EA in state "1" or "2" and for UO in state "20";
            // both cases post to the same endpoint.
            if (UserSessionStore.getUserData(this).getUserType().equals("EA") &&
                    (groupState.equals("1") || groupState.equals("2"))) {
                postGroupAction(getString(R.string.api_base_url) + "api/Group/GroupPendding");
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UO") && groupState.equals("20")) {
                postGroupAction(getString(R.string.api_base_url) + "api/Group/GroupPendding");
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.group_operation), Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.change_package) {
            // Only UO in state "20" may change the package. The request lists packages for the
            // group's eaCode, so it relies on the details having loaded.
            if (UserSessionStore.getUserData(this).getUserType().equals("UO") && groupState.equals("20")) {
                loadPackages(eaCode);

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.group_operation), Toast.LENGTH_LONG).show();
            }

        }
        // Not guarded by state here, since the item is only made visible to EA in state "1". The
        // scan screen receives the same group_id extra.
        if (id == R.id.Add_Mutamer) {
            startActivity(new Intent(Group_Details_Activity.this, ScanMutamerPassportMRZ.class)
                    .putExtra("group_id", getIntent().getExtras().getString("group_id")));
        }

        // The up arrow closes the screen with the same slide animation used on entry.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Only connection and timeout errors reach the user here. The requests below override
     * parseNetworkError to return a plain VolleyError whenever the server sends a body, so those
     * failures skip this toast and are reported by the override instead.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("roro", "Ski error connect - " + error);
                if (error instanceof NetworkError || error instanceof TimeoutError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Shows a fixed Arabic message for any successful response; the response body is
                // ignored.
                Toast.makeText(getBaseContext(), "تمت العملية بنجاح", Toast.LENGTH_LONG).show();
            }
        };

    }

/**
 * Sets the direction on the decor view, so the whole window, toolbar included, is mirrored.
 */
private void setLayoutRtl() {
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
}

    private void setLayoutLtr() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }


    /**
     * Posts a state-change action for the current group to url. Success and failure are reported
     * only through toasts, and the screen's data is not reloaded afterwards.
     */
    private void postGroupAction(final String url) {

        final StringRequest groupAction = new StringRequest(Request.Method.POST, url,

                createSuccessListener(), createErrorListener()) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // This runs on Volley's network thread, so the toast is posted with runOnUiThread.
                // The body is cut from its first "{" to its last "}" and parsed as JSON to show
                // its "Message". A body with no braces makes substring throw, and a missing key
                // throws inside the runnable; both only print a stack trace.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    try {
                        final VolleyError finalError = volleyError;
                        String errorObject = finalError.toString();
                        errorObject = errorObject.substring(errorObject.indexOf("{"), errorObject.lastIndexOf("}") + 1);
                        final JSONObject json = new JSONObject(errorObject);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }


                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning the wrapped error means the error listener sees a plain VolleyError
                // rather than a NetworkError or TimeoutError, so it adds no second toast.
                return volleyError;
            }

            @Override
            public byte[] getBody() {
                // The body is the literal "=" followed by a JSON object carrying the group code,
                // sent as-is under the form-urlencoded content type below. getBytes uses the
                // platform default charset.
                String body ="={\"P_GR_CODE\":\""+getIntent().getExtras().getString("group_id")+"\"}";
                return body.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                // Token type and access token are read from the stored session each time headers
                // are built, joined by one space.
                headers.put("Authorization", UserSessionStore.getUserData(Group_Details_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Group_Details_Activity.this).getAccessToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }
        };
        // Queued on the app-wide queue from RequestManager; the request runs after this method
        // returns.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(groupAction);

    }

    /**
     * Normalizes both dates into zero-padded parts, then posts the group id, selectedPackageId and
     * the two dates to url. SetDateClickListener calls it with the dialog's MM/dd/yyyy texts, and
     * the same split-parse-pad loop runs once per date.
     */
    final void changeGroupPackage(final String url, String arrivalDate, String departureDate) {

        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        // Splits on "/" plus any spaces after it, so a part like "3" becomes "03" and "12" stays
        // "12". Parsing reads the leading number and ignores trailing text, so the spaced "dd / MM
        // / yyyy" form also splits cleanly.
        String[] asepArrayDate = arrivalDate.split("/\\s*");
        Log.d("dattttes", arrivalDate);
        // Parse each date part and rebuild the date with two-digit parts
        try {
            // A ParseException ends the loop and is swallowed, so the builder keeps only the parts
            // built before the bad one, and that partial text is sent.
            arrivalDateParts = new StringBuilder();
            for (String part : asepArrayDate) {
                Number number = numberFormat.parse(part);
                Log.v("Datedev5", number + "DD" + part);
                if (arrivalDateParts.length() != 0) {
                    arrivalDateParts.append("/");// with separator if needed
                }
                Log.v("Datedev7", "" + number.toString());
                if (number.toString().length() == 1) {
                    arrivalDateParts.append(0);
                    arrivalDateParts.append(number);
                } else {
                    arrivalDateParts.append(number);
                }
            }

            Log.v("Datedev3", "" + selectedDateParts);
        } catch (ParseException e) {
        }


        String[] asepArrayDepaturedate = departureDate.split("/\\s*");
        Log.d("dattttes", arrivalDate);
        // Parse each date part and rebuild the date with two-digit parts
        try {
            // Same normalization for the departure date. An empty departure text fails to parse at
            // once and leaves this builder empty.
            departureDates = new StringBuilder();
            for (String part : asepArrayDepaturedate) {
                Number number = numberFormat.parse(part);
                Log.v("Datedev5", number + "DD" + part);
                if (departureDates.length() != 0) {
                    departureDates.append("/");// with separator if needed
                }
                Log.v("Datedev7", "" + number.toString());
                if (number.toString().length() == 1) {
                    departureDates.append(0);
                    departureDates.append(number);
                } else {
                    departureDates.append(number);
                }
            }

            Log.v("Datedev3", "" + selectedDateParts);
        } catch (ParseException e) {
        }




        final StringRequest groupAction = new StringRequest(Request.Method.POST, url,

                createSuccessListener(), createErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these parameters when it builds the form body, after
                // changeGroupPackage has returned.
                Map<String, String> params = new HashMap<String, String>();
                params.put("GroupId", getIntent().getExtras().getString("group_id"));
                params.put("PackageId", selectedPackageId);
                // ArrivalData and DepatureDate are sent with exactly these spellings; renaming
                // them changes the request the server receives.
                params.put("ArrivalData", String.valueOf(arrivalDateParts));
                params.put("DepatureDate", String.valueOf(departureDates));

                Log.v("ARRA", " "+arrivalDateParts+" DEP ="+departureDates);


                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // Same Message-toast handling as in postGroupAction, with the wrapped error
                // returned to the error listener.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                    try {
                        final VolleyError finalError = volleyError;
                        String errorObject = finalError.toString();
                        errorObject = errorObject.substring(errorObject.indexOf("{"), errorObject.lastIndexOf("}") + 1);
                        final JSONObject json = new JSONObject(errorObject);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getBaseContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(Group_Details_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Group_Details_Activity.this).getAccessToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }
        };
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(groupAction);

    }


    /**
     * Fetches the group with a GET, fills the views and state fields, and replaces the list
     * adapter.
     */
    void loadGroupDetails(String groupId) {

        String groupDetailsUrl = getString(R.string.api_base_url) + "api/Group/GroupDetails?P_GR_CODE=" + groupId;

        // Shown before queueing. Both listeners hide it, and the success path hides it before
        // parsing, so a JSONException cannot leave it visible.
        progressBar.setVisibility(View.VISIBLE);

        Request<JSONObject> groupDetailsRequest = new JsonObjectRequest
                (Request.Method.GET, groupDetailsUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("URL_GROUP_DETAILS", response.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        List<PassportRecordH> groupMutamerArray = new ArrayList<>();
                        try {
                            // Keys are read in order, so a missing key throws JSONException
                            // midway. Fields and views set before it keep their new values, while
                            // those after it and the list adapter are not updated.
                            packageId = String.valueOf(response.getInt("PackageId"));

                            eaCode = response.getString("EA_Code");

                            duration = response.getInt("Duration");
                            Group_Details_Activity.this.groupId = String.valueOf(response.getInt("GroupId"));
                            Log.d("lllllllll", eaCode);
                            Log.d("lllllllll", "00" + duration);
                            groupState = response.getString("GT_GR_STATE");

                            // Covers a menu created before this response; if the menu is created
                            // later, onCreateOptionsMenu applies the same state check.
                            if (addMutamerMenuItem != null && groupState.equals("1")) {
                                addMutamerMenuItem.setVisible(true);
                            }

                            Log.v("sfdsfdsf", "GT_GR_STATE = " + groupState);


                            groupNumberView.setText("" + response.getInt("GroupId"));
                            groupNameView.setText(response.getString("GroupName"));
                            // English shows the Latin embassy and package names; any other
                            // language shows the Arabic ones.
                            if (LocaleHelper.getSavedLanguage(Group_Details_Activity.this).equals("en")) {
                                consulateView.setText(response.getString("Embassy_La"));
                                packageNameView.setText(response.getString("PackageLa"));

                            }else { consulateView.setText(response.getString("Embassy_Ar"));
                                packageNameView.setText(response.getString("PackageAr"));}

                            noteView.setText(response.getString("Note"));
                            packageIdView.setText("" + response.getInt("PackageId"));
                            // Server timestamps are reformatted for display, and a value that does
                            // not match formatDate's input pattern is shown unchanged.
                            arrivalDateView.setText(formatDate(response.getString("ExpectedArrivalDate")));
                            departureDateView.setText(formatDate(response.getString("ExpectedDepartureDate")));
                            entryTypeView.setText("" + response.getString("EntryType"));
                            durationView.setText("" + response.getInt("Duration"));
                            adultPriceView.setText("" + response.getInt("PriceAdult"));
                            childPriceView.setText("" + response.getInt("PriceChild"));
                            infantPriceView.setText("" + response.getInt("PriceInfant"));


                            // Each array entry becomes one PassportRecordH with its id, Arabic and
                            // Latin name parts and passport number. An empty array yields an empty
                            // list.
                            JSONArray jsonMutamerArray = response.getJSONArray("GroupMutamer");

                            for (int j = 0; j < jsonMutamerArray.length(); j++) {

                                PassportRecordH groupMutamer = new PassportRecordH();
                                JSONObject jsonMutamerObject = jsonMutamerArray.getJSONObject(j);

                                groupMutamer.setMutamerId(jsonMutamerObject.getInt("MutamerId"));
                                groupMutamer.setFirstNameAr(jsonMutamerObject.getString("FirstNameAr"));
                                groupMutamer.setFirstNameLa(jsonMutamerObject.getString("FirstNameLa"));
                                groupMutamer.setFatherNameAr(jsonMutamerObject.getString("FatherAr"));
                                groupMutamer.setFatherNameLa(jsonMutamerObject.getString("FatherLa"));
                                groupMutamer.setGrandFatherNameAr(jsonMutamerObject.getString("GrandFatherAr"));
                                groupMutamer.setGrandFatherNameLa(jsonMutamerObject.getString("GrandFatherLa"));
                                groupMutamer.setLastNameAr(jsonMutamerObject.getString("LastNameAr"));
                                groupMutamer.setLastNameLa(jsonMutamerObject.getString("LastNameLa"));
                                groupMutamer.setPassportNumber(jsonMutamerObject.getString("PassportNo"));

                                groupMutamerArray.add(groupMutamer);
                            }

                            // A new adapter is built on every load rather than updating the
                            // previous one.
                            mutamerAdapter = new GroupDetailsAdapter(groupMutamerArray, Group_Details_Activity.this);


                            mutamerRecycler.setAdapter(mutamerAdapter);


                        } catch (JSONException e) {
                            Log.v("Dev3", "devv");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures only hide the progress bar and log the error category; the user
                        // sees no message.
                        progressBar.setVisibility(View.GONE);
                        if (error instanceof NetworkError) {
                            Log.v("Dev11", "devv");
                        } else if (error instanceof ServerError) {
                            Log.v("Dev12", "devv");
                        } else if (error instanceof AuthFailureError) {
                            Log.v("Dev13", "devv");
                        } else if (error instanceof ParseError) {
                            Log.v("Dev14", "devv");
                        } else if (error instanceof TimeoutError) {
                            Log.v("Dev16", "devv");
                        }

                        error.printStackTrace();

                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // A 401 whose body contains a JSON object clears the stored session and opens
                // MainActivity on the UI thread; the parsed object is not otherwise used. A 401
                // body without braces or with invalid JSON throws, is caught, and leaves the user
                // on this screen. Either way, the wrapped error still reaches the error listener
                // above.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            String errorObject = volleyError.toString();
                            errorObject = errorObject.substring(errorObject.indexOf("{"),
                                    errorObject.lastIndexOf("}") + 1);
                            new JSONObject(errorObject);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UserSessionStore.clearSession(Group_Details_Activity.this);
                                        Intent loginIntent = new Intent(Group_Details_Activity.this, MainActivity.class);
                                        startActivity(loginIntent);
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
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(Group_Details_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Group_Details_Activity.this).getAccessToken());
                return headers;
            }
        };

        // Timeout 50000 ms, one retry, multiplier 1.0. Volley grows the timeout by timeout times
        // multiplier before retrying, so the retry gets 100000 ms.
        groupDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0F));

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(groupDetailsRequest);
    }

    /**
     * Converts a server timestamp in yyyy-MM-dd'T'HH:mm:ss form into "dd / MM / yyyy" and drops
     * the time. Day 5 of month 3 shows as "05 / 03 / " followed by the year. If parsing fails, the
     * stack trace is printed and the input is returned unchanged.
     */
    private String formatDate(String date) {
        SimpleDateFormat currentFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat postFormater = new SimpleDateFormat(
                "dd / MM / yyyy");
        String formattedDate = "";

        Date dateObj = null;
        try {
            dateObj = currentFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        formattedDate = dateObj != null ? postFormater.format(dateObj) : date;

        return formattedDate;
    }

    /**
     * Fetches the packages for the given EA code. On success PackageListCallback builds the
     * change-package dialog; errors are only logged. The 401 handling and retry policy match
     * loadGroupDetails.
     */
    public void loadPackages(String eaCode_) {

        String packagesUrl = getString(R.string.api_base_url) + "api/Lookup/GetPackage?P_EA_CODE=" + eaCode_;
        // A null JSONArray body means the GET sends no body.
        Request<JSONArray> packagesRequest = new JsonArrayRequest(Request.Method.GET, packagesUrl, (JSONArray) null, new PackageListCallback(this), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    Log.v("Dev11", "devv");
                } else if (error instanceof ServerError) {
                    Log.v("Dev12", "devv");
                } else if (error instanceof AuthFailureError) {
                    Log.v("Dev13", "devv");
                } else if (error instanceof ParseError) {
                    Log.v("Dev14", "devv");
                } else if (error instanceof TimeoutError) {
                    Log.v("Dev16", "devv");
                }

                error.printStackTrace();

            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    if (networkResponse.statusCode == 401) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            String errorObject = volleyError.toString();
                            errorObject = errorObject.substring(errorObject.indexOf("{"),
                                    errorObject.lastIndexOf("}") + 1);
                            new JSONObject(errorObject);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UserSessionStore.clearSession(Group_Details_Activity.this);
                                        Intent loginIntent = new Intent(Group_Details_Activity.this, MainActivity.class);
                                        startActivity(loginIntent);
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
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", UserSessionStore.getUserData(Group_Details_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Group_Details_Activity.this).getAccessToken());
                return headers;
            }
        };

        packagesRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0F));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(packagesRequest);
    }


}
