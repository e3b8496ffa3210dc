/*
 * Robolectric tests that drive the login screen against the server that the BackendRule field
 * provides, then open the home screen and check what each user type sees there. loginAs fills in
 * and submits the login form. home builds on loginAs: it opens Group_Activity from the intent the
 * login started and lays out its outer list so that rows exist. cell reads one text from those
 * rows. The session checks expect UserSessionStore to hold the signed-in user after a login and to
 * hold nothing after a refusal or a 401.
 */
package zenneria.com.babelomra.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.search.forms.UserSessionStore;
import testsupport.BackendRule;
import zenneria.com.babelomra.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private MainActivity loginAs(String user, String password) throws InterruptedException {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The wait covers both outcomes, since a successful login finishes the activity and a
        // refused one shows tv_login_error; callers then check which of the two happened.
        BackendRule.waitFor(() -> login.isFinishing()
                || login.findViewById(R.id.tv_login_error).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Logs in, opens the home that the login starts and waits for its figures. */
    private Group_Activity home(String user, String password) throws InterruptedException {
        MainActivity login = loginAs(user, password);
        // The home is built with the exact intent the login started, after checking that it
        // targets Group_Activity, so it gets whatever extras the login put in that intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Group_Activity.class.getName(), next.getComponent().getClassName());
        Group_Activity home = Robolectric.buildActivity(Group_Activity.class, next).setup().get();
        RecyclerView figures = home.findViewById(R.id.rv_home);
        // An adapter on rv_home is the test's sign that the figures have arrived.
        BackendRule.waitFor(() -> figures.getAdapter() != null);
        // RecyclerView creates and binds its child rows only during layout, so without this
        // measure and layout getChildAt in cell would find no rows. The 4000-pixel height bound
        // leaves room for several sections.
        figures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        figures.layout(0, 0, 1080, 4000);
        return home;
    }

    private static String cell(Group_Activity home, int section, int cell, int id) {
        // section is a row position in rv_home, cell a position in that row's rv_internal list,
        // and id picks the TextView; for example cell(uasp, 1, 0, value) reads the first cell of
        // the second section, expected to be "5".
        RecyclerView inner = ((RecyclerView) home.findViewById(R.id.rv_home)).getChildAt(section).findViewById(R.id.rv_internal);
        return ((TextView) inner.getChildAt(cell).findViewById(id)).getText().toString();
    }

    @Test
    public void eachUserTypeReachesItsHomeWithItsEntriesAndFigures() throws Exception {
        Group_Activity ea = home(BackendRule.EA, "ea-pass-1");
        assertEquals("EA", UserSessionStore.getUserData(ea).getUserType());
        assertEquals(View.VISIBLE, ea.findViewById(R.id.btn_sold_packages).getVisibility());
        assertEquals(View.GONE, ea.findViewById(R.id.btn_packages).getVisibility());
        assertEquals("2", cell(ea, 0, 0, R.id.home_row_inner_value)); // the agent's own two groups
        assertEquals("All groups", cell(ea, 0, 0, R.id.home_row_inner_type));

        Group_Activity uo = home(BackendRule.UO, "uo-pass-1");
        assertEquals(View.VISIBLE, uo.findViewById(R.id.btn_packages).getVisibility());
        assertEquals(View.VISIBLE, uo.findViewById(R.id.btn_tafweej).getVisibility());
        assertEquals(View.GONE, uo.findViewById(R.id.btn_sold_packages).getVisibility());
        assertEquals("3", cell(uo, 0, 0, R.id.home_row_inner_value));

        Group_Activity uasp = home(BackendRule.UASP, "uasp-pass-1");
        assertEquals(View.GONE, uasp.findViewById(R.id.btn_packages).getVisibility());
        assertEquals(View.VISIBLE, uasp.findViewById(R.id.btn_groups).getVisibility());
        assertEquals("4", cell(uasp, 0, 0, R.id.home_row_inner_value));
        assertEquals("5", cell(uasp, 1, 0, R.id.home_row_inner_value));

        uasp.findViewById(R.id.btn_groups).performClick();
        assertEquals("zenneria.com.babelomra.activity.Group_operations",
                shadowOf(uasp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        MainActivity refused = loginAs(BackendRule.EA, "wrong");
        assertEquals("The user name or password is incorrect.",
                ((TextView) refused.findViewById(R.id.tv_login_error)).getText().toString());
        // A refused login must leave no user in the session store.
        assertNull(UserSessionStore.getUserData(refused));

        // A fresh screen with both fields empty: the click must mark both fields with errors and
        // start no activity.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        empty.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) empty.findViewById(R.id.et_user_name)).getError());
        assertNotNull(((EditText) empty.findViewById(R.id.et_password)).getError());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void a401FromALaterCallBringsTheLoginBack() throws Throwable {
        Group_Activity home = home(BackendRule.UO, "uo-pass-1");
        // Restarting the rule's server drops the token the login obtained, so the next authorised
        // call gets 401.
        backend.after();
        backend.before(); // a new server knows no token
        // Built without the login's intent, this home relies on the stored session, and its calls
        // now fail with 401. The test expects the home to finish, clear the session and start
        // MainActivity.
        ActivityController<Group_Activity> again = Robolectric.buildActivity(Group_Activity.class).setup();
        BackendRule.waitFor(() -> again.get().isFinishing());
        // The first home's context is used here, so the session must read as cleared from that
        // context too.
        assertNull(UserSessionStore.getUserData(home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
