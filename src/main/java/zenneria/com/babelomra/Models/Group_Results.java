/*
 * Shows a group's result list in one of three custom views, chosen by the stored user type "EA",
 * "UO" or "UASP". onCreate sets the layout direction from the saved language, builds the matching
 * view from intent extras and installs it as the content. onPause and onResume then save and
 * restore that view's list position through scrollPosition. Each lifecycle method re-reads the
 * user type and touches only the field created for that type.
 */
package zenneria.com.babelomra.Models;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import zenneria.com.babelomra.R;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;

public class Group_Results extends AppCompatActivity {
    /**
     * List index saved in onPause and consumed in onResume. It can hold -1
     * (RecyclerView.NO_POSITION) when no item is completely visible at pause time.
     */
    int scrollPosition;
    /**
     * Only the view matching the user type is created; the other two stay null.
     */
    SearchFormView eaResultsView;
    SearchFilterView2 uoResultsView;
    SearchFilterView uaspResultsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at 0, so the first onResume passes 0 to scrollToPosition().
        scrollPosition =0;
        // Any saved language other than exactly "en" selects right-to-left, because equals() is
        // case-sensitive.
        if (LocaleHelper.getSavedLanguage(Group_Results.this).equals("en")) {
            setLtrLayout();
        } else {
            setRtlLayout();
        }
        // This layout is shown first, and each branch below then replaces it with its custom view.
        // The same layout id is also passed to that view's init method.
        setContentView(R.layout.activity_group__results);
        // An exception anywhere in this block is logged, shown as a message and closes the screen.
        try {
            // All three branches pass group_code and status. EA adds group_name and package_id, UO
            // adds EAName and country, and UASP adds company_name and country, with country and
            // status in a different argument order than UO. If getExtras() returns null, the
            // resulting exception reaches the catch below and the screen closes.
            if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
                 eaResultsView = new SearchFormView(Group_Results.this);
                eaResultsView.initGroupResults(Group_Results.this,R.layout.activity_group__results,getIntent().getExtras().getString("group_code"),getIntent().getExtras().getString("group_name"),getIntent().getExtras().getString("package_id"),getIntent().getExtras().getString("status"));
                setContentView(eaResultsView);
            } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {
                uoResultsView=new SearchFilterView2(Group_Results.this);
                uoResultsView.setupGroupResults(Group_Results.this,R.layout.activity_group__results,getIntent().getExtras().getString("group_code"),getIntent().getExtras().getString("EAName"),getIntent().getExtras().getString("status"),getIntent().getExtras().getString("country"));
                setContentView(uoResultsView);
            }
            else if (UserSessionStore.getUserData(this).getUserType().equals("UASP")) {
                uaspResultsView=new SearchFilterView(Group_Results.this );
                uaspResultsView.setupGroupResults(Group_Results.this,R.layout.activity_group__results,getIntent().getExtras().getString("group_code"),getIntent().getExtras().getString("company_name"),getIntent().getExtras().getString("country"),getIntent().getExtras().getString("status"));
                setContentView(uaspResultsView);
            }


            // The toolbar is looked up after the custom view is installed, so R.id.toolbar has to
            // be found in the hierarchy set by the branch above.
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Applies the slide animations to the transition into this screen.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }catch (Exception e){
            Log.e("Group_Results", "Unable to show group results", e);
            Toast.makeText(this, R.string.search_error, Toast.LENGTH_LONG).show();
            finish();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow behaves like Back and uses the same slide animations as on entry; the super
        // call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the first completely visible position of the active type's list so that
        // onResume can hand it back.
        if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
            // Each branch assumes the view's list uses a LinearLayoutManager; any other manager
            // type would make this cast throw.
            scrollPosition = ((LinearLayoutManager) eaResultsView.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {
            scrollPosition = ((LinearLayoutManager) uoResultsView.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        }
        else if (UserSessionStore.getUserData(this).getUserType().equals("UASP")) {
            scrollPosition = ((LinearLayoutManager) uaspResultsView.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the stored value to scrollToPosition() and then resets it to 0. A resume with no pause in
        // between therefore passes 0.
        if (UserSessionStore.getUserData(this).getUserType().equals("EA")) {
            ((LinearLayoutManager) eaResultsView.recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
            scrollPosition=0;
        } else if (UserSessionStore.getUserData(this).getUserType().equals("UO")) {
            ((LinearLayoutManager) uoResultsView.recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
            scrollPosition=0;
        } else if (UserSessionStore.getUserData(this).getUserType().equals("UASP")) {
            ((LinearLayoutManager) uaspResultsView.recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
            scrollPosition=0;
        }
    }


    /**
     * Setting the direction on the window's decor view makes it apply to every view shown in this
     * activity.
     */
    private void setLtrLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }


    private void setRtlLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before onCreate runs, so resources in this
        // activity load in that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));

    }
}
