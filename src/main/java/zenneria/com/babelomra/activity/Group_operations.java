/*
 * Shows a group screen whose content depends on the signed-in user's type. onCreate first sets the
 * plain layout. For the types "EA", "UO" and "UASP" it then replaces that layout with a different
 * search or filter view built from it; any other type keeps the plain one. The toolbar is found
 * after that swap, and the options menu adds a create-group action only for "EA".
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zenneria.com.babelomra.Models.SearchFilterView;
import zenneria.com.babelomra.Models.SearchFilterView2;
import zenneria.com.babelomra.R;

import app.search.forms.LocaleHelper;
import app.search.forms.SearchFormView;
import app.search.forms.UserSessionStore;

public class Group_operations extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Direction is set on the decor view before any content, so it applies to whichever view
        // is used below.
        if (LocaleHelper.getSavedLanguage(this).equals("en"))
            setLayoutLtr();
        else
            setLayoutRtl();

        setContentView(R.layout.activity_group_operations);
        // Everything from the user lookup to the transition sits in one try whose catch does
        // nothing, so an exception ends the setup early with no message.
        try {
            // The content view depends on the signed-in user's type.
            if(UserSessionStore.getUserData(this).getUserType().equals("EA")){
                Log.d("tester","lolo");
                SearchFormView searchFormView=new SearchFormView(this);
                searchFormView.inflateSearchForm(this,R.layout.activity_group_operations);
                setContentView(searchFormView);
            }
            else if(UserSessionStore.getUserData(this).getUserType().equals("UO")){
                SearchFilterView2 filterFormView=new SearchFilterView2(this);
                filterFormView.setupFilterView(this,R.layout.activity_group_operations);
                setContentView(filterFormView);
            }
            else if(UserSessionStore.getUserData(this).getUserType().equals("UASP")){
                SearchFilterView searchFilterView=new SearchFilterView(this);
                searchFilterView.setupLayout(this,R.layout.activity_group_operations);
                setContentView(searchFilterView);
            }
            // The toolbar is looked up only after the final setContentView, so it must exist in
            // whichever view was set.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(true);
            // Slides this screen in with the same pair of animations used when leaving.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }catch (Exception e)
        {


        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only "EA" users get the add-group menu.
        if(UserSessionStore.getUserData(this).getUserType().equals("EA"))
            getMenuInflater().inflate(R.menu.group_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Calling overridePendingTransition after finish gives the slide animation on exit
                // too.
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            // This item comes only from group_menu, so it only appears for "EA" users.
            case R.id.add_group:
                startActivity(new Intent(this, AddGroupActivity.class));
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
