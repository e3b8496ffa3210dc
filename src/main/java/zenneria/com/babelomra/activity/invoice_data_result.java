/*
 * Shows invoice search results in a view chosen by the session's user type. "EA" uses
 * SearchFormView, "UO" uses SearchFilterView2 with an "agent_id" extra, and "UASP" uses
 * SearchFilterView with a "company_id" extra. Each is given the invoice number, country and group
 * number extras and then becomes the content view. Any other user type keeps the plain inflated
 * layout. The toolbar is then attached, and any exception in that sequence logs, shows a message
 * and closes the screen.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import zenneria.com.babelomra.Models.SearchFilterView;
import zenneria.com.babelomra.Models.SearchFilterView2;
import zenneria.com.babelomra.R;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;

public class invoice_data_result extends androidx.appcompat.app.AppCompatActivity {

    SearchFormView searchFormView;
    SearchFilterView2 searchFilterView2;
    SearchFilterView searchFilterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only "en" is left-to-right; every other saved language gets right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLeftToRight();
        } else {
            setRightToLeft();
        }

        // Inflated first so that a user type matching none of the three branches still has a
        // screen and a toolbar to find.
        setContentView(R.layout.activity_invoice_data_result);


        // Any exception in this block is logged, shown as a message and closes the screen, as when
        // extras or session data are missing.
        try {
            // getUserData is called again for each comparison. A null user type throws here and
            // leads to the catch below.
            if (UserSessionStore.getUserData(invoice_data_result.this).getUserType().equals("EA")) {
                searchFormView = new SearchFormView(this);
                searchFormView.initInvoiceResults(this, R.layout.activity_invoice_data_result,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));

                setContentView(searchFormView);
            } else if (UserSessionStore.getUserData(invoice_data_result.this).getUserType().equals("UO")) {
                searchFilterView2 = new SearchFilterView2(this);
                searchFilterView2.setupInvoiceResults(this, R.layout.activity_invoice_data_result,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("agent_id"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));

                setContentView(searchFilterView2);
            } else if (UserSessionStore.getUserData(invoice_data_result.this).getUserType().equals("UASP")) {
                searchFilterView = new SearchFilterView(this);
                searchFilterView.setupInvoiceResults(this, R.layout.activity_invoice_data_result,
                        getIntent().getExtras().getString("invoice_number"),
                        getIntent().getExtras().getString("company_id"),
                        getIntent().getExtras().getString("country_id"),
                        getIntent().getExtras().getString("group_number"));

                setContentView(searchFilterView);
            }


            // The lookup runs after the content view may have been replaced, so the toolbar must
            // be present in whichever view was set last.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } catch (Exception E) {
            Log.e("invoice_data_result", "Unable to show voucher results", E);
            Toast.makeText(this, R.string.search_error, Toast.LENGTH_LONG).show();
            finish();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Closes the screen and applies the slide animation to the exit; the item is still
            // passed on to super.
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
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

}
