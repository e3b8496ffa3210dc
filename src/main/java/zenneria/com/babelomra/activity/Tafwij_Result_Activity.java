/*
 * Loads a list of transport records from the server and shows them in a RecyclerView, with a
 * button that opens Tfweej_activity. attachBaseContext applies the saved locale before onCreate
 * runs. onCreate binds the views, sets the layout direction from the saved language and configures
 * the toolbar and list, then calls loadTafweejList. That method blocks touches and shows the
 * progress bar while one authorized GET runs through the RequestManager queue. The response
 * callback builds Tafwij records from the JSON, picking Arabic or Latin fields by the saved
 * language, and installs a new adapter; both callbacks hide the progress bar and restore touch.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;

import app.adapter.TafwijAdapter;

import app.model.Tafwij;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.forms.FontUtils;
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

public class Tafwij_Result_Activity extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time a response is parsed; it is never updated in place.
     */
    TafwijAdapter adapter;

    ProgressBar progressBar;
    Button tafweejButton;


    /**
     * Turns a server timestamp such as "yyyy-MM-dd'T'HH:mm:ss" into "dd / MM / yyyy". The time of
     * day is dropped and day and month swap order. A date that does not parse is shown as it came.
     */
    private String formatDate(String date) {

        // Both formats are built on each call with the default locale. parse reads only from the
        // start of the text, so trailing characters past the seconds field do not cause a failure.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newDate = new SimpleDateFormat("dd / MM / yyyy");

        Date convertedDate = null;
        try {
            convertedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        String newdate = newDate.format(convertedDate);

        return newdate;
    }


    void loadTafweejList() {

        // Touch input on the whole window stays blocked until onResponse or onErrorResponse clears
        // the flag, so the user cannot act while the list is loading.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The path has no leading slash, so api_base_url must end with one for the URL to be well
        // formed.
        String url = getString(R.string.api_base_url) + "api/Tafweej/GetTafweejList";

        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // A fresh list is built for every response, so the shown list only ever holds the
                // latest server data.
                List<Tafwij> list = new ArrayList<>();

                try {


                    // Any element that is not an object, or any missing key read with getString,
                    // throws JSONException. The loop then stops, no adapter is set and the screen
                    // keeps whatever list it showed before.
                    for (int i = 0; i < response.length(); i++) {

                        Tafwij record = new Tafwij();
                        JSONObject jsonObject = response.getJSONObject(i);

                        //if language ar
                        if (LocaleHelper.getSavedLanguage(Tafwij_Result_Activity.this).equals("ar")) {


                            // Only the Arabic setters run here. The Latin nationality, city and
                            // status fields of the record stay unset.
                            record.setNationalityAr(jsonObject.getString("NT_NAME"));
                            record.setFromCityAr(jsonObject.getString("FROM_CITY_NAME"));
                            record.setToCityAr(jsonObject.getString("TO_CITY_NAME"));
                            record.setStatusAr(jsonObject.getString("STATUS"));


                        } else {

                            //if language en
                            record.setNationalityEn(jsonObject.getString("NT_NAME_LA"));
                            // This branch runs for every saved language other than "ar", not only
                            // "en".
                            record.setFromCityEn(jsonObject.getString("FROM_CITY_NAME_LA"));
                            record.setToCityEn(jsonObject.getString("TO_CITY_NAME_LA"));
                            record.setStatusEn(jsonObject.getString("STATUS_LA"));



                        }

                        // org.json's getString returns the text "null" for a JSON null, so that
                        // literal marks a missing flight date. In that case the flight date is
                        // left unset.
                        if (!jsonObject.getString("MT_FLIGHT_DATE").equals("null")) {
                            record.setFlightDate(formatDate(jsonObject.getString("MT_FLIGHT_DATE")));
                        }

                        record.setName(jsonObject.getString("MT_NAME"));
                        // Unlike the flight date, the trip date has no null check. A JSON null
                        // reaches formatDate as the text "null", fails to parse and is shown as
                        // "null".
                        record.setTransportDate(formatDate(jsonObject.getString("MT_TRIP_DATE")));
                        // The count is stored as the raw JSON text and is not parsed as a number.
                        record.setMutamerCount(jsonObject.getString("MT_TOTAL_MUTAMERS"));

                        list.add(record);
                    }


                    adapter = new TafwijAdapter(list);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBar.setVisibility(View.GONE);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a missing connection shows a message. Timeouts and server errors just hide
                // the progress bar and leave the list empty.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt each time Volley asks for them, so a token stored in the
                // session after the request is created is still picked up. The Authorization value
                // is the token type and the access token joined by one space.
                Map<String, String> headers = new HashMap<>();

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", UserSessionStore.getUserData(Tafwij_Result_Activity.this).getTokenType() + " "
                        + UserSessionStore.getUserData(Tafwij_Result_Activity.this).getAccessToken());

                return headers;
            }
        };

        // A 50000 ms timeout with one retry and a backoff multiplier of 1.0. Volley adds timeout ×
        // multiplier on a retry, so the first try waits 50 s and the second waits 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FontUtils.setDefaultFont(this,"MONOSPACE", "NeoSans-regular.ttf");

        setContentView(R.layout.activity_tafwij__result);


        progressBar = (ProgressBar) findViewById(R.id.progress);

        recyclerView = (RecyclerView) findViewById(R.id.tafwij_recycler);

        tafweejButton = (Button) findViewById(R.id.btn);
        tafweejButton.setOnClickListener(new View.OnClickListener(

        ) {

            @Override
            public void onClick(View v) {

                // This activity is not finished, so it stays on the back stack under the one just
                // opened.
                Intent backintent = new Intent(Tafwij_Result_Activity.this, Tfweej_activity.class);
                startActivity(backintent);
            }
        });

        // Only "en" gives left-to-right. Every other saved language gets right-to-left, including
        // one that loadTafweejList treats as Latin because it is not "ar".
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLeftToRight();
        } else {
            setRightToLeft();
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar was just called with the toolbar, which is why getSupportActionBar
        // is dereferenced without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // Must stay after progressBar and recyclerView are assigned. loadTafweejList touches the
        // progress bar at once, and its callback sets the adapter on the recycler.
        loadTafweejList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            // The slide animation is applied right after the back action starts, so it replaces
            // the default closing transition. The item is still passed on to super.
            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }


        return super.onOptionsItemSelected(item);

    }

    private void setLeftToRight() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRightToLeft() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so getString and the layouts resolve against the saved locale and
        // not the device locale.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }


}
