/*
 * Lists base packages from the server in a RecyclerView through PackageAdapter. It adds a name and
 * duration search and a button that opens Create_Package. onCreate binds the views and then calls
 * loadBasePackages, which fetches the unfiltered list. The search button calls searchBasePackages
 * when either field has text and reloads the full list when both are blank. Both fetches use one
 * endpoint, with the search adding TempateName and Duration query parameters; they send the
 * session token in an Authorization header and map each JSON item into a PassportRecordB whose
 * name and status follow the saved language.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;

import app.adapter.PackageAdapter;

import app.model.PassportRecordB;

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

/**
 * Reads no intent extras; everything it shows comes from the session and the two search fields.
 */
public class Show_Packagas_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Each successful response replaces this adapter. Failed or unparseable responses leave the
     * current one in place.
     */
    PackageAdapter adapter;
    ProgressBar progressBar;
    Button searchButton;
    EditText searchNameField, searchDurationField;
    Button createPackageButton;

    /**
     * Performs the same conversion as in Selled_program, from yyyy-MM-ddTHH:mm:ss to day / month /
     * year. Here a value that fails to parse comes back as an empty string, so its date cell is
     * left blank instead of showing the server text.
     */
    private String formatDate(String dateString) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("dd / MM / yyyy");
        Date date = null;
        try {
            date = formatFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // date stays null only when parse threw, and that case selects the empty result.
        return date == null ? "" : formatTo.format(date);
    }

    /**
     * Fetches every base package with no filter. It is called on start and when a search is made
     * with both fields blank.
     */
    private void loadBasePackages() {
        progressBar.setVisibility(View.VISIBLE);

        // Uses the same path as searchBasePackages, but without query parameters.
        String url = getString(R.string.api_base_url) + "api/Package/GetBasePackages";

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The spinner is hidden first so that it clears even if parsing throws below.
                progressBar.setVisibility(View.GONE);
                // A JSONException from any item, such as a missing key, abandons the whole
                // response and keeps the adapter that was already set.
                try {
                    List<PassportRecordB> basePackages = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {
                        PassportRecordB basePackage = new PassportRecordB();
                        JSONObject jsonObject = response.getJSONObject(i);

                        // Only en selects the _LA fields; any other saved language takes the _AR
                        // ones.
                        if (LocaleHelper.getSavedLanguage(Show_Packagas_Activity.this).equals("en")) {
                            basePackage.setPackageName(jsonObject.getString("PACKAGE_LA")); //Name
                            basePackage.setStatus(jsonObject.getString("STATUS_LA"));
                        } else {
                            basePackage.setPackageName(jsonObject.getString("PACKAGE_AR")); //Name
                            basePackage.setStatus(jsonObject.getString("STATUS_AR"));
                        }
                        basePackage.setPackageId(jsonObject.getString("PACKAGE_ID")); // ID
                        basePackage.setDuration(jsonObject.getString("DURATION")); //Duration
                        basePackage.setValidFrom(formatDate(jsonObject.getString("VALID_FROM")));
                        basePackage.setValidTo(formatDate(jsonObject.getString("VALID_TO")));
                        basePackage.setAdultPrice(jsonObject.getString("ADULT_PRICE"));
                        basePackage.setChildPrice(jsonObject.getString("CHILD_PRICE"));
                        basePackage.setInfantPrice(jsonObject.getString("INFANT_PRICE"));
                        // getInt accepts a JSON number or a numeric string. Anything else throws
                        // JSONException, which discards the whole list.
                        basePackage.setStatusId(jsonObject.getInt("STATUS_ID")); //STATUS
                        basePackages.add(basePackage);
                    }

                    // After the toast an empty adapter is still installed, so a search with no
                    // hits clears the previous results.
                    if (basePackages.size() == 0) {
                        Toast.makeText(getBaseContext(), "No Result Matches", Toast.LENGTH_SHORT).show();
                    }

                    adapter = new PackageAdapter(basePackages, Show_Packagas_Activity.this);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection gets a message. Every other failure just hides the
                // spinner and keeps the current list.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }
        }) {
            // The headers are read when the request is sent. The value is the session token type,
            // a space, then the access token.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData(Show_Packagas_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Show_Packagas_Activity.this).getAccessToken());
                return headers;
            }
        };

        // Sets a 50000 ms socket timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Queries the same endpoint, filtered by template name and duration. onClick has already
     * checked that at least one field is non-blank after trimming, but the raw, untrimmed text is
     * what gets sent.
     */
    private void searchBasePackages(String name, String duration) {
        // Only an exactly empty duration becomes -1. Whitespace-only text is sent as it is,
        // because the check in onClick trims and this one does not. For example, name Gold with an
        // empty duration yields ?TempateName=Gold&Duration=-1.
        if (duration.equals("")) {
            duration = String.valueOf(-1);
        }

        // Uri.Builder percent-encodes each value, so spaces or Arabic text in the name are escaped
        // instead of breaking the query. An empty name is still sent as TempateName with no value.
        Uri.Builder builder = Uri.parse(getString(R.string.api_base_url) + "api/Package/GetBasePackages").buildUpon();
        builder.appendQueryParameter("TempateName", name)
                .appendQueryParameter("Duration", duration);
        String url = builder.build().toString();

        // The spinner is shown only after the URL has been built.
        progressBar.setVisibility(View.VISIBLE);

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Parsing here repeats loadBasePackages field for field, so a change to the JSON
                // mapping has to be made in both places.
                try {
                    List<PassportRecordB> basePackages = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {
                        PassportRecordB basePackage = new PassportRecordB();
                        JSONObject jsonObject = response.getJSONObject(i);

                        if (LocaleHelper.getSavedLanguage(Show_Packagas_Activity.this).equals("en")) {
                            basePackage.setPackageName(jsonObject.getString("PACKAGE_LA")); //Name
                            basePackage.setStatus(jsonObject.getString("STATUS_LA"));
                        } else {
                            basePackage.setPackageName(jsonObject.getString("PACKAGE_AR")); //Name
                            basePackage.setStatus(jsonObject.getString("STATUS_AR"));
                        }
                        basePackage.setPackageId(jsonObject.getString("PACKAGE_ID")); // ID
                        basePackage.setDuration(jsonObject.getString("DURATION")); //Duration
                        basePackage.setValidFrom(formatDate(jsonObject.getString("VALID_FROM")));
                        basePackage.setValidTo(formatDate(jsonObject.getString("VALID_TO")));
                        basePackage.setAdultPrice(jsonObject.getString("ADULT_PRICE"));
                        basePackage.setChildPrice(jsonObject.getString("CHILD_PRICE"));
                        basePackage.setInfantPrice(jsonObject.getString("INFANT_PRICE"));
                        basePackage.setStatusId(jsonObject.getInt("STATUS_ID"));
                        basePackages.add(basePackage);
                    }

                    if (basePackages.size() == 0) {
                        Toast.makeText(getBaseContext(), "No Result Matches", Toast.LENGTH_SHORT).show();
                    }

                    adapter = new PackageAdapter(basePackages, Show_Packagas_Activity.this);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData(Show_Packagas_Activity.this).getTokenType() + " " + UserSessionStore.getUserData(Show_Packagas_Activity.this).getAccessToken());
                return headers;
            }
        };

        // Uses the same timeout and retry settings as loadBasePackages.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * progressBar and recyclerView are bound before the first loadBasePackages call at the end,
     * because that call shows the spinner at once and its callback sets the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontUtils.setFont(Show_Packagas_Activity.this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_show__packagas_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, which is why it is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        createPackageButton = (Button) findViewById(R.id.create_package);
        createPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Create_Package on top of this screen without finishing it. Loading happens
                // only in onCreate and on a search, so this list is not refreshed when the user
                // returns.
                Intent intent = new Intent(Show_Packagas_Activity.this, Create_Package.class);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.basic_package_progress);

        // Layout direction follows the saved language: en gives left-to-right and any other value
        // gives right-to-left.
        if (LocaleHelper.getSavedLanguage(Show_Packagas_Activity.this).equals("en")) {
            setLtrLayout();
        } else {
            setRtlLayout();
        }

        recyclerView = (RecyclerView) findViewById(R.id.bab_alumra_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchNameField = (EditText) findViewById(R.id.et_search_name);
        searchDurationField = (EditText) findViewById(R.id.et_search_duration);

        searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are trimmed only for this check. Two blank fields show a toast and
                // reload the full list; otherwise the untrimmed text goes to searchBasePackages.
                if (searchNameField.getText().toString().trim().isEmpty() && searchDurationField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getBaseContext(), "Nothing to Search", Toast.LENGTH_SHORT).show();
                    loadBasePackages();
                } else {
                    searchBasePackages(searchNameField.getText().toString(), searchDurationField.getText().toString());
                }
            }
        });


        // This initial unfiltered load runs after every view it touches has been bound.
        loadBasePackages();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Closes the screen with the same slide animation used on entry; every item still reaches
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setLtrLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRtlLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Applies the saved locale to the base context before the activity uses it, so resources
     * resolve in that language rather than the device language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }


}
