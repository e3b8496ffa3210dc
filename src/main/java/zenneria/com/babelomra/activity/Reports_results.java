/*
 * Shows report results in a view chosen by the stored user type, using search criteria from the
 * intent extras. EA builds a SearchFormView through initElmResults, while UO and UASP build
 * SearchFilterView2 and SearchFilterView through setupElmResults. The built view replaces
 * activity_reports_results as the content and is kept in its field. Toolbar setup is inside the
 * try, so any failure logs, shows search_error and finishes the activity.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;
import zenneria.com.babelomra.Models.SearchFilterView;
import zenneria.com.babelomra.Models.SearchFilterView2;
import zenneria.com.babelomra.R;

public class Reports_results extends AppCompatActivity {
    /**
     * Only the field for the stored user type is assigned; the others stay null.
     */
    SearchFormView eaResultsView;
    SearchFilterView2 uoResultsView;
    SearchFilterView uaspResultsView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown only when the user type matches none of the branches; otherwise a built view
        // replaces it.
        setContentView(R.layout.activity_reports_results);

        // The direction is set on the decor view, so a content view attached later also inherits
        // it.
        if (LocaleHelper.getSavedLanguage(this).equals("en")) setLtrLayout();
        else setRtlLayout();

        // getExtras() must be non-null. A failure in any branch is logged, shown as a message and
        // closes the screen.
        try {
            if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
                eaResultsView = new SearchFormView(this);

                // EA passes five extras: group_code, passport_number, moi_number, mutamer_name and
                // date. A missing key gives null rather than an exception.
                eaResultsView.initElmResults(this,R.layout.activity_reports_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("moi_number"), getIntent().getExtras().getString("mutamer_name"), getIntent().getExtras().getString("date"));
                setContentView(eaResultsView);
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {
                uoResultsView = new SearchFilterView2(this);
                // UO passes the same five extras plus EAName as the sixth argument.
                uoResultsView.setupElmResults(this, R.layout.activity_reports_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("moi_number"), getIntent().getExtras().getString("mutamer_name"), getIntent().getExtras().getString("date"), getIntent().getExtras().getString("EAName"));
                setContentView(uoResultsView);
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UASP")) {
                uaspResultsView = new SearchFilterView(this);
                // UASP passes the same five extras plus company_name as the sixth argument.
                uaspResultsView.setupElmResults(this, R.layout.activity_reports_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("moi_number"), getIntent().getExtras().getString("mutamer_name"),getIntent().getExtras().getString("date"), getIntent().getExtras().getString("company_name"));
                setContentView(uaspResultsView);
            }
            // The toolbar is looked up in the results view just set, so that view has to contain
            // R.id.toolbar.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //change animation
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }catch (Exception ex){
            Log.e("Reports_results", "Unable to show report results", ex);
            Toast.makeText(this, R.string.search_error, Toast.LENGTH_LONG).show();
            // Closes the screen instead of leaving a partly built result; the message is still
            // shown.
            finish();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
        // Applies the saved locale to the base context before resources are read.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
