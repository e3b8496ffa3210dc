/*
 * Shows the daily reports for the report type and country passed in the intent. onCreate reads the
 * extras, attaches an adapter backed by the reports list, and starts one asynchronous fetch. The
 * callback either refills that same list and tells the adapter, or shows the error layout when the
 * fetch fails or returns nothing.
 */
package zenneria.com.babelomra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenneria.com.babelomra.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DailyReportAdapter;
import api.ApiClient;
import app.search.forms.LocaleHelper;

import report.DailyReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyMofaReportResult extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_daily_mofa_reports)
    RecyclerView rv_daily_mofa_reports;

    @BindView(R.id.pb)
    ProgressBar progressBar;

    @BindView(R.id.error_layout)
    View error_layout;

    DailyReportAdapter reportAdapter;
    int reportType;
    String country;
    /**
     * Shared with reportAdapter; it is changed in place rather than replaced, so the adapter keeps
     * seeing it.
     */
    List<DailyReport> reports = new ArrayList<>();
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_mofa_report_result);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);


        // "en" gives a left-to-right layout; any other saved language gives right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en"))
            setLayoutLtr();
        else
            setLayoutRtl();

        Intent intent = getIntent();
        country = intent.getStringExtra("COUNTRY");
        // -1 is used when the extra is absent.
        reportType = intent.getIntExtra("REPORT_TYPE", -1);


        reportAdapter = new DailyReportAdapter(this, reports);
        rv_daily_mofa_reports.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_daily_mofa_reports.setHasFixedSize(true);
        rv_daily_mofa_reports.setAdapter(reportAdapter);

        // COUNTRY arrives as a string and is parsed here, so "-1" for All becomes -1 and "12"
        // becomes 12.
        loadReports(reportType, Integer.valueOf(country));

    }

    void loadReports(int reportType, int countryId) {

        // Both callbacks hide the bar again before doing anything else.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient(activity, 100).getDailyMofaReports(reportType, countryId).enqueue(new Callback<List<DailyReport>>() {
            @Override
            public void onResponse(Call<List<DailyReport>> call, Response<List<DailyReport>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    // A successful response with an empty list shows the error layout and keeps
                    // any rows shown before.
                    if (response.body().size() > 0) {


                        error_layout.setVisibility(View.GONE);

                        // Clear, then addAll, then notifyDataSetChanged replaces the rows in one
                        // redraw.
                        reports.clear();
                        reports.addAll(response.body());
                        reportAdapter.notifyDataSetChanged();

                    } else {
                        error_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-success status shows only its code, for example "404", and leaves the
                    // error layout as it was.
                    Toast.makeText(activity, "" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<DailyReport>> call, Throwable tx) {
                progressBar.setVisibility(View.GONE);
                // Network or parsing failures land here and show the error layout.
                error_layout.setVisibility(View.VISIBLE);
                tx.printStackTrace();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLayoutLtr() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }


    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
