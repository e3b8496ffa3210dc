/*
 * Collects a Tafweej record on one Android screen and posts it to a web API. onCreate binds the
 * views and wires four radio buttons that set tafweejType and show either the transport block or
 * the hotel block. It also starts the lookup requests that fill the autocomplete fields with
 * cities, nationalities, transportations and ports; picking a port then loads that port's
 * terminals, and the choose button loads flights for the typed number and picked date. The
 * autocomplete fields keep a chosen id in a String field: typing sets it to "-1" and picking an
 * item stores that item's value. The add button checks the fields the current type requires and
 * calls submitTafweej, which sends the ids and texts as form parameters and opens the result
 * screen on success.
 */
package zenneria.com.babelomra.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import model.City;
import model.FlightDetail;
import model.Nationality;
import model.Port;
import model.PortTerminal;
import model.Transportation;
import model.TransportMode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * All form state lives in instance fields: the listeners registered in onCreate write them, and
 * submitTafweej reads them when Volley builds the request body.
 */
public class Tfweej_activity extends AppCompatActivity {

    // Ids picked from the lookup lists ("-1" once the text was edited by hand)
    String fromCityId = "", toCityId = "", transportationNo = "", nationalityId = "", driverNationalityId = "", transType = "", portId = "", terminalId = "", flightListId = "";

    // Declaration of EditTexts
    EditText tfweejNameEdit, mutamersCountEdit, tripDateEdit, plateNumberEdit, driverNameEdit, driverIdEdit, driverPhoneEdit, flightNumberEdit, flightDateEdit, hotelNameEdit, addressEdit;

    // Declaration of RadioButtons
    RadioButton departureRadio, arrivalRadio, internalTransportRadio, tfweejRadio;

    // Declaration of Spinners
    AppCompatAutoCompleteTextView nationalityPassengerSpinner, citySpinner, cityOfArrivalSpinner, carrierSpinner, transportModeSpinner, driverNationalitySpinner, arrivalDepartureSpinner, arrivalLongueSpinner, flightDetailsSpinner;

    // Declaration of LinearLayouts
    LinearLayout transportLayout, mainLayout, hotelLayout;

    // Declaration of Strings
    String selectedPortId, flightDateText, tripDateText;

    // Declaration of Button
    Button chooseButton, addButton;

    // type of Tafweej (1 Departure, 2 Arrival, 3 Internal Transportation, 4 Tfweej)
    int tafweejType;

    /**
     * ASCII-digit MM/dd/yyyy forms of the picked dates, rebuilt in the two date-picker callbacks.
     * Both stay null until a date is picked.
     */
    StringBuilder flightDateBuilder, tripDateBuilder;


