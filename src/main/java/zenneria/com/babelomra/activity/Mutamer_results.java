/*
 * Shows mutamer search results in a view chosen by the stored user type, passing search criteria
 * read from the intent extras. EA builds a SearchFormView through initMutamerResults, while UO and
 * UASP build SearchFilterView2 and SearchFilterView through setupMutamerResults. The built view
 * replaces the content view and is kept in its field. The toolbar setup sits inside the try as
 * well, so an exception there also logs, shows search_error and closes the screen.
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

public class Mutamer_results extends AppCompatActivity {
    /**
     * Only the field matching the stored user type is assigned; the other two stay null.
     */
    SearchFormView eaResultsView;
    SearchFilterView2 uoResultsView;
    SearchFilterView uaspResultsView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_group__results replaces this layout a few lines later, and it stays as the
        // content only when the user type matches none of the branches.
        setContentView(R.layout.activity_mutamer_results);

        if (LocaleHelper.getSavedLanguage(this).equals("en")) setLtrLayout();
        else setRtlLayout();

        setContentView(R.layout.activity_group__results);
        // getExtras() must be non-null. A failure in any branch is logged, shown as a message and
        // closes the screen.
        try {
            if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
               eaResultsView = new SearchFormView(this);

                // Extras are passed in the order group_code, passport_number, moi_number,
                // mutamer_name; an absent key gives null rather than an exception.
                eaResultsView.initMutamerResults(this,R.layout.activity_mutamer_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("moi_number"), getIntent().getExtras().getString("mutamer_name"));
                setContentView(eaResultsView);
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {
                uoResultsView = new SearchFilterView2(this);
                uoResultsView.setupMutamerResults(this, R.layout.activity_mutamer_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("moi_number"), getIntent().getExtras().getString("mutamer_name"));
                setContentView(uoResultsView);
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UASP")) {
                uaspResultsView = new SearchFilterView(this);
                // This branch passes company_name in the fourth position, where the EA and UO
                // branches pass moi_number.
                uaspResultsView.setupMutamerResults(this, R.layout.activity_mutamer_results, getIntent().getExtras().getString("group_code"), getIntent().getExtras().getString("passport_number"), getIntent().getExtras().getString("company_name"), getIntent().getExtras().getString("mutamer_name"));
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
            Log.e("Mutamer_results", "Unable to show mutamer results", ex);
            Toast.makeText(this, R.string.search_error, Toast.LENGTH_LONG).show();
            // The screen closes rather than staying with a partly built result, and the message is
            // still shown.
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
