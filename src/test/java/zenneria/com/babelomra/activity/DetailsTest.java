package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.search.forms.LocaleHelper;
import testsupport.BackendRule;
import zenneria.com.babelomra.R;

/** Group details and actions, adding a group, mutamer details, voucher details and cancel (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static <T extends android.app.Activity> T start(Class<T> screen, String... extras) {
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the list entry whose text starts with the given text, as a tap in the drop-down does (text, then the listener). */
    private static void pick(AutoCompleteTextView field, String text) {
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

    private static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private JsonObject group(String name) {
        for (JsonElement row : rule.backend.table("groups")) {
            if (row.getAsJsonObject().get("GroupName").getAsString().equals(name)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void agentAddsGroupAndDepartureFollowsThePackage() throws Exception {
        rule.login(BackendRule.EA);
        AddGroupActivity screen = start(AddGroupActivity.class);
        BackendRule.waitFor(() -> screen.embassyAdapter != null && screen.packageAdapter != null);

        screen.et_group_name.setText("Oran Summer");
        pick(screen.et_emapssy, "Saudi Embassy in Algiers");
        pick(screen.et_package, "Economy 10 days");
        LocalDate arrival = LocalDate.now().plusDays(20);
        tap(screen.tv_arrival_date);
        pickDate(arrival);
        assertEquals(arrival.toString(), screen.tv_arrival_date.getText().toString());
        assertEquals(arrival.plusDays(10).toString(), screen.tv_deport_date.getText().toString());
        screen.et_reservation_no.setText("R-900");
        tap(screen.findViewById(R.id.btn_create_group));

        BackendRule.waitFor(() -> group("Oran Summer") != null);
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.group_added_succefuly), ShadowToast.getTextOfLatestToast());
        JsonObject added = group("Oran Summer");
        assertEquals(1, added.get("StateId").getAsInt());
        assertEquals(arrival.plusDays(10) + "T00:00:00", added.get("DepartureDate").getAsString());
    }

    @Test
    public void addGroupRefusesMissingFieldsAndAnInactiveEmbassy() throws Exception {
        rule.login(BackendRule.EA);
        AddGroupActivity screen = start(AddGroupActivity.class);
        BackendRule.waitFor(() -> screen.embassyAdapter != null && screen.packageAdapter != null);
        tap(screen.findViewById(R.id.btn_create_group));
        assertEquals(screen.getString(R.string.please_select_group_name), screen.et_group_name.getError().toString());

        screen.et_group_name.setText("Oran Summer");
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
        assertNull(group("Oran Summer"));
    }

    @Test
    public void mutamerRowOpensTheMutamerWithItsAgentInEnglish() throws Exception {
        rule.login(BackendRule.EA);
        Mutamer_Details_Activity screen = start(Mutamer_Details_Activity.class, "Mutamer_id", "9003");
        BackendRule.waitFor(() -> screen.moiNumberText.length() > 0);
        assertEquals("Karim Haddad", screen.nameText.getText().toString());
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
        assertEquals(View.VISIBLE, screen.invoiceButton.getVisibility());
        tap(screen.invoiceButton);
        BackendRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تمت العملية بنجاح", ShadowToast.getTextOfLatestToast());

        invoice_record_detail again = start(invoice_record_detail.class, "voucher_id", "7001", "group_id", "501");
        BackendRule.waitFor(() -> again.statusView.length() > 0);
        assertEquals("Cancelled", again.statusView.getText().toString());
        assertEquals(View.GONE, again.invoiceButton.getVisibility());
    }
}
