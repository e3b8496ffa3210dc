/*
 * Shows one mutamer record, fetched by id from the server, in four collapsible sections, using the
 * language saved by LocaleHelper. onCreate sets the font, layout, toolbar, clipboard listener and
 * layout direction, binds the header and value views, then calls loadMutamerDetails with the
 * "Mutamer_id" extra. That method sends an authorized GET through the RequestManager queue, and
 * its response listener writes into the TextView fields, so every field must be bound before the
 * request is made. The clipboard listener registered in onCreate is removed again in onDestroy.
 */
package zenneria.com.babelomra.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.search.forms.FontUtils;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;

import zenneria.com.babelomra.R;

public class Mutamer_Details_Activity extends AppCompatActivity {

    /**
     * Each header TextView opens and closes the LinearLayout at the same position in the next
     * declaration; for example, groupProgrammeHeader toggles groupProgrammeLayout.
     */
    TextView mutamerDetailsHeader, groupProgrammeHeader, companyAgentHeader, elmHeader;
    LinearLayout mutamerDetailsLayout, groupProgrammeLayout, companyAgentLayout, elmLayout;

    /**
     * The value views are filled only by the response listener in loadMutamerDetails, after
     * onCreate has bound them.
     */
    TextView nameText;
    TextView birthDateText;
    TextView nationalityText;
    TextView passportNumberText;
    TextView passportTypeText;

    TextView groupNameText;
    TextView programmeText;

    TextView companyNameText;
    TextView agentText;

    TextView mofaNumberText;
    TextView visaNumberText;
    TextView moiNumberText;

    /**
     * The error listener hides it only when the field is non-null.
     */
    ProgressBar progressBar;

    /**
     * Kept as a field so that onDestroy removes the same listener instance that onCreate
     * registered.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    /**
     * Turns a server timestamp into day / month / year and drops the time, e.g.
     * "2019-03-07T10:15:00" becomes "07 / 03 / 2019". Unparseable input, such as the text "null"
     * sent for a missing date, is logged and yields an empty string.
     */
    private String formatDate(String date) {
        SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd / MM / yyyy");
        Date date1 = null;
        try {
            // parse(String) reads from the start and may leave trailing text unused, so a value
            // such as "2019-03-07T10:15:00.123" still gives 07 / 03 / 2019.
            date1 = myDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1 == null) {
            return "";
        }
        return outputFormat.format(date1);
    }

