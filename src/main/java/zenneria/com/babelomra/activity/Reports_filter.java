/*
 * Shows the reports search form picked by the user type stored in UserSessionStore. "EA" gets a
 * SearchFormView, "UO" a SearchFilterView2 and "UASP" a SearchFilterView, each built from
 * activity_reports_filter and set as the whole content view. Other types keep the plain layout.
 * The toolbar is set up afterwards from the current view.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;
import zenneria.com.babelomra.Models.SearchFilterView;
import zenneria.com.babelomra.Models.SearchFilterView2;
import zenneria.com.babelomra.R;

public class Reports_filter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language sets the decor view direction before any content exists, so each
        // later content view inherits left-to-right for "en" and right-to-left otherwise.
        if (LocaleHelper.getSavedLanguage(Reports_filter.this).equals("en")) setLtrLayout();
        else setRtlLayout();


        setContentView(R.layout.activity_reports_filter);

        // Any exception while building a form is caught and logged. The screen keeps the last
        // content view set, and the toolbar setup below still runs.
        try{
            // Each branch fetches the user data again; the checks run in order, and a type
            // matching none leaves the plain layout in place.
            if (UserSessionStore.getUserData(Reports_filter.this).getUserType().equals("EA")){
                Log.d("alex", "lolo");
                SearchFormView searchForm = new SearchFormView(this);
                // The form is built with the reports filter layout id and then replaces the plain
                // layout.
                searchForm.inflateSearchForm(this, R.layout.activity_reports_filter);

                setContentView(searchForm);
                searchForm.groupSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else if (UserSessionStore.getUserData(Reports_filter.this).getUserType().equals("UO")){
                SearchFilterView2 searchFilterView2 =new SearchFilterView2(this);
                // The UO form uses setupFilterView, and no button listener is attached here.
                searchFilterView2.setupFilterView(this,R.layout.activity_reports_filter);
                setContentView(searchFilterView2);
            }else if (UserSessionStore.getUserData(Reports_filter.this).getUserType().equals("UASP")){
                SearchFilterView searchFilterView = new SearchFilterView(this);
                searchFilterView.setupLayout(this,R.layout.activity_reports_filter);
                setContentView(searchFilterView);
                searchFilterView.searchGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        }catch (Exception ex){
            Log.e("Reports_filter", "Could not build the search form for the stored user type", ex);
        }
        // The lookup runs against the content view set last, so whichever form was chosen has to
        // include R.id.toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closes the screen with the slide animation; super still receives the item.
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
        // Applies the saved locale to the base context so resources resolve in that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
