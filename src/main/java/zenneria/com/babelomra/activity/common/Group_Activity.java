/*
 * Shows the home screen once a saved user session is found; without one it opens the login screen
 * and closes. Each button in the ENTRIES table is either wired to open its screen or hidden,
 * depending on whether the user's type is listed for it. The home figures are then fetched from
 * the server as sections, each with a title and items, and handed to HomeAdapter in the saved
 * language. A 401 answer clears the session and returns to login.
 */
package zenneria.com.babelomra.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.adapter.HomeAdapter;
import app.model.PassportRecordF;
import app.model.PassportRecordG;
import app.model.UserData;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.CompanyPreformanceActivity;
import zenneria.com.babelomra.activity.DailyMofaReportActivity;
import zenneria.com.babelomra.activity.Group_operations;
import zenneria.com.babelomra.activity.Mutamer_Filter;
import zenneria.com.babelomra.activity.Reports_filter;
import zenneria.com.babelomra.activity.Selled_program;
import zenneria.com.babelomra.activity.Show_Packagas_Activity;
import zenneria.com.babelomra.activity.Tafwij_Result_Activity;
import zenneria.com.babelomra.activity.invoice_filter;

/**
 * The home screen: the entry screens that the signed-in user's type may use, and the figures of the user's data.
 */
public class Group_Activity extends AppCompatActivity {

    /** Each entry: its button, its screen, and the user types that may use it. */
    private static final Object[][] ENTRIES = {
            {R.id.btn_groups, Group_operations.class, "EA UO UASP"},
            {R.id.btn_mutamers, Mutamer_Filter.class, "EA UO UASP"},
            {R.id.btn_elm, Reports_filter.class, "EA UO UASP"},
            {R.id.btn_vouchers, invoice_filter.class, "EA UO UASP"},
            {R.id.btn_packages, Show_Packagas_Activity.class, "UO"},
            {R.id.btn_sold_packages, Selled_program.class, "EA"},
            {R.id.btn_tafweej, Tafwij_Result_Activity.class, "UO"},
            {R.id.btn_company_performance, CompanyPreformanceActivity.class, "EA UO UASP"},
            {R.id.btn_daily_mofa, DailyMofaReportActivity.class, "EA UO UASP"},
    };

    private RecyclerView figures;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any saved language other than "en" lays the screen out right to left.
        if (LocaleHelper.getSavedLanguage(this).equals("en"))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Checked before the buttons are wired and the figures loaded, because both need the
        // user's type and the request header needs the token.
        UserData userData = UserSessionStore.getUserData(this);
        if (userData == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        for (final Object[] entry : ENTRIES) {
            // Each id in ENTRIES has to exist in activity_group; otherwise findViewById gives null
            // and the following call on the button throws.
            View button = findViewById((Integer) entry[0]);
            // The type list is split on spaces and matched as whole words. A "UO" user sees the
            // packages button while an "EA" user has it hidden, and a type such as "U" matches no
            // entry.
            if (Arrays.asList(((String) entry[2]).split(" ")).contains(userData.getUserType())) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures its own entry array, so each button opens the
                        // class stored beside its id.
                        startActivity(new Intent(Group_Activity.this, (Class<?>) entry[1]));
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }

        figures = (RecyclerView) findViewById(R.id.rv_home);
        figures.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadFigures();
    }

    private void loadFigures() {
        progressBar.setVisibility(View.VISIBLE);
        // Chooses which localized keys to read: "TitleLa" and "TypeLa" for English, "TitleAr" and
        // "TypeAr" for any other language.
        final String suffix = LocaleHelper.getSavedLanguage(this).equals("en") ? "La" : "Ar";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                getString(R.string.api_base_url) + "api/Home/GetStatistics", null,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    ArrayList<PassportRecordF> titles = new ArrayList<>();
                    ArrayList<ArrayList<PassportRecordG>> sections = new ArrayList<>();
                    try {
                        // Titles and sections are filled in step, so the title at index i names
                        // the cells at index i of sections.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject section = response.getJSONObject(i);
                            PassportRecordF title = new PassportRecordF();
                            title.setTitle(section.getString("Title" + suffix));
                            titles.add(title);
                            ArrayList<PassportRecordG> cells = new ArrayList<>();
                            JSONArray items = section.getJSONArray("Items");
                            for (int j = 0; j < items.length(); j++) {
                                PassportRecordG cell = new PassportRecordG();
                                cell.setValue(items.getJSONObject(j).getString("Value"));
                                cell.setType(items.getJSONObject(j).getString("Type" + suffix));
                                cells.add(cell);
                            }
                            sections.add(cells);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter is set even after a JSONException, so whatever was parsed before
                    // the bad key is still shown.
                    figures.setAdapter(new HomeAdapter(Group_Activity.this, sections, titles));
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    // With no connection a toast is shown. A 401 means the token is no longer
                    // accepted, so the saved session is dropped and the user is sent to login. Any
                    // other error only hides the progress bar.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        UserSessionStore.clearSession(Group_Activity.this);
                        startActivity(new Intent(Group_Activity.this, MainActivity.class));
                        finish();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The header is rebuilt from the stored session each time the request asks for it:
                // the token type, a space, then the access token.
                Map<String, String> headers = new HashMap<>();
                UserData userData = UserSessionStore.getUserData(Group_Activity.this);
                headers.put("Authorization", userData.getTokenType() + " " + userData.getAccessToken());
                return headers;
            }
        };
        // Allows 50000 ms, with one retry. Volley grows the timeout by the multiplier, so the
        // retry waits 50000 + 50000 × 1.0 = 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale so resources load in the chosen language
        // before any view is created.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
