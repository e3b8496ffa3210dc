/*
 * Shows the invoice search form that matches the logged-in user type. onCreate first sets the
 * plain activity_invoice_filter layout and the layout direction. It then replaces the content view
 * with SearchFormView for EA, SearchFilterView2 for UO or SearchFilterView for UASP, each built
 * from that same layout ID, and other types keep the plain layout. The toolbar is wired up last,
 * so it is looked up in whichever view ended up as the content.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zenneria.com.babelomra.Models.SearchFilterView;
import zenneria.com.babelomra.R;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;

public class invoice_filter extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved locale to the base context so resources resolve in the user's
        // language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_filter);

        // Only "en" gets left-to-right; every other saved language gets right-to-left.
        if(LocaleHelper.getSavedLanguage(this).equals("en")){
            setLayoutLtr();
        } else {
            setLayoutRtl();
        }

        // Any exception while reading the session or building a form is printed and swallowed. The
        // toolbar setup below then still runs against whichever content view was set last.
        try {

            if (UserSessionStore.getUserData(invoice_filter.this).getUserType().equals("EA")) {

                Log.d("devuser", "lolo");
                app.search.forms.SearchFormView searchFormView;
                searchFormView = new SearchFormView(this);
                searchFormView.inflateSearchForm(this, R.layout.activity_invoice_filter);
                setContentView(searchFormView);
            }

            else if(UserSessionStore.getUserData(invoice_filter.this).getUserType().equals("UO")) {


                zenneria.com.babelomra.Models.SearchFilterView2 searchFilterView2;
                searchFilterView2 = new zenneria.com.babelomra.Models.SearchFilterView2(this);
                searchFilterView2.setupFilterView(this, R.layout.activity_invoice_filter);
                setContentView(searchFilterView2);
            }

            else
            if (UserSessionStore.getUserData(invoice_filter.this).getUserType().equals("UASP")) {

                SearchFilterView searchFilterView;
                searchFilterView =
                        new SearchFilterView(this);
                // The UASP form is the only one whose search button gets a listener here, and that
                // listener has an empty body.
                searchFilterView.setupLayout(this, R.layout.activity_invoice_filter);
                setContentView(searchFilterView);
                searchFilterView.searchGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }

        } catch (Exception e){
            e.printStackTrace();

        }

        // This must come after the setContentView calls above, because findViewById searches the
        // current content view. Run earlier, it would find the toolbar of the layout that is later
        // replaced.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Ends the activity with the slide animation; super still receives the event.
            finish();
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setLayoutLtr(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl(){
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }


}
