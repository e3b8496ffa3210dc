/*
 * Exercises the tafweej list and its add form with Robolectric against BackendRule's backend,
 * logged in as a UO user. form opens the list, presses its add button, builds the form from the
 * intent that button sent and chooses the tafweej kind. common, transport and flight then fill
 * that kind's fields through type, pick and date. addAndReadNewestRow submits and reads the first
 * row of the list that a stored add opens. The refusal tests use settle to let any answer arrive,
 * then check that no screen was started and that the backend's tafweej table still holds 2 rows.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackendRule;
import zenneria.com.babelomra.R;

@RunWith(RobolectricTestRunner.class)
public class TafweejTest {
    /**
     * Serves the backend for each test; its tables are reached through backend.backend.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Runs before each test, so the list and form load as a UO user.
     */
    @Before
    public void login() throws Exception {
        backend.login(BackendRule.UO);
    }

    /** The list as the home screen opens it, once its rows have arrived. */
    private static Tafwij_Result_Activity list(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, which starts its load; the
        // wait holds until the adapter is set.
        Tafwij_Result_Activity list = Robolectric.buildActivity(Tafwij_Result_Activity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.tafwij_recycler);
        BackendRule.waitFor(() -> rows.getAdapter() != null);
        // AT_MOST 4000 lets the list size itself to its rows, up to 4000 pixels; the layout
        // attaches them so getChildAt(0) finds the first row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The add form, opened by the list's add button, with the given type chosen. */
    private static Tfweej_activity form(int type) throws InterruptedException {
        // An explicit intent by class name with no extras.
        Tafwij_Result_Activity list = list(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "zenneria.com.babelomra.activity.Tafwij_Result_Activity"));
        // Under Robolectric the add button only records the intent; building Tfweej_activity from
        // it passes on whatever extras the list put there.
        list.findViewById(R.id.btn).performClick();
        Tfweej_activity form = Robolectric.buildActivity(Tfweej_activity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The id is one of the kind buttons (departure, arrival, internal transport, tafweej),
        // chosen before any field is filled.
        form.findViewById(type).performClick();
        return form;
    }

    /** Lets answers that may come (or may not) arrive. */
    private static void settle() throws InterruptedException {
        // About half a second of idling and sleeping, for checks where nothing should arrive and
        // so no condition can be waited for. Background answers get time to post to the main
        // looper.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void type(Tfweej_activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens the field's list and picks the item that shows the text. */
    private static void pick(Tfweej_activity form, int id, String text) throws InterruptedException {
        AutoCompleteTextView field = form.findViewById(id);
        // A non-empty adapter means the field's list has loaded.
        BackendRule.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(text)) {
                // Showing the dropdown and idling creates the popup; clicking its row i then goes
                // through the same item-click path as a user tap.
                field.showDropDown();
                shadowOf(Looper.getMainLooper()).idle();
                ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
                return;
            }
        }
        fail("no " + text + " in the list");
    }

    private static void date(Tfweej_activity form, int id, int year, int month, int day) {
        form.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here and turned into the picker's 0-based month, so (2026, 3, 2) sets 2
        // March 2026.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback that writes the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void common(Tfweej_activity form, String name, String nationality, String from, String to)
            throws InterruptedException {
        type(form, R.id.tfweej_regiment_edit, name);
        // Three mutamers, and a transport date of 2 March 2026, which the list shows as 02 / 03 /
        // 2026 in its transport date column.
        type(form, R.id.tfweej_number_of_muatmer, "3");
        date(form, R.id.tfweej_date, 2026, 3, 2);
        // Nationality and both cities are look-ups and must be picked;
        // aCityTypedAndNotPickedIsRefusedByTheServer shows what typing does.
        pick(form, R.id.tfweej_nationality_passenger_spinner, nationality);
        pick(form, R.id.tfweej_city_spinner, from);
        pick(form, R.id.tfweej_city_of_arrival_spinner, to);
    }

    private static void transport(Tfweej_activity form, String carrier, String mode, String driverNationality)
            throws InterruptedException {
        // Carrier and mode are look-ups, the plate and driver details plain text, and the driver's
        // nationality a look-up again.
        pick(form, R.id.tfweej_carrier_spinner, carrier);
        pick(form, R.id.tfweej_mode_of_transport_spinner, mode);
        type(form, R.id.tfweej_plate_number, "KSA 4821");
        type(form, R.id.tfweej_driver_name, "Salem Alharbi");
        type(form, R.id.tfweej_driver_id_number, "1023456789");
        type(form, R.id.tfweej_driver_number, "0551234567");
        pick(form, R.id.tfweej_driver_nationality, driverNationality);
    }

    private static void flight(Tfweej_activity form, int month, int day, String number, String flight, String port,
                               String terminal) throws InterruptedException {
        // The flight date is set before tfweej_choose is pressed;
        // flightsAreFoundOnlyForAPickedDate shows no flight list without it.
        date(form, R.id.tfweej_flight_date, 2026, month, day);
        type(form, R.id.tfweej_flight_number, number);
        form.findViewById(R.id.tfweej_choose).performClick();
        pick(form, R.id.tfweej_flight_details, flight);
        // Port is picked before terminal because picking another port empties the terminal, as
        // anotherPortDropsTheTerminalOfTheFirst asserts.
        pick(form, R.id.tfweej_arrival_deprature_spinner, port);
        pick(form, R.id.tfweej_arrival_longue_deprature, terminal);
    }

    /** Adds, waits for the list that a stored tafweej opens and returns the texts of its first (newest) row. */
    private static String addAndReadNewestRow(Tfweej_activity form) throws InterruptedException {
        form.findViewById(R.id.tfweej_add).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        BackendRule.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        // On a refused add the failure message carries the latest toast.
        assertNotNull("not stored: " + ShadowToast.getTextOfLatestToast(), next);
        Tafwij_Result_Activity list = list(next);
        // Child 0 is the top row; list has laid the list out so it exists.
        View row = ((RecyclerView) list.findViewById(R.id.tafwij_recycler)).getChildAt(0);
        StringBuilder texts = new StringBuilder();
        // Every column, empty or not, is followed by '|', so a row ends in '|' and a blank flight
        // date shows as "||".
        for (int id : new int[]{R.id.tfwij_name, R.id.mutamer_count, R.id.natoinality, R.id.from_city, R.id.to_city,
                R.id.flight_date, R.id.transport_date, R.id.status}) {
            texts.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void aDepartureIsAddedAndListed() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_departure);
        common(form, "Algiers Spring 1 departure", "Algerian", "Makkah", "Jeddah");
        transport(form, "Rawahel Transport", "BUS", "Saudi");
        flight(form, 3, 16, "sv3022", "SV 3022 Jeddah - Algiers 14:00", "Jeddah airport", "Hajj terminal");
        // The flight date of 16 March 2026 is listed as 16 / 03 / 2026, next to the transport date
        // 02 / 03 / 2026, and a new row's status reads New.
        assertEquals("Algiers Spring 1 departure|3|Algerian|Makkah|Jeddah|16 / 03 / 2026|02 / 03 / 2026|New|",
                addAndReadNewestRow(form));
    }

    @Test
    public void anArrivalIsAddedAndListedInArabic() throws Exception {
        // In Arabic the date fields show Arabic-Indic digits; what is sent must still be a date the server reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Locale.Helper.Selected.Language", "ar").commit();
        // commit writes the choice synchronously before form builds the activities, so both
        // screens start in Arabic.
        Tfweej_activity form = form(R.id.tfweej_arrival);
        common(form, "وصول الجزائر", "جزائري", "جدة", "مكة المكرمة");
        transport(form, "حافلات القافلة", "تاكسي", "سعودي");
        flight(form, 3, 2, "SV 3021", "SV 3021 الجزائر - جدة 10:30", "مطار جدة", "الصالة الشمالية");
        assertEquals("وصول الجزائر|3|جزائري|جدة|مكة المكرمة|٠٢ / ٠٣ / ٢٠٢٦|٠٢ / ٠٣ / ٢٠٢٦|جديد|",
                addAndReadNewestRow(form));
    }

    @Test
    public void anInternalTransportIsAddedAndListed() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_internal_transportaion);
        common(form, "Makkah to Madinah", "Tunisian", "Makkah", "Madinah");
        transport(form, "Al Qafilah Buses", "PRIVATE", "Saudi");
        // Internal transport has no flight, so its flight date column stays empty.
        assertEquals("Makkah to Madinah|3|Tunisian|Makkah|Madinah||02 / 03 / 2026|New|", addAndReadNewestRow(form));
    }

    @Test
    public void aTafweejToAHotelIsAddedAndListed() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_tfweej);
        common(form, "To the hotel", "Moroccan", "Jeddah", "Makkah");
        // Hotel and address take the place of transport and flight, and the flight date column is
        // empty here too.
        type(form, R.id.hotel_edit, "Dar Al Tawhid");
        type(form, R.id.address_edit, "Ibrahim Al Khalil St");
        assertEquals("To the hotel|3|Moroccan|Jeddah|Makkah||02 / 03 / 2026|New|", addAndReadNewestRow(form));
    }

    @Test
    public void theFormRefusesAMissingFieldAndSendsNothing() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_internal_transportaion);
        common(form, "Makkah to Madinah", "Tunisian", "Makkah", "Madinah");
        transport(form, "Al Qafilah Buses", "BUS", "Saudi");
        // A driver name of one space must count as missing; the toast is read at once because the
        // form refuses before sending anything.
        type(form, R.id.tfweej_driver_name, " ");
        form.findViewById(R.id.tfweej_add).performClick();
        assertEquals("يجب ملء كافة الحقول كي تتم عملية الإضافة", ShadowToast.getTextOfLatestToast());
        // Nothing should be sent, so settle waits a fixed time before the checks that no list
        // opened and the table still has 2 rows.
        settle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(2, backend.backend.table("tafweej").size());
    }

    @Test
    public void anotherPortDropsTheTerminalOfTheFirst() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_departure);
        common(form, "Algiers Spring 1 departure", "Algerian", "Makkah", "Jeddah");
        transport(form, "Rawahel Transport", "BUS", "Saudi");
        flight(form, 3, 16, "sv3022", "SV 3022 Jeddah - Algiers 14:00", "Jeddah airport", "Hajj terminal");
        // Picking a second port after the terminal was chosen must clear the terminal text.
        pick(form, R.id.tfweej_arrival_deprature_spinner, "Madinah airport");
        assertEquals("", ((TextView) form.findViewById(R.id.tfweej_arrival_longue_deprature)).getText().toString());
        form.findViewById(R.id.tfweej_add).performClick();
        assertEquals("يجب ملء كافة الحقول كي تتم عملية الإضافة", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(2, backend.backend.table("tafweej").size());
    }

    @Test
    public void aCityTypedAndNotPickedIsRefusedByTheServer() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_tfweej);
        common(form, "To the hotel", "Moroccan", "Jeddah", "Makkah");
        type(form, R.id.hotel_edit, "Dar Al Tawhid");
        type(form, R.id.address_edit, "Ibrahim Al Khalil St");
        // Typing over the picked city leaves its name without a choice from the list; the form
        // sends it, and the server's refusal shows a toast that differs from the form's own check.
        type(form, R.id.tfweej_city_spinner, "Jeddah");
        form.findViewById(R.id.tfweej_add).performClick();
        BackendRule.waitFor(() -> "لابد من ملىء كافة الحقول بصورة صحيحة".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("لابد من ملىء كافة الحقول بصورة صحيحة", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(2, backend.backend.table("tafweej").size());
    }

    @Test
    public void flightsAreFoundOnlyForAPickedDate() throws Exception {
        Tfweej_activity form = form(R.id.tfweej_arrival);
        // With a flight number but no date, pressing choose must leave the flight list hidden;
        // settle gives any answer time to arrive.
        type(form, R.id.tfweej_flight_number, "SV 3021");
        form.findViewById(R.id.tfweej_choose).performClick();
        settle();
        assertEquals(View.GONE, form.findViewById(R.id.tfweej_flight_details).getVisibility());
        // After 9 March 2026 is picked, the same search lists exactly one flight.
        date(form, R.id.tfweej_flight_date, 2026, 3, 9);
        form.findViewById(R.id.tfweej_choose).performClick();
        AutoCompleteTextView flights = form.findViewById(R.id.tfweej_flight_details);
        BackendRule.waitFor(() -> flights.getAdapter() != null);
        assertEquals(1, flights.getAdapter().getCount());
    }
}
