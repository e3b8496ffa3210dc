/*
 * Shows the programs of the package whose id arrives in the "package_id" extra, under a header
 * with the "basic_package" and "room_type" extras. onCreate binds the views and sets the toolbar
 * and layout direction, then calls loadPrograms. The add button opens AddProgram and passes on
 * those three extras. loadPrograms sends one authorized GET through the RequestManager queue while
 * touches are blocked and the progress bar shows. The response callback turns each JSON object
 * into a ProgramInformation record in the shared programs list, then installs a new adapter over
 * that list. Every read of getIntent().getExtras() assumes the launching intent carried extras.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;

import app.adapter.ProgramInfoAdapter;

import app.model.ProgramInformation;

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

public class UmraPrograms extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView recyclerView;
    ProgramInfoAdapter adapter;
    /**
     * Header labels filled once in onCreate from the "basic_package" and "room_type" extras.
     */
    TextView packageNameView, roomTypeView;
    ProgressBar progressBar;
    Button addProgramButton;

    /**
     * loadPrograms appends to this list and never clears it. It is called once from onCreate, so
     * the list holds one response, but a second call would duplicate every entry.
     */
    List<ProgramInformation> programs = new ArrayList<>();

    /**
     * Converts a "yyyy-MM-dd'T'HH:mm:ss" timestamp into "dd / MM / yyyy" and drops the time. If
     * the text does not parse, it is returned unchanged.
     */
    private String formatDate(String date) {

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

    public void loadPrograms() {

        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The id is joined into the query without URL encoding. A missing "package_id" extra
        // becomes the text "null" through string concatenation.
        String url = getString(R.string.api_base_url) + "api/Package/GetEaPackages?UA_UOEA_PACKAGE_ID=" + getIntent().getExtras().getString("package_id");

        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                try {



                    for (int i = 0; i < response.length(); i++) {
                        ProgramInformation record = new ProgramInformation();
                        JSONObject jsonObject = response.getJSONObject(i);

                        record.setPkgId(jsonObject.getString("UA_EA_PACKAGE_ID"));
                        record.setEaPackageId(jsonObject.getString("EA_PACKAGE_ID"));
                        record.setPackageId(jsonObject.getString("UA_UOEA_PACKAGE_ID"));

                        // The codes "1", "2" and "3" map to the air, land and sea string
                        // resources. Any other code leaves the transport unset on that record.
                        if (jsonObject.getString("TRANSPORTATION_TYPE").equals("1")) {
                            record.setTransport(getString(R.string.air));

                        } else if (jsonObject.getString("TRANSPORTATION_TYPE").equals("2")) {

                            record.setTransport(getString(R.string.Land));

                        } else if (jsonObject.getString("TRANSPORTATION_TYPE").equals("3")) {

                            record.setTransport(getString(R.string.sea));
                        }

                        // Both validity dates go through formatDate. A JSON null arrives as
                        // "null", fails to parse and is shown as "null".
                        record.setFromDate(formatDate(jsonObject.getString( "FIRST_VALID_DATE")));

                        record.setToDate(formatDate(jsonObject.getString("LAST_VALID_DATE")));

                        record.setAdultPrice(jsonObject.getString("PRICE_ADULT"));

                        record.setChildPrice(jsonObject.getString("PRICE_CHILD"));
                        record.setInfantPrice(jsonObject.getString("PRICE_INFANT"));
                        record.setPackageName(jsonObject.getString("PACKAGE_NAME"));
                        // The basic package and the room type come from this activity's extras,
                        // not from the server, so every record gets the same two values.
                        record.setBasicPackage(getIntent().getExtras().getString("basic_package"));
                        record.setRoomType(getIntent().getExtras().getString("room_type"));

                        record.setCreatedBy(jsonObject.getString("CREATED_BY"));
                        record.setStatusAr(jsonObject.getString("STATUS_AR"));
                        record.setStatusCode(jsonObject.getString("STATUS_ID"));
                        record.setStatusEn(jsonObject.getString("STATUS_LA"));
                        record.setInternationalTransport(jsonObject.getString("INTERNATIONAL_TRANS_INCLUDED"));
                        programs.add(record);
                    }
                    // An empty array still gets a new adapter over the empty list; the toast is
                    // the only sign that nothing came back.
                    if (programs.size() == 0) {
                        Toast.makeText(getBaseContext(), "No Data", Toast.LENGTH_SHORT).show();
                    }
                    adapter = new ProgramInfoAdapter(programs,UmraPrograms.this);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    // The progress bar was already hidden and touch restored at the top of
                    // onResponse. Records parsed before the failure stay in programs, but no
                    // adapter is set, so none of them are shown.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only NoConnectionError shows a message. Any other failure just hides the
                // progress bar and restores touch.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Unlike the other list requests, only Authorization is sent here, with no
                // Content-Type. It is the token type and the access token joined by one space.
                headers.put("Authorization", UserSessionStore.getUserData(UmraPrograms.this).getTokenType() + " " + UserSessionStore.getUserData(UmraPrograms.this).getAccessToken());

                return headers;
            }
        };


        // The timeout is 50000 ms with one retry. Volley grows it by timeout × 1.0, so the retry
        // waits 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLeftToRight();
        } else {
            setRightToLeft();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called during onCreate, so the slide animation replaces the default transition for
        // opening this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        progressBar = (ProgressBar) findViewById(R.id.umra_program_progress);
        addProgramButton = (Button) findViewById(R.id.bt_add_program);
        addProgramButton.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UmraPrograms.this, AddProgram.class);
                // The package id is passed on under the key "UA_UOEA_PACKAGE_ID", not
                // "package_id". The other two extras keep their names.
                intent.putExtra("UA_UOEA_PACKAGE_ID", getIntent().getExtras().getString("package_id"));
                intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                intent.putExtra("room_type", getIntent().getExtras().getString("room_type"));
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.program_information_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        packageNameView = (TextView) findViewById(R.id.umra_program_package_name_data);
        packageNameView.setText(getIntent().getExtras().getString("basic_package"));
        roomTypeView = (TextView) findViewById(R.id.umra_room_type_data);
        roomTypeView.setText(getIntent().getExtras().getString("room_type"));

        // Must follow the lookups above. loadPrograms uses progressBar at once, and its callback
        // sets the adapter on recyclerView.
        loadPrograms();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Unlike the home handling in Tafwij_Result_Activity, this closes the screen with
            // finish. The slide animation is then applied to the exit.
            finish();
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
        // Runs before onCreate, so resources used here, such as the transport strings, come from
        // the saved locale.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
