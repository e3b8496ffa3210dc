/*
 * Drives the group, mutamer, ELM and voucher search screens under Robolectric against the backend
 * that BackendRule serves, with tests logged in as EA, UO or UASP users. A test opens a search
 * form from the home screen, waits with waitForList for the look-up fields it needs, and fills
 * fields with type or pick. It then submits with next and reads the results screen through rows,
 * scrollToEnd and click. Every results helper goes through list, which waits for the results'
 * progress bar to hide and gives the RecyclerView a fixed size, so rows can be read, scrolled and
 * tapped. Several tests first add rows to the backend's tables so the results run past one page.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static testsupport.Screens.fromHome;
import static testsupport.Screens.next;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.search.forms.UserSessionStore;
import backend.Reply;
import testsupport.BackendRule;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.common.Group_Activity;
import zenneria.com.babelomra.activity.common.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchesTest {
    /**
     * Serves the backend the screens talk to and holds the login; tests reach its tables through
     * rule.backend.
     */
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void groupSearchListsTheAgentsMatchingGroupsAndOpensOne() throws Exception {
        rule.login(BackendRule.EA);
        Activity form = fromHome(R.id.btn_groups);
        // For EA only the Status look-up is awaited, since the country field is hidden for this
        // user type, as the next line asserts.
        waitForList(form, R.id.Status_edit);
        assertEquals(View.GONE, form.findViewById(R.id.country_edit).getVisibility());
        type(form, R.id.group_name_edit, "spring");
        // The name filter "spring" matches groups 501 and 502, as the assertion below expects.
        Activity results = next(form, R.id.group_search_submit);

        assertEquals(List.of("501|Algiers Spring 1|Incomplete", "502|Algiers Spring 2|Pending"),
                rows(results, R.id.group_number_data, R.id.group_name_data, R.id.Status_data));
        // Row 1 is the second result, so the intent must carry group 502 as a string extra.
        Intent details = click(results, 1);
        assertEquals(Group_Details_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("502", details.getStringExtra("group_id"));
    }

    @Test
    public void eachUserTypeFiltersGroupsByItsOwnFields() throws Exception {
        rule.login(BackendRule.UO);
        Activity uo = fromHome(R.id.btn_groups);
        // A UO form shows the EA-name filter and hides the company filter; the UASP form below is
        // the mirror image.
        waitForList(uo, R.id.Status_edit, R.id.country_edit, R.id.EA_name_edit);
        assertEquals(View.GONE, uo.findViewById(R.id.company_name_edit).getVisibility());
        // Agent and status together narrow the results to group 502 alone.
        pick(uo, R.id.EA_name_edit, "Atlas Travel");
        pick(uo, R.id.Status_edit, "Pending");
        assertEquals(List.of("502|Algiers Spring 2|Pending"),
                rows(next(uo, R.id.group_search_submit), R.id.group_number_data, R.id.group_name_data, R.id.Status_data));

        // Logging in again switches the user type within one test; a fresh form is opened so it
        // loads the UASP look-ups.
        rule.login(BackendRule.UASP);
        Activity uasp = fromHome(R.id.btn_groups);
        waitForList(uasp, R.id.Status_edit, R.id.country_edit, R.id.company_name_edit);
        assertEquals(View.GONE, uasp.findViewById(R.id.EA_name_edit).getVisibility());
        pick(uasp, R.id.company_name_edit, "Zamzam Umrah Operator");
        pick(uasp, R.id.country_edit, "Tunisia");
        assertEquals(List.of("503|Tunis Ramadan|Sent to ministry"),
                rows(next(uasp, R.id.group_search_submit), R.id.group_number_data, R.id.group_name_data, R.id.Status_data));
    }

    @Test
    public void groupResultsLoadTheNextPageOnScrolling() throws Exception {
        // Eight extra groups, ids 601 to 608, push the UASP results past one page: the first page
        // shows 10 rows and the scroll brings the total to 12.
        for (int i = 1; i <= 8; i++) {
            rule.backend.table("groups").add(group(600 + i));
        }
        rule.login(BackendRule.UASP);
        Activity form = fromHome(R.id.btn_groups);
        waitForList(form, R.id.Status_edit, R.id.country_edit, R.id.company_name_edit);
        Activity results = next(form, R.id.group_search_submit);
        assertEquals(10, rows(results, R.id.group_number_data).size());
        assertEquals(12, scrollToEnd(results));
    }

    @Test
    public void mutamerSearchForEachUserTypeOpensTheMutamer() throws Exception {
        rule.login(BackendRule.EA);
        Activity ea = fromHome(R.id.btn_mutamers);
        // EA searches by passport number; 9003 below is the id sent for the mutamer with passport
        // P1000003.
        type(ea, R.id.passport_edit, "P1000003");
        Activity results = next(ea, R.id.search_sumbit);
        assertEquals(List.of("Karim Haddad|P1000003|Algiers Spring 2"),
                rows(results, R.id.mutamer_name, R.id.mutamer_passport_number, R.id.group_name));
        Intent details = click(results, 0);
        assertEquals(Mutamer_Details_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("9003", details.getStringExtra("Mutamer_id"));

        rule.login(BackendRule.UO);
        Activity uo = fromHome(R.id.btn_mutamers);
        // UO searches by MOI number instead.
        type(uo, R.id.moi_number_edit, "7000004");
        assertEquals(List.of("Sami Trabelsi"), rows(next(uo, R.id.search_sumbit), R.id.mutamer_name));

        rule.login(BackendRule.UASP);
        Activity uasp = fromHome(R.id.btn_mutamers);
        // UASP gets no MOI filter; it filters by company, whose look-up must arrive before pick
        // can choose from it.
        assertEquals(View.GONE, uasp.findViewById(R.id.moi_number_edit).getVisibility());
        waitForList(uasp, R.id.company_edit);
        pick(uasp, R.id.company_edit, "Safa Umrah Operator");
        assertEquals(List.of("Youssef Alaoui"), rows(next(uasp, R.id.search_sumbit), R.id.mutamer_name));
    }

    @Test
    public void mutamerResultsLoadTheNextPageOnScrolling() throws Exception {
        // Eight mutamers in group 503, passports T300001 to T300008, take the UO results past one
        // page: 10 rows at first, 12 after scrolling.
        for (int i = 1; i <= 8; i++) {
            JsonObject mutamer = new JsonObject();
            mutamer.addProperty("MutamerId", 9100 + i);
            mutamer.addProperty("GroupId", 503);
            mutamer.addProperty("PassportNumber", "T30000" + i);
            mutamer.addProperty("MoiNumber", "71000" + i);
            mutamer.addProperty("MutamerName", "Traveller " + i);
            mutamer.addProperty("Flag", "2");
            rule.backend.table("mutamers").add(mutamer);
        }
        rule.login(BackendRule.UO);
        Activity results = next(fromHome(R.id.btn_mutamers), R.id.search_sumbit);
        assertEquals(10, rows(results, R.id.mutamer_name).size());
        assertEquals(12, scrollToEnd(results));
    }

    @Test
    public void aMutamerPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // Twenty mutamers in one array; Reply.page serves the slice that each call's paging
        // parameters ask for.
        JsonArray mutamers = new JsonArray();
        for (int i = 1; i <= 20; i++) {
            JsonObject mutamer = new JsonObject();
            mutamer.addProperty("MutamerId", 9200 + i);
            mutamer.addProperty("PassportNumber", "X" + i);
            mutamer.addProperty("MutamerName", "Traveller " + i);
            mutamer.addProperty("GroupName", "Algiers Spring 1");
            mutamer.addProperty("Flag", "2");
            mutamers.add(mutamer);
        }
        AtomicBoolean failed = new AtomicBoolean();
        // The && short-circuits, so compareAndSet runs only for page-2 calls: the first one flips
        // the flag and gets a 500 "Busy", and any later one gets the real page. Page 1 (the
        // default when PageNumber is absent) always succeeds.
        rule.backend.route("Group/MutamerList", call -> call.intParam("PageNumber", 1) == 2
                && failed.compareAndSet(false, true) ? Reply.message(500, "Busy") : Reply.page(call, mutamers));
        rule.login(BackendRule.EA);
        Activity results = next(fromHome(R.id.btn_mutamers), R.id.search_sumbit);
        RecyclerView list = list(results);
        // This scroll asks for page 2, which fails; the wait holds until that failure has happened
        // and the paging progress bar is hidden again.
        list.scrollBy(0, 100000);
        BackendRule.waitFor(() -> failed.get() && results.findViewById(R.id.product_progress).getVisibility() == View.GONE);
        // Scrolling back up is needed because a list already at its end does not move on a further
        // scrollBy, so it reports no scroll and asks for nothing. scrollToEnd can then reach 20
        // only through a retried page 2.
        list.scrollBy(0, -300);
        assertEquals(20, scrollToEnd(results));
    }

    @Test
    public void elmSearchSendsTheDateAndEachUserTypesOwnFilter() throws Exception {
        rule.login(BackendRule.EA);
        Activity ea = fromHome(R.id.btn_elm);
        // EA filters ELM entries by mutamer name; "benali" matches two mutamers, each shown with
        // its entry date as dd / MM / yyyy.
        type(ea, R.id.report_filter_mutamer_name_edit, "benali");
        assertEquals(List.of("Ahmed Benali|7000001|02 / 03 / 2026|Jeddah airport", "Fatima Benali|7000002|02 / 03 / 2026|Jeddah airport"),
                rows(next(ea, R.id.search_sumbit3), R.id.elm_mutamer_name, R.id.elm_moi_number, R.id.elm_entry_date, R.id.elm_port));

        rule.login(BackendRule.UO);
        Activity uo = fromHome(R.id.btn_elm);
        waitForList(uo, R.id.report_filter_agent_name_edit);
        pick(uo, R.id.report_filter_agent_name_edit, "Atlas Travel");
        // Tapping the date field opens a DatePickerDialog. updateDate takes a zero-based month, so
        // (2026, 2, 10) is 10 March 2026, which the field shows as MM/dd/yyyy, 03/10/2026.
        uo.findViewById(R.id.report_filter_date_edit).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's date-set callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/10/2026", ((EditText) uo.findViewById(R.id.report_filter_date_edit)).getText().toString());
        assertEquals(List.of("Karim Haddad"), rows(next(uo, R.id.search_sumbit3), R.id.elm_mutamer_name));

        rule.login(BackendRule.UASP);
        Activity uasp = fromHome(R.id.btn_elm);
        waitForList(uasp, R.id.report_filter_company_name_edit);
        pick(uasp, R.id.report_filter_company_name_edit, "Safa Umrah Operator");
        // The row's entry date 12 / 01 / 2026 again uses the results' dd / MM / yyyy form, unlike
        // the filter field.
        assertEquals(List.of("Youssef Alaoui|7000005|12 / 01 / 2026"),
                rows(next(uasp, R.id.search_sumbit3), R.id.elm_mutamer_name, R.id.elm_moi_number, R.id.elm_entry_date));
    }

    @Test
    public void elmResultsLoadTheNextPageOnScrolling() throws Exception {
        // Eight entries for mutamer 9001, with dates built from "2025-1" + i % 3: i = 1 gives
        // 2025-11-01, i = 2 gives 2025-12-02, i = 3 gives 2025-10-03, so months stay within 10 to
        // 12 and days within 01 to 08.
        for (int i = 1; i <= 8; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("EntryId", 100 + i);
            entry.addProperty("MutamerId", 9001);
            entry.addProperty("EntryDate", "2025-1" + (i % 3) + "-0" + i + "T08:00:00");
            entry.addProperty("PortLa", "Jeddah airport");
            entry.addProperty("PortAr", "مطار جدة");
            rule.backend.table("elmEntries").add(entry);
        }
        rule.login(BackendRule.UASP);
        Activity results = next(fromHome(R.id.btn_elm), R.id.search_sumbit3);
        assertEquals(10, rows(results, R.id.elm_mutamer_name).size());
        // 13 is the first page of 10 plus the 3 rows that the next page adds for the UASP user.
        assertEquals(13, scrollToEnd(results));
    }

    @Test
    public void voucherSearchForEachUserTypeOpensTheVoucher() throws Exception {
        rule.login(BackendRule.EA);
        Activity ea = fromHome(R.id.btn_vouchers);
        // EA vouchers need only the country look-up before typing; group number 502 matches
        // voucher 7002 alone.
        waitForList(ea, R.id.invoice_filter_country_spinner_data);
        type(ea, R.id.invoice_filter_group_number_data, "502");
        Activity results = next(ea, R.id.search_sumbit4);
        assertEquals(List.of("7002|18 / 02 / 2026|1|502|Issued"), rows(results, R.id.voucher_id,
                R.id.voucher_issue_date, R.id.voucher_mutamer_count, R.id.voucher_group_id, R.id.voucher_status));
        // The detail intent carries both the voucher id and its group id as string extras.
        Intent details = click(results, 0);
        assertEquals(invoice_record_detail.class.getName(), details.getComponent().getClassName());
        assertEquals("7002", details.getStringExtra("voucher_id"));
        assertEquals("502", details.getStringExtra("group_id"));

        rule.login(BackendRule.UO);
        Activity uo = fromHome(R.id.btn_vouchers);
        waitForList(uo, R.id.invoice_filter_country_spinner_data, R.id.invoice_filter_agent_spinner);
        // UO narrows by agent and UASP by country; Algeria gives vouchers 7001 and 7002.
        pick(uo, R.id.invoice_filter_agent_spinner, "Carthage Voyages");
        assertEquals(List.of("7003"), rows(next(uo, R.id.search_sumbit4), R.id.voucher_id));

        rule.login(BackendRule.UASP);
        Activity uasp = fromHome(R.id.btn_vouchers);
        waitForList(uasp, R.id.invoice_filter_country_spinner_data, R.id.invoice_filter_company_name_spinner_data);
        pick(uasp, R.id.invoice_filter_country_spinner_data, "Algeria");
        assertEquals(List.of("7001", "7002"), rows(next(uasp, R.id.search_sumbit4), R.id.voucher_id));
    }

    @Test
    public void searchesWithoutMatchesShowNoData() throws Exception {
        // Each user type checks a different screen, so the empty path is covered once per screen:
        // group code 999, mutamer name "nobody" and voucher number 7999 match no row.
        rule.login(BackendRule.EA);
        Activity ea = fromHome(R.id.btn_groups);
        waitForList(ea, R.id.Status_edit);
        type(ea, R.id.group_code_edit, "999");
        assertNoData(next(ea, R.id.group_search_submit));

        rule.login(BackendRule.UO);
        Activity uo = fromHome(R.id.btn_mutamers);
        type(uo, R.id.mutamer_name_edit, "nobody");
        assertNoData(next(uo, R.id.search_sumbit));

        rule.login(BackendRule.UASP);
        Activity uasp = fromHome(R.id.btn_vouchers);
        waitForList(uasp, R.id.invoice_filter_country_spinner_data, R.id.invoice_filter_company_name_spinner_data);
        type(uasp, R.id.invoice_filter_number, "7999");
        assertNoData(next(uasp, R.id.search_sumbit4));
    }

    @Test
    public void a401ClearsTheSessionAndShowsTheLogin() throws Throwable {
        rule.login(BackendRule.EA);
        // The home screen is built while the old backend still runs, so the session stored at
        // login is in place.
        Activity home = Robolectric.buildActivity(Group_Activity.class).setup().get();
        // Calling after and then before swaps the running backend for a fresh one, while the
        // stored login stays on the device.
        rule.after();
        rule.before(); // a new server knows no token
        Activity form = next(home, R.id.btn_vouchers);
        // Opening the vouchers screen sends a request with the old token; the wait holds until the
        // screen has cleared the stored session.
        BackendRule.waitFor(() -> UserSessionStore.getUserData(form) == null);
        assertNull(UserSessionStore.getUserData(form));
        // Besides clearing the session, the screen must have started the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    private static JsonObject group(int id) {
        // Builds one group row with the fields the group search reads; every id gets the same
        // codes, so the added rows differ only in id and name.
        JsonObject group = new JsonObject();
        group.addProperty("GroupId", id);
        group.addProperty("GroupName", "Group " + id);
        group.addProperty("StateId", 2);
        group.addProperty("UoCode", 2);
        group.addProperty("EaCode", 13);
        group.addProperty("CountryId", 3);
        group.addProperty("PackageId", 303);
        return group;
    }

    /** Presses the home screen's entry and starts the screen that it asks for. */
    private static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Waits until the look-up lists of the fields have arrived. */
    private static void waitForList(Activity form, int... fields) throws InterruptedException {
        // Polls until every given field has an adapter, since a look-up field gets one only once
        // its list has loaded. With no fields given, the wait ends at once.
        BackendRule.waitFor(() -> {
            for (int field : fields) {
                if (((AutoCompleteTextView) form.findViewById(field)).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Touches the field (which opens its list) and picks the entry with that text. */
    private static void pick(Activity form, int id, String text) {
        // A down and up pair at (1, 1) inside the field counts as a tap; idling the main looper
        // lets the popup open before its items are read.
        AutoCompleteTextView field = form.findViewById(id);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Entries are matched by exact toString text. performCompletion takes the list selection
        // only while the popup shows, which is why the tap comes first; it then fires the field's
        // item-click listener.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(text)) {
                field.setListSelection(i);
                field.performCompletion();
                return;
            }
        }
        // Failing here names the missing text, instead of leaving the field unchosen for a later
        // wrong-result assertion.
        throw new AssertionError("no entry " + text);
    }

    private static RecyclerView list(Activity results) throws InterruptedException {
        RecyclerView list = results.findViewById(R.id.recycler_view);
        // Waits for the first page: the full-screen progress bar is hidden once it has been
        // handled.
        BackendRule.waitFor(() -> results.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Robolectric does no layout by itself. Measuring and laying out at 1080 by 1500 attaches
        // the rows that fit, which click and the scrolling in scrollToEnd need; repeated calls
        // just lay the list out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        return list;
    }

    /** The rows of the results list (bound one by one), each as its columns' texts joined by "|". */
    private static List<String> rows(Activity results, int... columns) throws InterruptedException {
        RecyclerView list = list(results);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list. Rows are bound into fresh holders, so rows below the
        // 1500-pixel viewport are read too.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int column : columns) {
                // The separator goes only before the second and later columns, so a single column
                // gives its bare text, e.g. "7003".
                row.append(row.length() > 0 ? "|" : "").append(((TextView) holder.itemView.findViewById(column)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Scrolls the results list to its end, as a user would, and returns the row count once the next page arrived. */
    private static int scrollToEnd(Activity results) throws InterruptedException {
        RecyclerView list = list(results);
        // The count before the scroll is the baseline; 100000 pixels is more than any page, so the
        // list reaches its last row and asks for the next page.
        int before = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        BackendRule.waitFor(() -> list.getAdapter().getItemCount() > before);
        return list.getAdapter().getItemCount();
    }

    /** Taps the row and returns the intent that it sent. */
    private static Intent click(Activity results, int row) throws InterruptedException {
        RecyclerView list = list(results);
        // The row must be laid out; list attaches rows that fit, and a row below the viewport
        // would give a null holder.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would not see it.
        return shadowOf(results).getNextStartedActivity();
    }

    private static void assertNoData(Activity results) throws InterruptedException {
        // Waits for the no-data view, then asserts it shows and that the adapter is missing or
        // empty; list also waits for the progress bar.
        BackendRule.waitFor(() -> results.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, results.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, list(results).getAdapter() == null ? 0 : list(results).getAdapter().getItemCount());
    }
}