    /**
     * Fetches the flights that match the current type, the typed flight number and the picked
     * flight date, and lists them in flightDetailsSpinner. The number is passed through Uri.encode
     * because it is typed freely, so "SV 12" goes out as SV%2012, while the date is appended as
     * built, for example Flight_Date=03/05/2024. tafweejType is still 0 here if no radio button
     * has been checked yet.
     */
    private void loadFlightDetails() {
        final String GETFLIGHTDETAILSBYDATE_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Tafweej/GetFlightDetailsByDate?Flight_Type=" + tafweejType + "&P_FLIGHT_NO=" + Uri.encode(flightNumberEdit.getText().toString()) + "&Flight_Date=" + flightDateBuilder;
        // A new list is made for each call, so a second lookup gives the field a new adapter
        // instead of adding to the earlier results.
        final List<FlightDetail> flightDetailsList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GETFLIGHTDETAILSBYDATE_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The field becomes visible on any successful response, even an empty
                            // array, in which case its dropdown has no entries.
                            flightDetailsSpinner.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                FlightDetail flightDetail = new FlightDetail(Tfweej_activity.this);
                                // FLIGHT_NO becomes the item's value, which a pick stores in
                                // flightListId. NAME_AR and NAME_LA are the two display texts. A
                                // missing key throws JSONException, which ends the loop before
                                // setAdapter, so the field keeps whatever list it had before.
                                flightDetail.setValue(jsonObject.getString("FLIGHT_NO"));
                                flightDetail.setArabicText(jsonObject.getString("NAME_AR"));
                                flightDetail.setEnglishText(jsonObject.getString("NAME_LA"));
                                flightDetailsList.add(flightDetail);
                            }
                            // ArrayAdapter shows each item through its toString, and the dropdown
                            // filters those strings as the user types.
                            ArrayAdapter<FlightDetail> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, flightDetailsList);
                            flightDetailsSpinner.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof TimeoutError) {
                }
                // Every error kind reaches lookupFailed, which shows the retry toast and prints
                // the stack trace.
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The header is rebuilt from the stored session each time Volley performs the
                // request, as the token type, one space and the access token. A token updated in
                // UserSessionStore is therefore used by the next request.
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        // 50-second initial timeout, combined with Volley's default retry count and backoff
        // multiplier. A timed-out lookup is retried under that policy before the error listener
        // runs.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Goes on the app-wide RequestManager queue, built from the application context, so all
        // requests from this screen share one queue.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Loads the transportation list into the given field. ITEM_VALUE is what carrierSpinner's pick
     * listener later stores as transportationNo.
     */
    private void loadTransportations(final AppCompatAutoCompleteTextView spinner) {
        final String GET_TRANSPORTATIONS_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Tafweej/GetTransportations";
        final List<Transportation> transportationsList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GET_TRANSPORTATIONS_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                Transportation transportation = new Transportation(Tfweej_activity.this);
                                JSONObject jsonObject = response.getJSONObject(i);
                                // A missing ITEM_VALUE or name key throws JSONException, which
                                // skips setAdapter, so the field is left without a list.
                                transportation.setValue(jsonObject.getString("ITEM_VALUE"));
                                transportation.setArabicText(jsonObject.getString("ITEM_NAME_AR"));
                                transportation.setEnglishText(jsonObject.getString("ITEM_NAME_LA"));
                                transportationsList.add(transportation);
                            }

                            ArrayAdapter<Transportation> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, transportationsList);
                            spinner.setAdapter(adapter);
                            // Threshold 1 shows suggestions after one typed character. The touch
                            // listeners set up in onCreate open the full list without any typing.
                            spinner.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        // Same 50-second policy as the other lookups.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }

    /** A failed look-up leaves its field without a list; the user is told to try again. */
    private void lookupFailed(VolleyError error) {
        Toast.makeText(getBaseContext(), "تعذر تحميل البيانات، حاول مرة أخرى", Toast.LENGTH_LONG).show();
        error.printStackTrace();
    }

    /**
     * Used for both the departure and the arrival city fields. Each call makes its own request and
     * its own City objects, so the two adapters never share a list.
     */
    private void loadCities(final AppCompatAutoCompleteTextView spinner) {
        final String GET_CITIES_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Lookup/GetCity";
        final List<City> cityList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GET_CITIES_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                City city = new City(Tfweej_activity.this);
                                JSONObject jsonObject = response.getJSONObject(i);
                                // CityId is the value that is later sent as FromCityID or
                                // ToCityID, depending on which field the pick came from.
                                city.setValue(jsonObject.getString("CityId"));
                                city.setEnglishText(jsonObject.getString("CityLa"));
                                city.setArabicText(jsonObject.getString("CityAr"));
                                cityList.add(city);
                            }

                            ArrayAdapter<City> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, cityList);
                            spinner.setAdapter(adapter);
                            spinner.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        // A failure here only affects the field passed in; the other city field has its own
        // request.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Loads the ports. The pick listener on arrivalDepartureSpinner stores PORT_ID as portId and
     * then uses it to load the terminals.
     */
    private void loadPorts(final AppCompatAutoCompleteTextView spinner) {
        final String GET_PORTS_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Tafweej/GetPorts";
        final List<Port> portsList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GET_PORTS_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                Port port = new Port(Tfweej_activity.this);
                                JSONObject jsonObject = response.getJSONObject(i);
                                port.setValue(jsonObject.getString("PORT_ID"));
                                port.setArabicText(jsonObject.getString("PORT_NAME_AR"));
                                port.setEnglishText(jsonObject.getString("PORT_NAME_LA"));
                                portsList.add(port);
                            }
                            ArrayAdapter<Port> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, portsList);
                            // The port field's adapter is set only by this response; the terminal
                            // lookup it triggers needs a port to be picked from this list first.
                            spinner.setAdapter(adapter);
                            spinner.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * The parameter shadows the portId field, so the query uses the argument. It is appended to
     * the URL as it stands. The method is called on every port pick, after the terminal text and
     * terminalId have been cleared.
     */
    private void loadPortTerminals(final AppCompatAutoCompleteTextView spinner, final String portId) {
        final String GET_PORTTERMINALS_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Tafweej/GetPortsTerminals?PortID=" + portId;
        final List<PortTerminal> portTerminalsList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GET_PORTTERMINALS_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                PortTerminal portTerminal = new PortTerminal(Tfweej_activity.this);
                                JSONObject jsonObject = response.getJSONObject(i);
                                // A terminal's ITEM_VALUE becomes terminalId when it is picked,
                                // and is sent as TerminalID.
                                portTerminal.setValue(jsonObject.getString("ITEM_VALUE"));
                                portTerminal.setArabicText(jsonObject.getString("ITEM_NAME_AR"));
                                portTerminal.setEnglishText(jsonObject.getString("ITEM_NAME_LA"));
                                portTerminalsList.add(portTerminal);
                            }

                            // Each new response replaces the terminal adapter, so a list loaded
                            // for a previous port is discarded once the new one arrives.
                            ArrayAdapter<PortTerminal> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, portTerminalsList);
                            spinner.setAdapter(adapter);
                            spinner.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Shared by the passenger and driver nationality fields. NationalityId ends up in
     * nationalityId or driverNationalityId, depending on which field's pick listener handles it.
     */
    private void loadNationalities(final AppCompatAutoCompleteTextView spinner) {
        final String GET_NATIONALITYS_URL = getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Lookup/GetNationality";
        final List<Nationality> nationalitiesList = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, GET_NATIONALITYS_URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                Nationality nationality = new Nationality(Tfweej_activity.this);
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Note the key order here: the English text is read before the
                                // Arabic one, unlike the port and transportation lookups. Both
                                // setters receive their own keys.
                                nationality.setValue(jsonObject.getString("NationalityId"));
                                nationality.setEnglishText(jsonObject.getString("NationalityLa"));
                                nationality.setArabicText(jsonObject.getString("NationalityAr"));
                                nationalitiesList.add(nationality);
                            }
                            ArrayAdapter<Nationality> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, nationalitiesList);
                            spinner.setAdapter(adapter);
                            spinner.setThreshold(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lookupFailed(error);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                return headers;
            }
        };
        // Same timeout and retry settings as the other lookups.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Posts the form to InsertTafweej. It does nothing when tafweejType is 0, which is the case
     * while no radio button has been checked. The progress dialog is shown before the request is
     * queued and is dismissed in every outcome handled below: a success body, any other body, an
     * exception in the listener, the error listener, and the 400 path in parseNetworkError.
     */
    public void submitTafweej() {
        if (tafweejType > 0) {
            // The dialog is a local that the anonymous listeners capture, so only the dialog of
            // this call is dismissed.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();

            StringRequest stringPostRequest = new StringRequest(Request.Method.POST, getString(zenneria.com.babelomra.R.string.api_base_url) + "api/Tafweej/InsertTafweej",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                progressDialog.dismiss();
                                // The request counts as a success only when the raw body is
                                // exactly 1 inside double quotes, which is how a JSON-encoded
                                // string arrives. Any other body, including an unquoted 1, shows
                                // the fill-all-fields toast and leaves the user on this screen.
                                if (response.equals("\"1\"")) {
                                    Toast.makeText(getBaseContext(), "تم إضافة التفويج بنجاح", Toast.LENGTH_LONG).show();
                                    // The result screen opens on top of this one. This activity is
                                    // not finished, so going back returns to the filled form.
                                    Intent intent = new Intent(Tfweej_activity.this, Tafwij_Result_Activity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getBaseContext(), "لابد من ملىء كافة الحقول بصورة صحيحة", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a NoConnectionError shows the no-connection message. Every other error
                    // just closes the dialog.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getBaseContext(), zenneria.com.babelomra.R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressDialog.dismiss();
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the body at send time, not when the add
                    // button is clicked, and StringRequest sends the map as a URL-encoded form.
                    // Each id field holds one of three things: its last picked value, "" if
                    // nothing was ever picked, or "-1" if its text changed after the pick.
                    Map<String, String> params = new HashMap<>();

                    params.put("FromCityID", fromCityId);
                    params.put("ToCityID", toCityId);
                    params.put("TransportationNo", transportationNo);
                    // FDType is the radio type, 1 to 4, sent as text.
                    params.put("FDType", String.valueOf(tafweejType));
                    params.put("NationalityID", nationalityId);
                    params.put("DriverMobile", driverPhoneEdit.getText().toString());
                    params.put("DriverName", driverNameEdit.getText().toString());
                    params.put("BusNO", plateNumberEdit.getText().toString());
                    params.put("TransType", transType);
                    params.put("PortID", portId);
                    params.put("FlightListID", flightListId);
                    params.put("TafweejName", tfweejNameEdit.getText().toString());
                    params.put("TerminalID", terminalId);
                    params.put("MutamersCount", mutamersCountEdit.getText().toString());
                    // TripDate and FlightDate send the rebuilt ASCII-digit forms, not the edits'
                    // displayed text.
                    params.put("TripDate", String.valueOf(tripDateBuilder));
                    params.put("MT_DRIVER_ID", driverIdEdit.getText().toString());
                    params.put("MT_DRIVER_NT_ID", driverNationalityId);
                    params.put("p_HOTEL_NAME", hotelNameEdit.getText().toString());
                    params.put("p_ADDRESS", addressEdit.getText().toString());
                    params.put("FlightDate", String.valueOf(flightDateBuilder));
                    // UOCode comes from the stored session, not from the form.
                    params.put("UOCode", UserSessionStore.getUserData(Tfweej_activity.this).getUoCode());
                    params.put("FlightNo", flightNumberEdit.getText().toString());

                    return params;
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        progressDialog.dismiss();
                        if (volleyError.networkResponse.statusCode == 400) {
                            // The replacement error is built from the message alone, so it carries
                            // no networkResponse into the error listener.
                            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                            try {
                                String errorDescription = volleyError.toString();
                                // A body without braces makes indexOf return -1, so substring
                                // throws. The catch below absorbs that, and then only the stack
                                // trace is printed.
                                final JSONObject errorObj = new JSONObject(errorDescription.substring(errorDescription.indexOf("{"), errorDescription.lastIndexOf("}") + 1));
                                // Toasts must be shown from the main thread, so runOnUiThread
                                // moves this work off Volley's network thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(getBaseContext(), errorObj.getString("error_description"), Toast.LENGTH_LONG).show();
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Whatever is returned here, replaced or not, is the error that
                    // onErrorResponse receives.
                    return volleyError;
                }

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", UserSessionStore.getUserData(Tfweej_activity.this).getTokenType() + " " + UserSessionStore.getUserData(Tfweej_activity.this).getAccessToken());
                    return headers;
                }
            };
            // 30-second initial timeout for the post, shorter than the 50 seconds used for
            // lookups, with Volley's default retry count and backoff.
            stringPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The post goes on the shared RequestManager queue used by the lookups.
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(stringPostRequest);

        }
    }

    /////////////////////////////////////////////////////////////////////////// on Creation //////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(zenneria.com.babelomra.R.layout.activity_tfweej_activity);

        // Initializing LinearLayouts
        transportLayout = findViewById(zenneria.com.babelomra.R.id.linear13);
        mainLayout = findViewById(zenneria.com.babelomra.R.id.big_linear);

        // The direction comes from the saved language: "en" gives left-to-right and any other
        // value gives right-to-left. It is applied to the window's decor view, so the whole screen
        // follows it.
        if (LocaleHelper.getSavedLanguage(Tfweej_activity.this).equals("en"))
            setLayoutLtr();
        else
            setLayoutRtl();

        // Initializing EditTexts
        tfweejNameEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_regiment_edit);
        mutamersCountEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_number_of_muatmer);
        tripDateEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_date);
        // The trip date is set through the picker, which opens on today's date.
        tripDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is
                // passed on unchanged.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(Tfweej_activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        // The callback's month is zero-based, hence month + 1. Picking 5 March
                        // 2024 gives month 2, so the text becomes "03/05/2024": the "00" pattern
                        // pads the month and day to two digits and leaves the four-digit year as
                        // it is.
                        tripDateText = decimalFormat.format(month + 1) + "/" + decimalFormat.format(day) + "/" + decimalFormat.format(year);
                        tripDateEdit.setText(tripDateText);

                        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
                        // The split yields the month, the day and the year. Each part is parsed
                        // with English number rules and appended again with "/" between parts.
                        // From "03/05/2024" the parsed numbers are 3, 5 and 2024; 3 and 5 get a
                        // leading 0, so tripDateBuilder ends up as "03/05/2024".
                        String[] parts = tripDateText.split("/\\s*");
                        try {
                            // A new builder is made for each pick, so a later pick replaces the
                            // earlier date. If a part fails to parse, the builder keeps only the
                            // parts read before it.
                            tripDateBuilder = new StringBuilder();
                            for (String string: parts) {
                                Number number = format.parse(string);
                                if (tripDateBuilder.length() != 0) {
                                    tripDateBuilder.append("/");
                                }
                                // Only the values 0 to 9 have a one-character toString, so only
                                // single-digit months and days get the leading 0.
                                if (number.toString().length() == 1) {
                                    tripDateBuilder.append(0);
                                    tripDateBuilder.append(number);
                                } else {
                                    tripDateBuilder.append(number);
                                }
                            }
                        } catch (ParseException e) {
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        plateNumberEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_plate_number);
        driverNameEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_driver_name);
        driverIdEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_driver_id_number);
        driverPhoneEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_driver_number);

        hotelNameEdit = findViewById(zenneria.com.babelomra.R.id.hotel_edit);
        addressEdit = findViewById(zenneria.com.babelomra.R.id.address_edit);
        hotelLayout = findViewById(zenneria.com.babelomra.R.id.hotel_linear);

        // Implementing ToolBar
        Toolbar toolbar = (Toolbar) findViewById(zenneria.com.babelomra.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Going back on ToolBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Slide Animation
        overridePendingTransition(zenneria.com.babelomra.R.anim.slide_in, zenneria.com.babelomra.R.anim.slide_out);

        // Inializing RadioButtons
        departureRadio = findViewById(zenneria.com.babelomra.R.id.tfweej_departure);
        arrivalRadio = findViewById(zenneria.com.babelomra.R.id.tfweej_arrival);
        internalTransportRadio = findViewById(zenneria.com.babelomra.R.id.tfweej_internal_transportaion);
        tfweejRadio = findViewById(zenneria.com.babelomra.R.id.tfweej_tfweej);

        // Initializing Buttons
        chooseButton = findViewById(zenneria.com.babelomra.R.id.tfweej_choose);
        flightDateEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_flight_date);
        flightNumberEdit = findViewById(zenneria.com.babelomra.R.id.tfweej_flight_number);
        flightDetailsSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_flight_details);
        addButton = findViewById(zenneria.com.babelomra.R.id.tfweej_add);

        // RadioButtons Action: 1) Departure
        departureRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tfweejNameEdit.setText("");
                    mutamersCountEdit.setText("");
                    tripDateEdit.setText("");
                    plateNumberEdit.setText("");
                    driverNameEdit.setText("");
                    driverIdEdit.setText("");
                    driverPhoneEdit.setText("");
                    hotelNameEdit.setText("");
                    addressEdit.setText("");
                    flightDateEdit.setText("");
                    flightNumberEdit.setText("");
                    // Clearing this field fires its watcher, so flightListId is reset to "" right
                    // after. The lookup ids in the other fields are not cleared and keep
                    // their last picks.
                    flightDetailsSpinner.setText("");
                    flightListId = "";

                    // Type 1 shows the transport block and hides the hotel block, the same layout
                    // as types 2 and 3.
                    tafweejType = 1;
                    internalTransportRadio.setChecked(false);
                    tfweejRadio.setChecked(false);
                    arrivalRadio.setChecked(false);

                    mainLayout.setVisibility(View.VISIBLE);
                    transportLayout.setVisibility(View.VISIBLE);
                    hotelLayout.setVisibility(View.GONE);
                }
            }
        });

        // RadioButtons Action: 2) Arrival
        arrivalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Type 2 clears the same fields as departure and uses the same layout. Setting
                    // tafweejType first changes nothing, because nothing in between reads it.
                    tafweejType = 2;
                    tfweejNameEdit.setText("");
                    mutamersCountEdit.setText("");
                    tripDateEdit.setText("");
                    plateNumberEdit.setText("");
                    driverNameEdit.setText("");
                    driverIdEdit.setText("");
                    driverPhoneEdit.setText("");
                    hotelNameEdit.setText("");
                    addressEdit.setText("");
                    flightDateEdit.setText("");
                    flightDetailsSpinner.setText("");
                    flightListId = "";
                    flightNumberEdit.setText("");

                    internalTransportRadio.setChecked(false);
                    tfweejRadio.setChecked(false);
                    departureRadio.setChecked(false);

                    mainLayout.setVisibility(View.VISIBLE);
                    transportLayout.setVisibility(View.VISIBLE);
                    hotelLayout.setVisibility(View.GONE);
                }
            }
        });

        // RadioButtons Action: 3) Internal Transportation
        internalTransportRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Unlike types 1 and 2, this listener does not set flightListId back to ""
                    // after clearing the flight field. It keeps the "-1" written by that field's
                    // watcher, which the type 3 check does not read.
                    tafweejType = 3;
                    tfweejNameEdit.setText("");
                    mutamersCountEdit.setText("");
                    tripDateEdit.setText("");
                    plateNumberEdit.setText("");
                    driverNameEdit.setText("");
                    driverIdEdit.setText("");
                    driverPhoneEdit.setText("");
                    flightDetailsSpinner.setText("");
                    hotelNameEdit.setText("");
                    addressEdit.setText("");
                    flightDateEdit.setText("");
                    flightNumberEdit.setText("");


                    arrivalRadio.setChecked(false);
                    tfweejRadio.setChecked(false);
                    departureRadio.setChecked(false);

                    mainLayout.setVisibility(View.VISIBLE);
                    transportLayout.setVisibility(View.VISIBLE);
                    hotelLayout.setVisibility(View.GONE);
                }
            }
        });

        // RadioButtons Action: 4) Tfweej
        tfweejRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Type 4 swaps the blocks: the hotel block is shown and the transport block
                    // hidden. Its add check asks for the hotel name and address instead of the
                    // driver and flight fields.
                    tafweejType = 4;
                    internalTransportRadio.setChecked(false);
                    tfweejNameEdit.setText("");
                    mutamersCountEdit.setText("");
                    tripDateEdit.setText("");
                    plateNumberEdit.setText("");
                    driverNameEdit.setText("");
                    driverIdEdit.setText("");
                    driverPhoneEdit.setText("");
                    hotelNameEdit.setText("");
                    addressEdit.setText("");
                    flightDateEdit.setText("");
                    flightNumberEdit.setText("");
                    flightDetailsSpinner.setText("");


                    arrivalRadio.setChecked(false);
                    departureRadio.setChecked(false);

                    mainLayout.setVisibility(View.VISIBLE);
                    hotelLayout.setVisibility(View.VISIBLE);
                    transportLayout.setVisibility(View.GONE);

                }
            }
        });


        // Adding a new Tafweej
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case lists the fields its type requires. Texts must be non-empty after
                // trimming, and ids must not be "". Types 1 and 2 require the same set, which
                // includes the flight, port and terminal ids.
                switch (tafweejType) {
                    case 1:
                        if (!tfweejNameEdit.getText().toString().trim().equals("") && !mutamersCountEdit.getText().toString().trim().equals("")
                                && !tripDateEdit.getText().toString().trim().equals("") && !plateNumberEdit.getText().toString().trim().equals("") && !driverNameEdit.getText().toString().trim().equals("")
                                && !driverPhoneEdit.getText().toString().trim().equals("") && !driverIdEdit.getText().toString().trim().equals("")
                                && !flightDateEdit.getText().toString().trim().equals("") && !flightNumberEdit.getText().toString().trim().equals("")
                                && !flightListId.equals("") && !nationalityId.equals("") && !fromCityId.equals("") && !toCityId.equals("") && !transportationNo.equals("")
                                && !transType.equals("") && !driverNationalityId.equals("") && !portId.equals("") && !terminalId.equals("")) {

                            submitTafweej();

                        } else {
                            Toast.makeText(getBaseContext(), "يجب ملء كافة الحقول كي تتم عملية الإضافة", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        if (!tfweejNameEdit.getText().toString().trim().equals("") && !mutamersCountEdit.getText().toString().trim().equals("")
                                && !tripDateEdit.getText().toString().trim().equals("") && !plateNumberEdit.getText().toString().trim().equals("") && !driverNameEdit.getText().toString().trim().equals("")
                                && !driverPhoneEdit.getText().toString().trim().equals("") && !driverIdEdit.getText().toString().trim().equals("")
                                && !flightDateEdit.getText().toString().trim().equals("") && !flightNumberEdit.getText().toString().trim().equals("")
                                && !flightListId.equals("") && !nationalityId.equals("") && !fromCityId.equals("") && !toCityId.equals("") && !transportationNo.equals("")
                                && !transType.equals("") && !driverNationalityId.equals("") && !portId.equals("") && !terminalId.equals("")) {

                            submitTafweej();

                        } else {
                            Toast.makeText(getBaseContext(), "يجب ملء كافة الحقول كي تتم عملية الإضافة", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        // Type 3 drops the flight, port and terminal requirements but keeps the
                        // driver and transport fields.
                        if (!mutamersCountEdit.getText().toString().trim().equals("") && !tripDateEdit.getText().toString().trim().equals("")
                                && !plateNumberEdit.getText().toString().trim().equals("") && !driverNameEdit.getText().toString().trim().equals("") && !driverPhoneEdit.getText().toString().trim().equals("")
                                && !driverIdEdit.getText().toString().trim().equals("") && !tfweejNameEdit.getText().toString().trim().equals("") && !nationalityId.equals("") && !fromCityId.equals("") && !toCityId.equals("") && !transportationNo.equals("")
                                && !transType.equals("") && !driverNationalityId.equals("")) {

                            submitTafweej();

                        } else {
                            Toast.makeText(getBaseContext(), "يجب ملء كافة الحقول كي تتم عملية الإضافة", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        // The default branch covers type 4 and also 0. With 0 and every listed
                        // field filled, submitTafweej returns at once, because it needs a positive
                        // type.
                        if (!mutamersCountEdit.getText().toString().trim().equals("") && !tripDateEdit.getText().toString().trim().equals("") && !tfweejNameEdit.getText().toString().trim().equals("") &&
                                !hotelNameEdit.getText().toString().trim().equals("") && !addressEdit.getText().toString().trim().equals("") && !nationalityId.equals("") && !fromCityId.equals("") && !toCityId.equals("")) {
                            submitTafweej();

                        } else {
                            Toast.makeText(getBaseContext(), "يجب ملء كافة الحقول كي تتم عملية الإضافة", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });


        // Choose button Action
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the flight number as typed at click time, the last picked flight date and
                // the current tafweejType.
                loadFlightDetails();
            }
        });

        flightDetailsSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the whole list on touch. Returning false lets the view still handle the
                // touch itself, for focus and cursor placement.
                flightDetailsSpinner.showDropDown();
                return false;
            }
        });
        flightDetailsSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On a pick, AutoCompleteTextView replaces the text before it calls the item click
                // listener. This watcher therefore runs first, and the listener then overwrites
                // "-1" with the picked value; only later typing leaves "-1" in place.
                flightListId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        flightDetailsSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition reads from the adapter as filtered at the time of the pick, so
                // the position refers to the suggestions that were shown.
                flightListId = ((FlightDetail) adapterView.getItemAtPosition(position)).getValue();
            }
        });

        flightDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(Tfweej_activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        // Built the same way as the trip date: flightDateText is the displayed
                        // form, and the builder below holds the form used in requests.
                        flightDateText = decimalFormat.format(month + 1) + "/" + decimalFormat.format(day) + "/" + decimalFormat.format(year);
                        flightDateEdit.setText(flightDateText);

                        // Re-reads each part in English so the date used in the flight URL and the
                        // add request has ASCII digits.
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
                        String[] parts = flightDateText.split("/\\s*");
                        try {
                            // A new builder for each pick, so choosing another date replaces the
                            // value used by loadFlightDetails and submitTafweej.
                            flightDateBuilder = new StringBuilder();
                            for (String string: parts) {
                                Number number = format.parse(string);
                                if (flightDateBuilder.length() != 0) {
                                    flightDateBuilder.append("/");
                                }
                                if (number.toString().length() == 1) {
                                    flightDateBuilder.append(0);
                                    flightDateBuilder.append(number);
                                } else {
                                    flightDateBuilder.append(number);
                                }
                            }
                        } catch (ParseException e) {
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        // HTTP Spinner Configurations: 1) Nationality of the Passengers
        nationalityPassengerSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_nationality_passenger_spinner);
        // The request is only queued here, so the rest of onCreate keeps registering listeners,
        // and the adapter is attached when the response arrives.
        loadNationalities(nationalityPassengerSpinner);
        nationalityPassengerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nationalityPassengerSpinner.showDropDown();
                return false;
            }
        });
        nationalityPassengerSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nationalityId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nationalityPassengerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                nationalityId = ((Nationality) adapterView.getItemAtPosition(position)).getValue();
            }
        });


        // HTTP Spinner Configurations: 2) Cities
        citySpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_city_spinner);
        loadCities(citySpinner);
        citySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                citySpinner.showDropDown();
                return false;
            }
        });
        citySpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field holds the departure-side city, sent as FromCityID.
                fromCityId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        citySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                fromCityId = ((City) adapterView.getItemAtPosition(position)).getValue();
            }
        });


        cityOfArrivalSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_city_of_arrival_spinner);
        loadCities(cityOfArrivalSpinner);
        cityOfArrivalSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cityOfArrivalSpinner.showDropDown();
                return false;
            }
        });
        cityOfArrivalSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This field holds the arrival city, sent as ToCityID.
                toCityId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cityOfArrivalSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                toCityId = ((City) adapterView.getItemAtPosition(position)).getValue();
            }
        });


        // HTTP Spinner Configurations: 3) transportations
        carrierSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_carrier_spinner);
        loadTransportations(carrierSpinner);
        carrierSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                carrierSpinner.showDropDown();
                return false;
            }
        });
        carrierSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // transportationNo is sent as TransportationNo.
                transportationNo = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        carrierSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                transportationNo = ((Transportation) adapterView.getItemAtPosition(position)).getValue();
            }
        });

        transportModeSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_mode_of_transport_spinner);
        // Transport modes are built locally with no request: the values "1" to "3" with the
        // English texts BUS, TAXI and PRIVATE. The picked value becomes transType, sent as
        // TransType.
        List<TransportMode> transportModeList = new ArrayList<>();


        // x runs 1, 2 and 3; the bound 4 is exclusive.
        for (int x = 1; x < 4; x++) {
            TransportMode transportMode = new TransportMode(Tfweej_activity.this);
            transportMode.setValue(String.valueOf(x));
            if (x == 1) {
                transportMode.setArabicText("حافلة");
                transportMode.setEnglishText("BUS");
            } else if (x == 2) {
                transportMode.setArabicText("تاكسي");
                transportMode.setEnglishText("TAXI");
            } else if (x == 3) {
                transportMode.setArabicText("سيارة خصوصي");
                transportMode.setEnglishText("PRIVATE");
            }
            transportModeList.add(transportMode);
        }
        ArrayAdapter<TransportMode> adapter = new ArrayAdapter<>(Tfweej_activity.this, android.R.layout.simple_spinner_dropdown_item, transportModeList);
        transportModeSpinner.setAdapter(adapter);
        transportModeSpinner.setThreshold(1);
        transportModeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                transportModeSpinner.showDropDown();
                return false;
            }
        });
        transportModeSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                transType = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        transportModeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                transType = ((TransportMode) adapterView.getItemAtPosition(position)).getValue();

            }
        });

        // HTTP Spinner Configurations: 4) Nationality of the Drivers
        driverNationalitySpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_driver_nationality);
        loadNationalities(driverNationalitySpinner);
        driverNationalitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                driverNationalitySpinner.showDropDown();
                return false;
            }
        });
        driverNationalitySpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // driverNationalityId is sent as MT_DRIVER_NT_ID.
                driverNationalityId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        driverNationalitySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                driverNationalityId = ((Nationality) adapterView.getItemAtPosition(position)).getValue();
            }
        });

        // HTTP Spinner Configurations: 5) Ports
        arrivalDepartureSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_arrival_deprature_spinner);
        // The terminal list depends on which port is picked, so arrivalLongueSpinner gets no
        // adapter until a port pick triggers loadPortTerminals.
        loadPorts(arrivalDepartureSpinner);
        arrivalDepartureSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                arrivalDepartureSpinner.showDropDown();
                return false;
            }
        });
        arrivalDepartureSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                portId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The terminal field is looked up before the port listener is registered, because that
        // listener uses it.
        arrivalLongueSpinner = findViewById(zenneria.com.babelomra.R.id.tfweej_arrival_longue_deprature);
        arrivalDepartureSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // selectedPortId and portId get the same value; selectedPortId is the one passed
                // to the terminal lookup.
                selectedPortId = ((Port) adapterView.getItemAtPosition(position)).getValue();
                portId = ((Port) adapterView.getItemAtPosition(position)).getValue();
                // Clearing the terminal text and id drops any terminal chosen for an earlier port.
                // The old adapter stays in place until the new response replaces it.
                arrivalLongueSpinner.setText("");
                terminalId = "";
                loadPortTerminals(arrivalLongueSpinner, selectedPortId);

                // The terminal field's handlers are set inside the port pick, so they exist only
                // after the first port is picked. The touch and item listeners replace earlier
                // ones, while addTextChangedListener adds one more watcher per pick; all of those
                // watchers write the same "-1".
                arrivalLongueSpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        arrivalLongueSpinner.showDropDown();
                        return false;
                    }
                });
                arrivalLongueSpinner.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        terminalId = "-1";
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                arrivalLongueSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        terminalId = ((PortTerminal) adapterView.getItemAtPosition(position)).getValue();
                    }
                });
            }
        });

        arrivalDepartureSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                portId = "-1";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Implementing ToolBar Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    ////////////////////////////////////////////////////// LifeCycle END ///////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // ToolBar on Click action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow acts as back and plays the slide animation. The switch
                // has no break, but this is its last case, and super's result is returned either
                // way.
                onBackPressed();
                overridePendingTransition(zenneria.com.babelomra.R.anim.slide_in, zenneria.com.babelomra.R.anim.slide_out);
        }
        return super.onOptionsItemSelected(item);
    }

    // Setting the layout to ltr
    private void setLayoutLtr() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Setting the direction on the decor view mirrors layouts that use start and end.
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    // Setting the layout to rtl
    private void setLayoutRtl() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    // language Switcher
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the saved locale before the activity uses any
        // resources, so getString calls and inflated layouts follow the saved language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }


}
