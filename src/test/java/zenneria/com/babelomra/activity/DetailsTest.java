/*
 * Exercises the group, mutamer and voucher screens against the local Backend, which is started
 * fresh for each test, signing in as the agent or operator seed user as each case needs. start()
 * builds screens straight from intents after switching to English. Answers arrive on the main
 * looper, so each step waits through BackendRule.waitFor for a view, field or toast. Results are
 * checked on the screen, on a newly built screen that reloads from the server, or in the server's
 * groups table. Drop-downs, date dialogs and menus are driven by calling their listeners, as a tap
 * would.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.search.forms.LocaleHelper;
import app.search.forms.UserSessionStore;
import testsupport.BackendRule;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.Models.Group_Results;
import zenneria.com.babelomra.activity.common.Group_Activity;
import zenneria.com.babelomra.activity.common.MainActivity;

/** Group details and actions, adding a group, mutamer details, voucher details and cancel. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    /**
     * Extras come in key, value pairs, and an odd count throws ArrayIndexOutOfBoundsException. The
     * locale is set first so screens and toasts use English strings.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the list entry whose text starts with the given text, as a tap in the drop-down does (text, then the listener). */
    private static void pick(AutoCompleteTextView field, String text) {
        // Only the first entry whose text starts with the given text is picked, and setText with
        // filtering off keeps the drop-down from refiltering before the listener runs.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(text)) {
                field.setText(list.getItemAtPosition(i).toString(), false);
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps a view and lets the main looper run (ButterKnife's debouncing takes clicks again only then). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * LocalDate months count from 1 and DatePicker months from 0, hence the minus one.
     */
    private static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Returns the row whose GroupName equals the name exactly, or null while no such row is
     * stored.
     */
    private JsonObject group(String name) {
        for (JsonElement row : rule.backend.table("groups")) {
            if (row.getAsJsonObject().get("GroupName").getAsString().equals(name)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void agentAddsAGroupThatTheGroupSearchThenLists() throws Exception {
        rule.login(BackendRule.EA);
        AddGroupActivity screen = start(AddGroupActivity.class);
        // Both drop-downs must have their lists before anything can be picked.
        BackendRule.waitFor(() -> screen.embassyAdapter != null && screen.packageAdapter != null);

        screen.et_group_name.setText("Oran Summer");
        pick(screen.et_emapssy, "Saudi Embassy in Algiers");
        pick(screen.et_package, "Economy 10 days");
        // The arrival is taken relative to today, so the expected texts are computed rather than
        // fixed.
        LocalDate arrival = LocalDate.now().plusDays(20);
        tap(screen.tv_arrival_date);
        pickDate(arrival);
        assertEquals(arrival.toString(), screen.tv_arrival_date.getText().toString());
        // The departure date follows the arrival by the 10 days of the picked package.
        assertEquals(arrival.plusDays(10).toString(), screen.tv_deport_date.getText().toString());
        screen.et_reservation_no.setText("R-900");
        tap(screen.findViewById(R.id.btn_create_group));

        BackendRule.waitFor(() -> group("Oran Summer") != null);
        // The toast may come after the row is stored, so it is awaited separately.
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.group_added_succefuly), ShadowToast.getTextOfLatestToast());
        JsonObject added = group("Oran Summer");
        // The server keeps the date with a midnight time part.
        assertEquals(arrival.plusDays(10) + "T00:00:00", added.get("DepartureDate").getAsString());

        // the group search (home, Groups) lists it
        Activity home = Robolectric.buildActivity(Group_Activity.class).setup().get();
        // The test goes from the home screen through the group search to its results, building
        // each screen from the intent the previous one started.
        home.findViewById(R.id.btn_groups).performClick();
        Activity search = Robolectric.buildActivity(Group_operations.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.group_name_edit)).setText("oran");
        search.findViewById(R.id.group_search_submit).performClick();
        Activity results = Robolectric.buildActivity(Group_Results.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView list = results.findViewById(R.id.recycler_view);
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Row 0 is created and bound by hand so that its texts can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(added.get("GroupId").getAsString(), ((TextView) row.itemView.findViewById(R.id.group_number_data)).getText().toString());
        // A new group is listed as Incomplete.
        assertEquals("Incomplete", ((TextView) row.itemView.findViewById(R.id.Status_data)).getText().toString());
    }

    @Test
    public void addGroupRefusesMissingFieldsAndAnInactiveEmbassy() throws Exception {
        rule.login(BackendRule.EA);
        AddGroupActivity screen = start(AddGroupActivity.class);
        BackendRule.waitFor(() -> screen.embassyAdapter != null && screen.packageAdapter != null);
        // The send is refused field by field: the name first, then the embassy, the package and
        // the date.
        tap(screen.findViewById(R.id.btn_create_group));
        assertEquals(screen.getString(R.string.please_select_group_name), screen.et_group_name.getError().toString());

        screen.et_group_name.setText("Oran Summer");
        // Picking the inactive consulate shows a toast and leaves no embassy chosen, so the next
        // send stops at the embassy.
        pick(screen.et_emapssy, "Saudi Consulate in Oran");
        assertEquals(screen.getString(R.string.inactive_empassy), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.btn_create_group));
        assertEquals(screen.getString(R.string.please_select_embassy), screen.et_emapssy.getError().toString());

        pick(screen.et_emapssy, "Saudi Embassy in Algiers");
        tap(screen.findViewById(R.id.btn_create_group));
        assertEquals(screen.getString(R.string.select_package), screen.et_package.getError().toString());

        pick(screen.et_package, "Spring 14 days");
        tap(screen.findViewById(R.id.btn_create_group));
        assertEquals(screen.getString(R.string.please_select_date), ShadowToast.getTextOfLatestToast());
        // None of the refused sends stored a group.
        assertNull(group("Oran Summer"));
    }

    @Test
    public void mutamerRowOpensTheMutamerWithItsAgentInEnglish() throws Exception {
        rule.login(BackendRule.EA);
        Mutamer_Details_Activity screen = start(Mutamer_Details_Activity.class, "Mutamer_id", "9003");
        // The MOI number serves as the sign that the answer has been shown.
        BackendRule.waitFor(() -> screen.moiNumberText.length() > 0);
        assertEquals("Karim Haddad", screen.nameText.getText().toString());
        // Dates on this screen read dd / MM / yyyy.
        assertEquals("20 / 01 / 1975", screen.birthDateText.getText().toString());
        assertEquals("Algerian", screen.nationalityText.getText().toString());
        assertEquals("Normal", screen.passportTypeText.getText().toString());
        assertEquals("Algiers Spring 2", screen.groupNameText.getText().toString());
        assertEquals("Zamzam Umrah Operator", screen.companyNameText.getText().toString());
        assertEquals("Atlas Travel", screen.agentText.getText().toString());
        assertEquals("MF-30003", screen.mofaNumberText.getText().toString());
        assertEquals("7000003", screen.moiNumberText.getText().toString());
    }

    @Test
    public void voucherIsCancelledOnceAndThenShownCancelled() throws Exception {
        rule.login(BackendRule.EA);
        invoice_record_detail screen = start(invoice_record_detail.class, "voucher_id", "7001", "group_id", "501");
        BackendRule.waitFor(() -> screen.statusView.length() > 0);
        assertEquals("Issued", screen.statusView.getText().toString());
        // The cancel button is shown while the voucher is Issued.
        assertEquals(View.VISIBLE, screen.invoiceButton.getVisibility());
        tap(screen.invoiceButton);
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success text is in Arabic even with the English locale that start sets.
        assertEquals("تمت العملية بنجاح", ShadowToast.getTextOfLatestToast());

        // A second screen reloads the voucher, so its state comes from the server.
        invoice_record_detail again = start(invoice_record_detail.class, "voucher_id", "7001", "group_id", "501");
        BackendRule.waitFor(() -> again.statusView.length() > 0);
        assertEquals("Cancelled", again.statusView.getText().toString());
        // A cancelled voucher hides the button, so it can be cancelled only once.
        assertEquals(View.GONE, again.invoiceButton.getVisibility());
    }

    private Group_Details_Activity groupDetails(String groupId) throws InterruptedException {
        Group_Details_Activity screen = start(Group_Details_Activity.class, "group_id", groupId);
        BackendRule.waitFor(() -> screen.groupState.length() > 0);
        return screen;
    }

    private static void menu(Group_Details_Activity screen, int item) throws InterruptedException {
        // The toast is reset first so that the wait sees this action's toast, not an earlier one.
        ShadowToast.reset();
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void agentSendsItsIncompleteGroupToTheOperator() throws Exception {
        rule.login(BackendRule.EA);
        Group_Details_Activity screen = groupDetails("501");
        assertEquals("Algiers Spring 1", screen.groupNameView.getText().toString());
        assertEquals("Saudi Embassy in Algiers", screen.consulateView.getText().toString());
        assertEquals("Spring 14 days", screen.packageNameView.getText().toString());
        assertEquals("02 / 03 / 2026", screen.arrivalDateView.getText().toString());
        // Group 501 starts with two mutamers, and the Add mutamer item is visible while the group
        // has not been sent.
        assertEquals(2, screen.mutamerRecycler.getAdapter().getItemCount());
        assertTrue(screen.addMutamerMenuItem.isVisible());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.Add_Mutamer));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanMutamerPassportMRZ.class.getName(), scan.getComponent().getClassName());
        assertEquals("501", scan.getStringExtra("group_id"));

        menu(screen, R.id.Send_group);
        assertEquals("تمت العملية بنجاح", ShadowToast.getTextOfLatestToast());
        Group_Details_Activity again = groupDetails("501");
        // After the send, the group's state is 20 and adding is no longer offered.
        assertEquals("20", again.groupState);
        assertFalse(again.addMutamerMenuItem.isVisible());
        // A second send is refused with the group_operation text.
        menu(again, R.id.Send_group);
        assertEquals(again.getString(R.string.group_operation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void operatorSendsAGroupSentToItOnToTheMinistry() throws Exception {
        // The group is put in state 20, as an agent's send leaves it, before the operator signs
        // in.
        group("Algiers Spring 1").addProperty("StateId", 20);
        rule.login(BackendRule.UO);
        menu(groupDetails("501"), R.id.Send_To_Ministry);
        // A send to the ministry moves the group to state 3, from which sending it back to the
        // agent is refused.
        assertEquals("3", groupDetails("501").groupState);
        menu(groupDetails("501"), R.id.Send_To_EA);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.group_operation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void operatorChangesThePackageAndTheDatesFollowIt() throws Exception {
        group("Algiers Spring 1").addProperty("StateId", 20);
        rule.login(BackendRule.UO);
        Group_Details_Activity screen = groupDetails("501");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.change_package));
        // The change-package dialog appears after an answer from the server, so it is awaited.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner packages = dialog.findViewById(R.id.packages_spinner);
        // The group's current package is preselected.
        assertEquals("Spring 14 days", packages.getSelectedItem().toString());
        for (int i = 0; i < packages.getCount(); i++) {
            if (packages.getItemAtPosition(i).toString().equals("Economy 10 days")) {
                packages.setSelection(i);
                // The selection listener is also called directly, so the dialog takes the new
                // package at once.
                packages.getOnItemSelectedListener().onItemSelected(packages, null, i, i);
            }
        }
        // Setting dates without an arrival date is refused with a toast.
        tap(dialog.findViewById(R.id.set_date_btn));
        assertEquals("please choose arrival date", ShadowToast.getTextOfLatestToast());

        LocalDate arrival = LocalDate.now().plusDays(30);
        tap(dialog.findViewById(R.id.arrival_dat_edit));
        pickDate(arrival);
        // The dialog shows dates as MM/dd/yyyy and the details screen as dd / MM / yyyy; in both,
        // the departure is the arrival plus the package's 10 days.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        assertEquals(arrival.plusDays(10).format(shown), ((TextView) dialog.findViewById(R.id.byby_date_edit)).getText().toString());
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.set_date_btn));
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // A new details screen shows the package and dates saved on the server.
        Group_Details_Activity again = groupDetails("501");
        DateTimeFormatter details = DateTimeFormatter.ofPattern("dd / MM / yyyy");
        assertEquals("Economy 10 days", again.packageNameView.getText().toString());
        assertEquals(arrival.format(details), again.arrivalDateView.getText().toString());
        assertEquals(arrival.plusDays(10).format(details), again.departureDateView.getText().toString());
    }

    @Test
    public void a401OnTheDetailsClearsTheSessionAndOpensTheLogin() throws Throwable {
        rule.login(BackendRule.EA);
        // The saved session outlives the restart, so the details request carries a token that the
        // fresh server answers with 401.
        rule.after();
        rule.before(); // a new server knows no token
        Group_Details_Activity screen = start(Group_Details_Activity.class, "group_id", "501");
        // Waits for the login screen to be started.
        BackendRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stored session has been removed.
        assertNull(UserSessionStore.getUserData(screen));
    }
}
