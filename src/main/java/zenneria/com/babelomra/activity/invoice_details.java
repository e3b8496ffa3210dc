/*
 * Shows one voucher's details and lets some users send a cancel request for its group. onCreate
 * binds the views, sets up the toolbar, the layout direction and whether the cancel button is
 * visible, then calls loadVoucher with the voucher_id extra. loadVoucher blocks touches and shows
 * the progress bar while a GET to GetVoucherByFilter runs, then fills the text views from the
 * first array element, using Arabic or other-language fields by the saved language. The cancel
 * button posts to CancelVoucher with the group_id extra: parseNetworkError toasts server error
 * messages, errorListener toasts a lost connection and successListener toasts success. Both
 * requests go on RequestManager's shared queue with an Authorization header read from
 * UserSessionStore.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zenneria.com.babelomra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class invoice_details extends AppCompatActivity{
    /**
     * These view fields are null until onCreate binds them, and loadVoucher's callbacks write into
     * them, so binding must happen before loadVoucher is called.
     */
    TextView voucherIdView;
    TextView issueDateView;
    TextView amountView;
    TextView mutamerCountView;
    TextView groupIdView;
    TextView nameView;
    TextView countryView;
    TextView statusView;
    ProgressBar progressBar;

    /**
     * Turns the server's yyyy-MM-dd'T'HH:mm:ss timestamp into day / month / year text and drops
     * the time. parse(String) reads only from the start of the text, so trailing parts such as
     * fractional seconds are ignored rather than rejected.
     */
    private String formatDate(String originalDate) {
        // Create a SimpleDateFormat instance with the original format
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Create a SimpleDateFormat instance with the desired format
        SimpleDateFormat desiredFormat = new SimpleDateFormat("dd / MM / yyyy");

        // Parse the original date string into a Date object
        Date date=null;
        try {
            date = originalFormat.parse(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning the raw input keeps the issue-date view filled when the text does not
            // start with the expected pattern.
            return originalDate;
        }

        // Format the Date object into the desired format
        return desiredFormat.format(date);
    }

    /**
     * Builds and queues a POST to CancelVoucher. Its body is built from the group_id intent extra
     * when Volley serializes the request, and the result reaches the listeners made by
     * successListener and errorListener.
     */
    private void cancelVoucher(String ID){

        Log.d("hereeeeeeeeeeeee","yes");

        StringRequest cancelRequest = new StringRequest(Request.Method.POST,
                getString(R.string.api_base_url) + "api/Group/CancelVoucher",
                successListener(),
                errorListener()) {
            @Override
            public String getBodyContentType() {
                // Declares the body as form-urlencoded, which matches the equals-prefixed payload
                // built in getBody.
                return "application/x-www-form-urlencoded";
            }

            @Override
            public byte[] getBody() {

                // The payload is an equals sign followed by a one-field JSON object with the
                // group_id extra under P_GR_CODE. With group_id abc the bytes are
                // ={"P_GR_CODE":"abc"}. getBytes uses the platform default charset.
                String body = "={\"P_GR_CODE\":\""+ getIntent().getExtras().getString("group_id") +"\"}";

                return body.getBytes();
            }

            // Volley calls this off the main thread when the call fails. If the server sent a
            // body, its text becomes the new error's message and the JSON's Message field is
            // toasted through runOnUiThread, because a Toast has to be shown from the main thread.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                final VolleyError error;
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    error = new VolleyError(new String(volleyError.networkResponse.data));

                    try {
                        String errorText = error.toString();
                        // toString puts the class name before the message, so the JSON is cut out
                        // from the first { to the last }. For a body {"Message":"Not allowed"} the
                        // toast reads Not allowed. A body with no braces makes substring throw,
                        // the catch below swallows it, and no toast appears, but the wrapped error
                        // still goes to errorListener.
                        final JSONObject jsonObject = new JSONObject(errorText.substring(errorText.indexOf("{"), errorText.lastIndexOf("}") + 1));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    Toast.makeText(invoice_details.this.getBaseContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                } else {
                    // With no response body, as with a timeout or no connection, the original
                    // error passes through unchanged, so errorListener can still test it for
                    // NoConnectionError.
                    error = volleyError;
                }
                return error;
            }

            @Override
            public Map<String, String> getHeaders() {//Pass the Api Key like this

                Map<String, String> params = new HashMap<>();
                // The token type and access token are read again from the stored session on each
                // call and joined with one space.
                params.put("Authorization" ,UserSessionStore.getUserData(invoice_details.this).getTokenType()+" " +UserSessionStore.getUserData(invoice_details.this).getAccessToken());
                return params;

            }
        };

        // Uses RequestManager's shared request queue.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(cancelRequest);

    }




    /**
     * Fetches the voucher by ID only and passes -1 for the other filters. While the request is in
     * flight the progress bar is shown and FLAG_NOT_TOUCHABLE blocks touches on the window. Each
     * callback below clears both, so the screen unlocks on success, on bad JSON and on network
     * errors.
     */
    void loadVoucher(String id){
        progressBar.setVisibility(View.VISIBLE);
        invoice_details.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String url=getString(R.string.api_base_url) + "api/Group/GetVoucherByFilter?UO_CODE=-1&EA_CODE=-1&VoucherID="+id+"&CountryID=-1&GroupID=-1";

        Request<JSONArray> req = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The UI is unlocked before parsing, so it becomes usable even if the JSON
                        // turns out to be malformed.
                        progressBar.setVisibility(View.GONE);
                        invoice_details.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Only the first match is shown. An empty array makes getJSONObject(0)
                        // throw JSONException, which leaves the views as the layout set them.
                        try {
                            // get first object from the response message
                            JSONObject voucher = response.getJSONObject(0);

                            // set data to UI components
                            voucherIdView.setText(String.valueOf(voucher.getInt("VoucherId")));
                            issueDateView.setText(formatDate(voucher.getString("IssueDate")));
                            amountView.setText(String.valueOf(voucher.getInt("Amount")));
                            mutamerCountView.setText(String.valueOf(voucher.getInt("NumMutamer")));
                            groupIdView.setText(String.valueOf(voucher.getInt("GroupId")));

                            // Only the exact saved language "ar" uses the Ar fields; every other
                            // value uses the La fields.
                            if(LocaleHelper.getSavedLanguage(invoice_details.this).equals("ar")){
                                nameView.setText(voucher.getString("NameAr"));
                                countryView.setText(voucher.getString("CountryAr"));
                                statusView.setText(voucher.getString("VoucherStatusAr"));


                            } else {
                                nameView.setText(voucher.getString("NameLa"));
                                countryView.setText(voucher.getString("CountryLa"));
                                statusView.setText(voucher.getString("VoucherStatusLa"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            invoice_details.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a lost connection gets a toast. Other failures just end the loading state
                // without a message.
                if (error instanceof NoConnectionError){
                    Toast.makeText(invoice_details.this.getBaseContext(),
                            R.string.Not_internet_connection, Toast.LENGTH_SHORT)
                            .show();
                }
                invoice_details.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // This header is sent with the Authorization header even though this GET carries
                // no body.
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("Authorization" ,UserSessionStore.getUserData(invoice_details.this).getTokenType()+" " +UserSessionStore.getUserData(invoice_details.this).getAccessToken());
                return params;
            }
        };
        // The first attempt waits 50 s and one retry is allowed. Volley's backoff adds timeout ×
        // 1.0, so the retry waits up to 100 s, and the window can stay untouchable for about 150 s
        // in the worst case.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(req);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale before the activity reads any resources, so
        // strings and layouts load in the user's chosen language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, and the home-as-up arrow
        // sends back taps to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        Button invoiceButton = (Button)findViewById(R.id.invoice_button);
        // The cancel button is visible only for the EA and UO user types. Every other type gets
        // GONE, so those users cannot reach its click handler.
        boolean isEA = UserSessionStore.getUserData(invoice_details.this).getUserType().equals("EA");
        boolean isUO = UserSessionStore.getUserData(invoice_details.this).getUserType().equals("UO");
        if(isEA || isUO){
            invoiceButton.setVisibility(View.VISIBLE);

        }else {
            invoiceButton.setVisibility(View.GONE);

        }

        invoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the group_id extra, and the request body reads that same extra again when
                // the request is sent.
                cancelVoucher(getIntent().getExtras().getString("group_id"));

            }
        });



        progressBar = (ProgressBar) findViewById(R.id.voucher_progress);


        // Only "en" gets left-to-right. Any other saved language, not only Arabic, lays the window
        // out right-to-left.
        if(LocaleHelper.getSavedLanguage(this).equals("en")){
            setLayoutLtr();
        } else {
            setLayoutRtl();
        }


        voucherIdView = (TextView) findViewById(R.id.invoice_voucher_id);
        issueDateView = (TextView) findViewById(R.id.invoice_date_issued);
        amountView = (TextView) findViewById(R.id.invoice_package_amt);
        mutamerCountView = (TextView) findViewById(R.id.invoice_number_of_mutamer);
        groupIdView = (TextView) findViewById(R.id.invoice_group_id);
        nameView = (TextView) findViewById(R.id.invoice_Ea_name);
        countryView = (TextView) findViewById(R.id.invoice_country_name);
        statusView = (TextView) findViewById(R.id.voucher_status);

        // This call must stay after all the findViewById calls, because the response callback
        // writes into these fields. The activity has to be started with a voucher_id extra.
        loadVoucher(getIntent().getExtras().getString("voucher_id"));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // finish() ends the activity and the call right after applies the slide animation to
            // the exit. The event still passes on to super.
            finish();
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }

        return super.onOptionsItemSelected(item);
    }



    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A lost connection is toasted; a server message was already toasted by
                // parseNetworkError.
                Log.i("roro","Ski error connect - "+error);
                if (error instanceof NoConnectionError) {
                    Toast.makeText(invoice_details.this.getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Shows a fixed Arabic success toast whatever the response body contains and whatever language
     * is saved.
     */
    private Response.Listener<String> successListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hereeeeeeeeeeeee2","yes");
                Toast.makeText(invoice_details.this.getBaseContext(),"تمت العملية بنجاح",Toast.LENGTH_LONG).show();


            }
        };
    }


    /**
     * Setting the direction on the decor view applies it to the whole window's view hierarchy.
     */
    private void setLayoutLtr(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

}
