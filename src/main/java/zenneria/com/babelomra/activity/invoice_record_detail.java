/*
 * Shows a single voucher record and lets EA and UO users send a cancel request for its group.
 * onCreate binds the views and sets up the toolbar, the layout direction and the starting
 * visibility of the cancel button, then loadVoucher fetches the voucher_id extra from
 * GetVoucherByFilter while touches are blocked. The response fills the text views from Arabic or
 * other-language fields and, for EA and UO users, hides the cancel button once the voucher has a
 * CancelStatus value. The button posts to CancelVoucher with the group_id extra. parseNetworkError
 * toasts server messages, errorListener toasts a lost connection and successListener toasts
 * success, and both requests carry an Authorization header from UserSessionStore.
 */
package zenneria.com.babelomra.activity;

import android.app.ProgressDialog;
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

public class invoice_record_detail extends AppCompatActivity {
    /**
     * These views are bound in onCreate before loadVoucher runs, and its response writes into
     * them.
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
     * The button is kept as a field because loadVoucher's response changes its visibility after
     * the voucher arrives.
     */
    Button invoiceButton;

    /**
     * Converts a yyyy-MM-dd'T'HH:mm:ss timestamp into dd / MM / yyyy for display and drops the
     * time. Text after the seconds is ignored, because parse(String) need not consume the whole
     * string.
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
            // If the text cannot be parsed from its start, the raw server value is shown instead.
            return originalDate;
        }

        // Format the Date object into the desired format
        return desiredFormat.format(date);
    }

    /**
     * Queues a POST to CancelVoucher. The body is built from the group_id intent extra at send
     * time, and the result goes to the listeners from successListener and errorListener.
     */
    private void cancelVoucher(String ID){
        ProgressDialog pd =new ProgressDialog(invoice_record_detail.this);
        pd.setMessage(getString(R.string.wait));

        Log.d("hereeeeeeeeeeeee","yes");

        StringRequest cancelRequest = new StringRequest(Request.Method.POST,
                getString(R.string.api_base_url) + "api/Group/CancelVoucher",
                successListener(),
                errorListener()) {
            @Override
            public String getBodyContentType() {
                // Form-urlencoded matches the payload from getBody, which starts with an equals
                // sign.
                return "application/x-www-form-urlencoded";
            }

            @Override
            public byte[] getBody() {

                // For group_id abc this yields ={"P_GR_CODE":"abc"}, encoded with the platform
                // default charset.
                String body = "={\"P_GR_CODE\":\""+ getIntent().getExtras().getString("group_id") +"\"}";

                return body.getBytes();
            }

            // Runs on Volley's network thread on failure. A server body becomes the message of a
            // new VolleyError, and its JSON Message field is toasted on the main thread through
            // runOnUiThread.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                final VolleyError error;
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    error = new VolleyError(new String(volleyError.networkResponse.data));

                    try {
                        String errorText = error.toString();
                        // The JSON is cut out from the first { to the last } because toString puts
                        // the class name in front of the body. A body without braces throws here,
                        // the catch drops it, and no toast is shown.
                        final JSONObject jsonObject = new JSONObject(errorText.substring(errorText.indexOf("{"), errorText.lastIndexOf("}") + 1));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    Toast.makeText(invoice_record_detail.this.getBaseContext(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                } else {
                    // Failures with no body, such as no connection, keep their original type, so
                    // errorListener's NoConnectionError check still matches.
                    error = volleyError;
                }
                return error;
            }

            @Override
            public Map<String, String> getHeaders() {//Pass the Api Key like this

                Map<String, String> params = new HashMap<>();
                // The header value is the session's token type, a space, then its access token,
                // read again on each call.
                params.put("Authorization" ,UserSessionStore.getUserData(invoice_record_detail.this).getTokenType()+" " +UserSessionStore.getUserData(invoice_record_detail.this).getAccessToken());
                return params;

            }
        };

        // Sent on RequestManager's shared queue.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(cancelRequest);

    }




    /**
     * Requests the voucher by ID with -1 for every other filter, and shows the progress bar and
     * makes the window untouchable until a callback clears both. The success, JSON-failure and
     * error paths all restore touch and hide the bar.
     */
    void loadVoucher(String id){
        progressBar.setVisibility(View.VISIBLE);
        invoice_record_detail.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String url=getString(R.string.api_base_url) + "api/Group/GetVoucherByFilter?UO_CODE=-1&EA_CODE=-1&VoucherID="+id+"&CountryID=-1&GroupID=-1";

        Request<JSONArray> req = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The UI is unlocked before parsing, so a malformed reply cannot leave the
                        // screen frozen.
                        progressBar.setVisibility(View.GONE);
                        invoice_record_detail.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Only element 0 is used. An empty array throws JSONException and leaves
                        // the views untouched.
                        try {
                            // get first object from the response message
                            JSONObject voucher = response.getJSONObject(0);

                            // set data to UI components
                            voucherIdView.setText(String.valueOf(voucher.getInt("VoucherId")));
                            issueDateView.setText(formatDate(voucher.getString("IssueDate")));
                            amountView.setText(String.valueOf(voucher.getInt("Amount")));
                            mutamerCountView.setText(String.valueOf(voucher.getInt("NumMutamer")));
                            groupIdView.setText(String.valueOf(voucher.getInt("GroupId")));

                            // Only "ar" uses the Ar fields; any other saved language uses the La
                            // ones.
                            if(LocaleHelper.getSavedLanguage(invoice_record_detail.this).equals("ar")){
                                nameView.setText(voucher.getString("NameAr"));
                                countryView.setText(voucher.getString("CountryAr"));
                                statusView.setText(voucher.getString("VoucherStatusAr"));


                            } else {
                                nameView.setText(voucher.getString("NameLa"));
                                countryView.setText(voucher.getString("CountryLa"));
                                statusView.setText(voucher.getString("VoucherStatusLa"));

                            }
                            Log.d("jjjjj","devuser"+voucher.getString("CancelStatus"));

                            // For EA and UO users the button is hidden when CancelStatus holds a
                            // real value. org.json's getString returns a JSON null as the text
                            // null, so only that text, after trimming, keeps the button visible.
                            // Other user types keep the GONE set in onCreate.
                            boolean isEA = UserSessionStore.getUserData(invoice_record_detail.this).getUserType().equals("EA");
                            boolean isUO = UserSessionStore.getUserData(invoice_record_detail.this).getUserType().equals("UO");
                            if(isEA || isUO){
                                // check status
                                if(!voucher.getString("CancelStatus").trim().equals("null")){
                                    invoiceButton.setVisibility(View.GONE);
                                    Log.d("jjjjj","devuser"+voucher.getString("CancelStatus"));

                                } else {
                                    invoiceButton.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            // A missing field stops filling at that point. A missing CancelStatus
                            // leaves the text views already set and the button as onCreate left
                            // it.
                            e.printStackTrace();

                            invoice_record_detail.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a lost connection is reported to the user; other errors just end the
                // loading state.
                if (error instanceof NoConnectionError){
                    Toast.makeText(invoice_record_detail.this.getBaseContext(),
                            R.string.Not_internet_connection, Toast.LENGTH_SHORT)
                            .show();
                }
                invoice_record_detail.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Sent with the Authorization header even though this GET has no body.
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("Authorization" ,UserSessionStore.getUserData(invoice_record_detail.this).getTokenType()+" " +UserSessionStore.getUserData(invoice_record_detail.this).getAccessToken());
                return params;
            }
        };
        // The first attempt times out after 50 s and one retry follows. Volley adds the timeout ×
        // 1.0 before retrying, so the retry waits up to 100 s.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(req);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale so resources load in the chosen language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_record_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);




        progressBar = (ProgressBar) findViewById(R.id.voucher_progress);

        // This first visibility depends only on the user type; loadVoucher's response may hide the
        // button afterwards.
        invoiceButton= (Button)findViewById(R.id.invoice_button);
        boolean isEA = UserSessionStore.getUserData(invoice_record_detail.this).getUserType().equals("EA");
        boolean isUO = UserSessionStore.getUserData(invoice_record_detail.this).getUserType().equals("UO");
        if(isEA || isUO){
            invoiceButton.setVisibility(View.VISIBLE);
        }else {
            invoiceButton.setVisibility(View.GONE);
        }

        invoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the group_id extra; the request body reads that same extra again when it
                // is sent.
                cancelVoucher(getIntent().getExtras().getString("group_id"));

            }
        });

        // Only "en" gives left-to-right; any other saved language gives right-to-left.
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



        // This call has to follow the findViewById calls, because the response writes into these
        // fields and the button. The activity must be started with a voucher_id extra.
        loadVoucher(getIntent().getExtras().getString("voucher_id"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Ends the activity with the slide animation, and the event still reaches super.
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
                    Toast.makeText(invoice_record_detail.this.getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Toasts a fixed Arabic success message whatever the body contains and whatever language is
     * saved.
     */
    private Response.Listener<String> successListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hereeeeeeeeeeeee2","yes");
                Toast.makeText(invoice_record_detail.this.getBaseContext(),"تمت العملية بنجاح",Toast.LENGTH_LONG).show();


            }
        };
    }


    /**
     * The direction is set on the decor view, so it applies to the whole window.
     */
    private void setLayoutLtr(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

}
