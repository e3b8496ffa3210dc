/*
 * Shows the sold-program entries for one package. The entries come from the server and are bound
 * to a RecyclerView through SelledProgramAdapter. onCreate picks the request by the session's user
 * type. A UO user gets loadExternalAgents, keyed by the package_id intent extra; every other user
 * gets loadAcceptedPackages, keyed by the session's external agent ID, and the sell button is
 * hidden. Both requests send the session token in an Authorization header, parse each JSON array
 * item into a SelledProgram whose names follow the saved language, and install a new adapter on
 * success. The sell button and the sell_program menu item both forward the same four intent extras
 * to SellProgram.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;

import app.adapter.SelledProgramAdapter;

import app.model.SelledProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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

/**
 * The screen must be started with an extras bundle. getIntent().getExtras() returns null when no
 * extras were put, and it is dereferenced without a check in the UO load path and in both
 * SellProgram launches.
 */
public class Selled_program extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * A successful response replaces this adapter rather than updating it. It stays unset if the
     * request fails or parsing throws.
     */
    SelledProgramAdapter adapter;
    /**
     * onCreate hides this button for every user type except UO.
     */
    Button button;

    /**
     * Turns a server timestamp of the form yyyy-MM-ddTHH:mm:ss into day / month / year, with
     * spaces around the slashes. parse reads from the start of the string and ignores any trailing
     * text, so a suffix after the seconds still parses. Both formatters use the default time zone,
     * so the day shown matches the day in the input.
     */
    private String formatDate(String dateString) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("dd / MM / yyyy");
        Date date = null;
        try {
            date = formatFrom.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the raw input is returned, so the list shows the server text
            // instead of a blank. The copy in Show_Packagas_Activity returns an empty string here
            // instead.
            return dateString;
        }
        return formatTo.format(date);
    }

    /**
     * Fetches the external agents' entries for the package named in the package_id extra; onCreate
     * calls it only for UO users. The spinner is shown before the request is queued and hidden by
     * whichever callback runs.
     */
    private void loadExternalAgents() {
        progressBar.setVisibility(View.VISIBLE);

        // The ID is concatenated without URL encoding, so it has to be a plain token such as a
        // number. A missing extra is appended as the text null.
        String url = getString(R.string.api_base_url) + "api/Package/" +
                "GetPackageExternalAgents?" +
                "UaUoPackageID=" + getIntent().getExtras().getString("package_id");

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // The spinner is hidden before parsing so that it clears even when the loop below
                // throws.
                progressBar.setVisibility(View.GONE);
                // One try wraps the whole loop. A missing key or a non-object item raises
                // JSONException, which discards every item parsed so far and leaves any earlier
                // adapter in place.
                try {
                    List<SelledProgram> programs = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        SelledProgram program = new SelledProgram();
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Any saved language other than en takes the Arabic fields. Only the
                        // chosen language's name and status setters are called for each item.
                        if (LocaleHelper.getSavedLanguage(Selled_program.this).equals("en")) {
                            program.setEaNameEn(jsonObject.getString("EA_NAME_LA"));
                            program.setStatusNameEn(jsonObject.getString("STATUS_NAME_LA"));
                        } else {
                            program.setEaNameAr(jsonObject.getString("EA_NAME_AR"));
                            program.setStatusNameAr(jsonObject.getString("STATUS_NAME_AR"));
                        }
                        program.setStatusCode(jsonObject.getString("STATUS_ID"));

                        // Both validity dates go through formatDate, so a value that cannot be
                        // parsed reaches the adapter as the raw server text.
                        program.setFromDate(formatDate(jsonObject.getString("FIRST_VALID_DATE")));
                        program.setToDate(formatDate(jsonObject.getString("LAST_VALID_DATE")));
                        program.setAdultPrice(jsonObject.getString("PRICE_ADULT"));
                        program.setChildPrice(jsonObject.getString("PRICE_CHILD"));
                        program.setInfantPrice(jsonObject.getString("PRICE_INFANT"));

                        if (LocaleHelper.getSavedLanguage(Selled_program.this).equals("en")) {
                            program.setRoomType(jsonObject.getString("ROOM_TYPE_LA"));
                        } else {
                            program.setRoomType(jsonObject.getString("ROOM_TYPE_AR"));
                        }
                        program.setTemplateName(jsonObject.getString("TEMPLATE_NAME"));

                        // These two values come from the launching intent, not the JSON, so every
                        // item in this list carries the same package_id and basic_package.
                        program.setPackageId(getIntent().getExtras().getString("package_id")); //intentPackageId
                        // This is the per-row package ID from the response, kept apart from the
                        // screen-wide ID set on the line above.
                        program.setPkgId(jsonObject.getString("UA_UOEA_PACKAGE_ID"));
                        program.setBasicPackage(getIntent().getExtras().getString("basic_package"));
                        programs.add(program);
                    }

                    // After the toast an empty adapter is still installed, which clears any rows
                    // already shown.
                    if (programs.size() == 0) {
                        Toast.makeText(getBaseContext(), "No Result Matches", Toast.LENGTH_SHORT).show();
                    }

                    adapter = new SelledProgramAdapter(programs, Selled_program.this);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection is reported to the user. Timeouts, auth failures and
                // server errors just hide the spinner and leave the list as it was.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }
        }) {
            // Volley builds the headers when it prepares the request, so the session is read at
            // send time. The value is the token type, a space, then the access token.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData(Selled_program.this).getTokenType() + " " + UserSessionStore.getUserData(Selled_program.this).getAccessToken());
                return headers;
            }
        };

        // Sets a 50000 ms socket timeout with Volley's default retry count and backoff multiplier.
        // With those settings a slow server can keep the spinner up for more than a minute across
        // the first try and its retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so this method returns before either callback has
        // fired.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fetches the packages accepted for the signed-in external agent; onCreate calls it for every
     * user that is not UO. Unlike loadExternalAgents it reads no intent extras, and it leaves
     * packageId and basicPackage unset on each item.
     */
    private void loadAcceptedPackages() {
        progressBar.setVisibility(View.VISIBLE);

        // Integer.parseInt runs before the request is built. A non-numeric or null agent ID
        // therefore throws NumberFormatException here, inside onCreate. A padded value such as 007
        // is sent as 7.
        String url = getString(R.string.api_base_url) + "api/Package/" +
                "GetAcceptedExternalAgentPackages?" +
                "ExternalAgentID=" + Integer.parseInt(UserSessionStore.getUserData(this).getExternalAgentId());

        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // As in loadExternalAgents, a JSONException from any item drops the whole list.
                try {
                    List<SelledProgram> programs = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        SelledProgram program = new SelledProgram();
                        JSONObject jsonObject = response.getJSONObject(i);
                        if (LocaleHelper.getSavedLanguage(Selled_program.this).equals("en")) {
                            program.setEaNameEn(jsonObject.getString("EA_NAME_LA"));
                            program.setStatusNameEn(jsonObject.getString("STATUS_NAME_LA"));
                            // Room type is chosen inside this language branch, while
                            // loadExternalAgents chooses it in a second check. Both give the same
                            // result.
                            program.setRoomType(jsonObject.getString("ROOM_TYPE_LA"));
                        } else {
                            program.setEaNameAr(jsonObject.getString("EA_NAME_AR"));
                            program.setStatusNameAr(jsonObject.getString("STATUS_NAME_AR"));
                            program.setRoomType(jsonObject.getString("ROOM_TYPE_AR"));
                        }
                        program.setStatusCode(jsonObject.getString("STATUS_ID"));

                        program.setFromDate(formatDate(jsonObject.getString("FIRST_VALID_DATE")));
                        program.setToDate(formatDate(jsonObject.getString("LAST_VALID_DATE")));
                        program.setAdultPrice(jsonObject.getString("PRICE_ADULT"));
                        program.setChildPrice(jsonObject.getString("PRICE_CHILD"));
                        program.setInfantPrice(jsonObject.getString("PRICE_INFANT"));

                        program.setTemplateName(jsonObject.getString("TEMPLATE_NAME"));

                        program.setPkgId(jsonObject.getString("UA_UOEA_PACKAGE_ID"));
                        programs.add(program);
                    }

                    if (programs.size() == 0) {
                        Toast.makeText(getBaseContext(), "No Result Matches", Toast.LENGTH_SHORT).show();
                    }

                    adapter = new SelledProgramAdapter(programs, Selled_program.this);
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
                headers.put("Authorization", UserSessionStore.getUserData(Selled_program.this).getTokenType() + " " + UserSessionStore.getUserData(Selled_program.this).getAccessToken());
                return headers;
            }
        };

        // Uses the same 50000 ms timeout and default retry settings as loadExternalAgents.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }


    /**
     * Views are bound before either load starts, because both loads show the progress bar at once
     * and both success callbacks set the adapter on recyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selled_program);

        // Layout direction follows the saved language, not the device setting: en gives
        // left-to-right and any other value gives right-to-left.
        if (LocaleHelper.getSavedLanguage(Selled_program.this).equals("en")) {
            setLtrLayout();
        } else {
            setRtlLayout();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        recyclerView = (RecyclerView) findViewById(R.id.bab_alumra_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        button = findViewById(R.id.btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs first, so this screen leaves the back stack and the old list is not
                // shown again on return. The menu item opens the same screen without finishing
                // this one.
                finish();
                Intent intent = new Intent(Selled_program.this, SellProgram.class);
                // Forwards the four extras this screen received. Any that are missing are passed
                // on as null.
                intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                intent.putExtra("from_date", getIntent().getExtras().getString("from_date"));
                intent.putExtra("to_date", getIntent().getExtras().getString("to_date"));
                intent.putExtra("package_id", getIntent().getExtras().getString("package_id"));
                startActivity(intent);
            }
        });

        // The user type decides both the data source and whether selling is offered. The same
        // check gates the menu in onCreateOptionsMenu.
        if(UserSessionStore.getUserData(Selled_program.this).getUserType().equals("UO")){
            loadExternalAgents();
        }else {
            loadAcceptedPackages();
            button.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, which is why it is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Plays the slide animation on entry; leaving through the home button uses the same pair.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * Only UO users get the sell_program item. Returning true still lets an empty menu be shown to
     * other users.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (UserSessionStore.getUserData(Selled_program.this).getUserType().equals("UO")) {
            getMenuInflater().inflate(R.menu.sell_program_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlike the button, this launch keeps the current screen on the back stack.
        if (item.getItemId() == R.id.sell_program) {
            Intent intent = new Intent(Selled_program.this, SellProgram.class);
            intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
            intent.putExtra("from_date", getIntent().getExtras().getString("from_date"));
            intent.putExtra("to_date", getIntent().getExtras().getString("to_date"));
            intent.putExtra("package_id", getIntent().getExtras().getString("package_id"));
            startActivity(intent);
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Every item, handled or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);

    }

    private void setLtrLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRtlLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Wraps the base context with the saved locale before the activity uses it. getString and
     * inflated layouts then resolve in the saved language rather than the device language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

}