    /**
     * Appends the id as the P_M_SERIAL_NO query value to the api_base_url string, so that string
     * has to end with a slash for the path to join correctly. The method returns at once, and
     * results arrive later on the listeners.
     */
    void loadMutamerDetails(String mutamerId) {
        String mutamerDetailsUrl = getString(R.string.api_base_url) + "api/Group/MutamerDetails?P_M_SERIAL_NO=" + mutamerId;

        com.android.volley.Request<JSONObject> request = new JsonObjectRequest(com.android.volley.Request.Method.GET, mutamerDetailsUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                           // The saved language picks the keys: "en" reads the La-suffixed fields,
                           // and any other language reads the Ar-suffixed ones. getString throws
                           // JSONException on a missing key, which skips every later setText in
                           // this block and leaves the earlier views filled.
                           if (LocaleHelper.getSavedLanguage(Mutamer_Details_Activity.this).equals("en")) {

                               nationalityText.setText(response.getString("NationalityLa"));
                               passportTypeText.setText(response.getString("PassportTypeLa"));
                               companyNameText.setText(response.getString("UO_La"));
                               agentText.setText(response.getString("EA_La"));

                            } else {
                               nationalityText.setText(response.getString("NationalityAr"));
                               passportTypeText.setText(response.getString("PassportTypeAr"));
                               companyNameText.setText(response.getString("UO_Ar"));
                               agentText.setText(response.getString("EA_Ar"));

                            }

                            response.getInt("MutamerId");
                            nameText.setText(response.getString("MutamerName"));
                            // The birth date goes through formatDate, so a missing or malformed
                            // DOB shows as blank instead of the raw text.
                            birthDateText.setText(formatDate(response.getString("DOB")));
                            passportNumberText.setText(response.getString("PassportNumber"));
                            groupNameText.setText(response.getString("GroupName")) ;
                            programmeText.setText(response.getString("Package"));
                            // missing numbers arrive as the text "null"
                            String MOFA_No = response.getString("MOFA_No");
                             if (MOFA_No.equals("null"))
                                 MOFA_No = "";
                            mofaNumberText.setText(MOFA_No);

                            String VISA_No = response.getString("VISA_No");
                            if (VISA_No.equals("null"))
                                VISA_No = "";
                            visaNumberText.setText(VISA_No);

                            String MOI_No = response.getString("MOI_No");
                            if (MOI_No.equals("null"))
                                MOI_No = "";

                            moiNumberText.setText(MOI_No);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a no-connection failure gives feedback; other Volley errors, such as a
                // timeout or server error, leave the views as they are.
                if (error instanceof NoConnectionError){
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", UserSessionStore.getUserData(Mutamer_Details_Activity.this).getTokenType()
                        + " " + UserSessionStore.getUserData(Mutamer_Details_Activity.this).getAccessToken());
                return params;
            }

        };
        // A 50000 ms timeout with Volley's default single retry and 1.0 backoff multiplier, so the
        // retry waits up to 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide RequestManager, obtained with the application context.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontUtils.applyFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_mutamer__details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Plays the slide animation as this screen opens.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        // detect clipboard data change
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on each primary clip change reported while the listener is registered and shows the
        // copy message.
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Toast.makeText(Mutamer_Details_Activity.this, R.string.copy, Toast.LENGTH_LONG).show();
            }
        };
        clipboard.addPrimaryClipChangedListener(clipChangedListener);


        // Direction follows the saved language: "en" is left-to-right and every other value
        // right-to-left. It is set on the decor view after setContentView, and the inflated views
        // inherit it.
        if (LocaleHelper.getSavedLanguage(Mutamer_Details_Activity.this).equals("en"))

            setLtrLayout();

         else

            setRtlLayout();


        mutamerDetailsHeader = (TextView) findViewById(R.id.Mutamer_details);
        groupProgrammeHeader = (TextView) findViewById(R.id.Mutamer_Group_programme);
        companyAgentHeader = (TextView) findViewById(R.id.Mutamer_Group_company_Agent);
        elmHeader = (TextView) findViewById(R.id.Mutamer_Group_ELM);

        mutamerDetailsLayout = (LinearLayout) findViewById(R.id.Mutamer_details_linear);
        groupProgrammeLayout = (LinearLayout) findViewById(R.id.linear2);
        companyAgentLayout = (LinearLayout) findViewById(R.id.linear3);
        elmLayout = (LinearLayout) findViewById(R.id.linear4);

        // The four header listeners follow one pattern: a visible section is set GONE with a down
        // arrow, and a hidden one is made VISIBLE with an up arrow. The relative end drawable puts
        // the arrow on the right in LTR and on the left in RTL.
        mutamerDetailsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility = mutamerDetailsLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    mutamerDetailsHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp,
                                    getTheme()), null);
                    mutamerDetailsLayout.setVisibility(View.GONE);
                } else {
                    mutamerDetailsHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp,
                                    getTheme()), null);
                    mutamerDetailsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        groupProgrammeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility = groupProgrammeLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    groupProgrammeHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp,
                                    getTheme()), null);
                    groupProgrammeLayout.setVisibility(View.GONE);
                } else {
                    groupProgrammeHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp,
                                    getTheme()), null);
                    groupProgrammeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        companyAgentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility = companyAgentLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    companyAgentHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp,
                                    getTheme()), null);
                    companyAgentLayout.setVisibility(View.GONE);
                } else {

                    companyAgentHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp,
                                    getTheme()), null);
                    companyAgentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        elmHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility = elmLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    elmHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_grey_500_24dp,
                                    getTheme()), null);
                    elmLayout.setVisibility(View.GONE);
                } else {
                    elmHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_grey_500_24dp,
                                    getTheme()), null);
                    elmLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        nameText = (TextView) findViewById(R.id.Mutamer_Details_name);
        birthDateText = (TextView) findViewById(R.id.Mutamer_Details_birthdate);
        nationalityText = (TextView) findViewById(R.id.Mutamer_Details_nationality);
        passportNumberText = (TextView) findViewById(R.id.Mutamer_Details_passport_num);
        passportTypeText = (TextView) findViewById(R.id.Mutamer_Details_passport_type);

        groupNameText = (TextView) findViewById(R.id.Mutamer_Details_group_name);
        programmeText = (TextView) findViewById(R.id.Mutamer_Details_programme);

        companyNameText = (TextView) findViewById(R.id.Mutamer_Details_company_name);
        agentText = (TextView) findViewById(R.id.Mutamer_Details_Agent);

        mofaNumberText = (TextView) findViewById(R.id.Mutamer_Details_MOFA_APPRO_NUM);
        visaNumberText = (TextView) findViewById(R.id.Mutamer_Details_visa_num);
        moiNumberText = (TextView) findViewById(R.id.Mutamer_Details_moi_number);


        // The launching intent must carry extras, because getExtras() is dereferenced here.
        // Without a "Mutamer_id" string nothing is requested, and the views keep their inflated
        // text.
        if(getIntent().getExtras().getString("Mutamer_id") !=null){

            loadMutamerDetails(getIntent().getExtras().getString("Mutamer_id"));
        }



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closes the screen with the same slide animation, and super still receives the item.
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLtrLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRtlLayout(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale before the activity uses it, so api_base_url
        // and the messages resolve in that locale.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onDestroy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Unregisters the listener so that clipboard changes stop producing messages once the
        // activity is destroyed.
        clipboard.removePrimaryClipChangedListener(clipChangedListener);
        super.onDestroy();
    }



}
