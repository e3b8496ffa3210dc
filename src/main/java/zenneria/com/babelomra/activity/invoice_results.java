/*
 * Shows invoice search results in a view chosen by the logged-in user type. onCreate sets the
 * layout direction and the plain activity_invoice_results layout. It then builds SearchFormView
 * for EA, SearchFilterView2 for UO or SearchFilterView for UASP from that layout and the search
 * values passed as intent extras, and makes that view the content. Toolbar setup follows inside
 * the same try block.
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
import zenneria.com.babelomra.Models.SearchFilterView2;
import zenneria.com.babelomra.R;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;

public class invoice_results extends AppCompatActivity {

    /**
     * onCreate assigns only the field that matches the user type; the other two stay null.
     */
    SearchFormView formView;
    SearchFilterView filterView;
    SearchFilterView2 filterView2;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved locale to the base context before any resources are read.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only "en" gives left-to-right; every other saved language gives right-to-left.
        if(LocaleHelper.getSavedLanguage(this).equals("en")){
            setLayoutLtr();
        } else {
            setLayoutRtl();
        }



        setContentView(R.layout.activity_invoice_results);

        try {
            // All three branches pass invoice_number, country_id and group_number. UO also passes
            // agent_id and UASP also passes company_id, all read from intent extras the caller has
            // to supply. Any other user type keeps the plain layout.
            if(UserSessionStore.getUserData(invoice_results.this).getUserType().equals("EA")) {


                formView = new SearchFormView(this);
                formView.initInvoiceResults(
                        this,
                        R.layout.activity_invoice_results,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));
                setContentView(formView);
            }
            else  if (UserSessionStore.getUserData(invoice_results.this).getUserType().equals("UO")) {

                filterView2 = new SearchFilterView2(this);
                filterView2.setupInvoiceResults(
                        this,
                        R.layout.activity_invoice_results,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("agent_id"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));
                setContentView(filterView2);
            }
            else  if (UserSessionStore.getUserData(invoice_results.this).getUserType().equals("UASP")) {

                filterView = new SearchFilterView(this);
                filterView.setupInvoiceResults(
                        this,
                        R.layout.activity_invoice_results,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("company_id"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));
                setContentView(filterView);
            }

            // This setup is inside the try, so an exception from the session lookup or a view
            // setup skips the toolbar and the back arrow, and is only logged. The toolbar is
            // looked up in whichever view became the content.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }
        catch (Exception e){
            Log.e("invoice_results", "Failed to set up invoice results screen", e);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Ends the activity with the slide animation, and the event still passes on to super.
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
