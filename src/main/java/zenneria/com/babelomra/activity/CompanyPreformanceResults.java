/*
 * Shows the company performance rows that match the filters sent by CompanyPreformanceActivity.
 * onCreate reads the four string extras, binds an adapter to the shared results list, and calls
 * loadResults, which runs one Retrofit call. A non-empty reply replaces the list and refreshes the
 * adapter, and an empty reply or a network failure shows error_layout. A non-success HTTP status
 * is shown as a toast with its code.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenneria.com.babelomra.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CompanyPerformanceAdapter;

import app.search.forms.LocaleHelper;

import report.CompanyResult;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyPreformanceResults extends AppCompatActivity {

    @BindView(R.id.rv_company_filter_result)
    RecyclerView rerv_company_filter_result;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pb)
    ProgressBar progressBar;
    @BindView(R.id.error_layout)
    View error_layout;


    Activity activity = this;
    /**
     * The activity owns this list and shares it with the adapter, so the list is changed in place
     * and never replaced.
     */
    List<CompanyResult> results = new ArrayList<>();
    CompanyPerformanceAdapter adapter;

    /**
     * Raw extras: the ids are numeric strings, and the dates are day/month/year text or empty for
     * none.
     */
    String companyId, countryId, pastDate, currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_preformance_results);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLayoutLtr();
        } else {
            setLayoutRtl();
        }
        Intent i = getIntent();
        companyId = i.getStringExtra("COMPANY");
        countryId = i.getStringExtra("COUNTRY");
        pastDate = i.getStringExtra("PAST_DATE");
        currentDate = i.getStringExtra("CURRENT_DATE");
        adapter = new CompanyPerformanceAdapter(this, results);
        // Tells the list that its own size does not change with its content.
        rerv_company_filter_result.setHasFixedSize(true);
        rerv_company_filter_result.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rerv_company_filter_result.setAdapter(adapter);
        // Integer.valueOf throws NumberFormatException if an id extra is not a number; the sending
        // screen uses "-1" for all. currentDate comes before pastDate to match the order in
        // loadResults.
        loadResults(Integer.valueOf(companyId), Integer.valueOf(countryId), currentDate, pastDate);

    }

    void loadResults(int companyId, int countryId, String currentDate, String pastDate) {
        progressBar.setVisibility(View.VISIBLE);
        // The call runs in the background. Retrofit on Android delivers both callbacks on the main
        // thread, so they can update views directly.
        ApiClient.getService(activity, 100).getCompanyPerformance(companyId, countryId, currentDate, pastDate).enqueue(new Callback<List<CompanyResult>>() {
            @Override
            public void onFailure(Call<List<CompanyResult>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                t.printStackTrace();

            }

            @Override
            public void onResponse(Call<List<CompanyResult>> call, Response<List<CompanyResult>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        error_layout.setVisibility(View.GONE);
                        // Clearing and then adding keeps the same list object the adapter holds.
                        results.clear();
                        results.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    } else {
                        error_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Only the status code is shown, for example "500". The bar is hidden, and
                    // error_layout keeps its current state.
                    Toast.makeText(activity, "" + response.code(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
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
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }
}
