/*
 * Drives the package screens under Robolectric against the BackendRule backend. Each test logs in
 * as a role, starts a screen and waits for its list or dialog to arrive. It then acts on views as
 * a user would, and checks both the backend's tables and a screen started afresh. Moves between
 * screens are followed by taking the intent the screen started (next) and starting that class with
 * it, so each checked action must end by starting the expected screen. The helpers share only the
 * rule; rows, pick and addService wait on adapters before reading them.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackendRule;
import zenneria.com.babelomra.R;

/** Base packages, sold packages and EA programs, run from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /**
     * Each test logs in through this rule before starting a screen; the rule's backend tables are
     * what row() scans and what uploads and inserts change.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Starts a screen the way the home (no extras) or a previous screen (its intent) starts it. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the screen is shown and its create work has
        // run when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the intent the screen started last and fails unless it targets the expected class;
        // start() then follows the move with that intent and its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list's answer and lays it out, returning its rows. */
    private static RecyclerView rows(Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // A non-null adapter marks the answer as arrived. The list is then measured 1080 px wide
        // and up to 20000 px tall, so rows within that height become child views for text() and
        // getChildAt.
        BackendRule.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // The row index is a child position, which matches the adapter position because rows()
        // lays the list out from the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The message of the dialog that the screen shows last (layouts dialog_message or toast_dialog). */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // dialog_message layouts carry their text in R.id.text and toast dialogs carry it in
        // R.id.tv_toast_dialog; whichever is found is read.
        TextView text = dialog.findViewById(R.id.text) != null ? dialog.findViewById(R.id.text) : dialog.findViewById(R.id.tv_toast_dialog);
        return text.getText().toString();
    }

    /** Waits for the "thank you" dialog of an action or insert and presses its button. */
    private static void confirmDone() throws InterruptedException {
        // The wait ends only when the latest dialog has a tv_title reading exactly "Thank you";
        // any other latest dialog keeps it going.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().equals("Thank you"));
        // In the tests that call next() afterwards, pressing this button is what starts the
        // following screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
    }

    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        // The click must show a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, as in Calendar: (2026, 4, 15) is 15 May, which the lists show as
        // 15 / 05 / 2026.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's queued button work and the date callback, so the field holds
        // the date before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a list entry of an auto-complete field as a user's tap does, once its list has arrived. */
    private static void pick(Activity screen, int id, int position) throws InterruptedException {
        AutoCompleteTextView field = screen.findViewById(id);
        // Waits until the suggestion list holds more than position entries, so that
        // setListSelection has a row to select.
        BackendRule.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > position);
        field.showDropDown();
        // A 100 ms idle lets the popup's posted work run before a row is selected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        field.setListSelection(position);
        // performCompletion takes the selected list row, as a tap on it would, and reports it to
        // the field's item-click listener.
        field.performCompletion();
    }

    private static void select(Activity screen, int id, int position) {
        Spinner spinner = screen.findViewById(id);
        // One selection, as a user's pick makes: Robolectric's legacy spinner shadow would also call the listener
        // at once, before the layout's own call, and the create screen would load its services twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // Laying out the whole window and idling the looper lets the real spinner report its
        // selection, which it does during layout, to the screen's listener.
        screen.getWindow().getDecorView().measure(0, 0);
        screen.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject row(String table, String field, int id) {
        // Scans the table linearly and returns the first row whose field equals id as an int, or
        // null when none matches; the create checks assert that null for package 305.
        for (JsonElement element : backend.backend.table(table)) {
            if (element.getAsJsonObject().get(field).getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- base packages ----

    @Test
    public void theUoListsItsBasePackagesAndSearchesByNameAndDuration() throws Exception {
        backend.login(BackendRule.UO);
        Show_Packagas_Activity packages = start(Show_Packagas_Activity.class, new Intent());
        RecyclerView list = rows(packages, R.id.bab_alumra_recycle_view);
        assertEquals(3, list.getAdapter().getItemCount()); // package 303 is another office's
        assertEquals("Spring Umrah 15 days", text(list, 0, R.id.bab_alumra_package_textview));
        assertEquals("Uploaded", text(list, 0, R.id.bab_alumra_status_textview));
        assertEquals("01 / 03 / 2026", text(list, 0, R.id.bab_alumra_from_date_textview));

        // The search replaces the adapter, so the old instance is kept in order to wait for a new
        // one; waiting only for a non-null adapter would read the unfiltered rows.
        RecyclerView.Adapter<?> all = list.getAdapter();
        type(packages, R.id.et_search_name, "ramadan");
        packages.findViewById(R.id.search_button).performClick();
        BackendRule.waitFor(() -> list.getAdapter() != all);
        rows(packages, R.id.bab_alumra_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ramadan Umrah 10 days", text(list, 0, R.id.bab_alumra_package_textview));

        RecyclerView.Adapter<?> byName = list.getAdapter();
        // The name is cleared so that only the duration filter applies to the next search.
        type(packages, R.id.et_search_name, "");
        type(packages, R.id.et_search_duration, "7");
        packages.findViewById(R.id.search_button).performClick();
        BackendRule.waitFor(() -> list.getAdapter() != byName);
        rows(packages, R.id.bab_alumra_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Summer Umrah 7 days", text(list, 0, R.id.bab_alumra_package_textview));
    }

    @Test
    public void uploadingANewBasePackageChangesItsStatus() throws Exception {
        backend.login(BackendRule.UO);
        Show_Packagas_Activity packages = start(Show_Packagas_Activity.class, new Intent());
        RecyclerView list = rows(packages, R.id.bab_alumra_recycle_view);
        // Row 1 is package 302, whose STATUS_ID the backend holds as 0 once the upload succeeds.
        assertEquals("New", text(list, 1, R.id.bab_alumra_status_textview));
        list.getChildAt(1).findViewById(R.id.bab_alumra_upload_imageview).performClick();
        confirmDone();

        assertEquals(0, row("basePackages", "PACKAGE_ID", 302).get("STATUS_ID").getAsInt());
        // Confirming restarts the package list; starting it with that intent shows the status read
        // back from the backend.
        RecyclerView again = rows(start(Show_Packagas_Activity.class, next(packages, Show_Packagas_Activity.class)), R.id.bab_alumra_recycle_view);
        assertEquals("Uploaded", text(again, 1, R.id.bab_alumra_status_textview));
    }

    /** Adds one service row on the create screen (type and service by their list positions). */
    private static void addService(Create_Package form, int type, int service, int fromCity, int toCity,
                                   String duration, String adult, String child, String infant) throws InterruptedException {
        Spinner services = form.findViewById(R.id.Create_Package_spinner_choose_service);
        Spinner types = form.findViewById(R.id.Create_Package_spinner_service_type);
        // The current services adapter is kept so that a change of type can be detected by the
        // adapter being replaced.
        Object before = services.getAdapter();
        BackendRule.waitFor(() -> types.getAdapter() != null);
        // Selecting the position already shown calls no selection listener, so the adapter would
        // never change and the wait below would not end.
        if (types.getSelectedItemPosition() != type) { // the type already picked keeps its services
            select(form, R.id.Create_Package_spinner_service_type, type);
            BackendRule.waitFor(() -> services.getAdapter() != before);
        }
        select(form, R.id.Create_Package_spinner_choose_service, service);
        // A non-negative fromCity picks the from and to cities by list position; a negative one
        // types a duration instead, as the bus row does.
        if (fromCity >= 0) {
            pick(form, R.id.Create_Package_spinner_from_city, fromCity);
            pick(form, R.id.Create_Package_spinner_to_city, toCity);
        } else {
            type(form, R.id.Create_Package_duration_edit_text, duration);
        }
        type(form, R.id.Create_Package_price_adult_edit_text, adult);
        type(form, R.id.Create_Package_price_kid_edit_text, child);
        type(form, R.id.Create_Package_price_baby_edit_text, infant);
        // This button adds the filled row to the form's service list and its totals.
        form.findViewById(R.id.Create_Package_btn).performClick();
    }

    private static Create_Package openCreateForm() {
        // Starts from the package list as the home does and follows its create button, so the
        // caller must have logged in. With zero-based months the dates are 1 October and 30
        // November 2027.
        Show_Packagas_Activity packages = start(Show_Packagas_Activity.class, new Intent());
        packages.findViewById(R.id.create_package).performClick();
        Create_Package form = start(Create_Package.class, next(packages, Create_Package.class));
        type(form, R.id.Create_Package_Text, "Autumn Umrah");
        pickDate(form, R.id.Create_Package_Date, 2027, 9, 1);
        pickDate(form, R.id.Create_Package_Date1, 2027, 10, 30);
        return form;
    }

    @Test
    public void aPackageCreatedFromAHotelAndATransportAppearsInTheList() throws Exception {
        backend.login(BackendRule.UO);
        Create_Package form = openCreateForm();
        addService(form, 1, 1, 0, 1, null, "900", "500", "100"); // hotel 41, Jeddah to Makkah
        addService(form, 2, 1, -1, -1, "12", "400", "200", "50"); // bus 51 from Jeddah, 12 days
        // zero_adult sums the rows' adult prices: 900 + 400 = 1300.
        assertEquals("1300", ((TextView) form.findViewById(R.id.zero_adult)).getText().toString());
        form.findViewById(R.id.create_package_add).performClick();
        // A valid submit finishes the form, and the wait ends on isFinishing.
        BackendRule.waitFor(form::isFinishing);

        // 305 is the id the backend gives the new package, and its services keep the order in
        // which they were added.
        JsonArray services = row("basePackages", "PACKAGE_ID", 305).getAsJsonArray("AddedServices");
        assertEquals(41, services.get(0).getAsJsonObject().get("ServiceId").getAsInt());
        assertEquals(602, services.get(0).getAsJsonObject().get("FromCityID").getAsInt());
        assertEquals(51, services.get(1).getAsJsonObject().get("ServiceId").getAsInt());
        // The form starts the package list again, where the new package is the fourth and last
        // row.
        RecyclerView list = rows(start(Show_Packagas_Activity.class, next(form, Show_Packagas_Activity.class)), R.id.bab_alumra_recycle_view);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Autumn Umrah", text(list, 3, R.id.bab_alumra_package_textview));
        assertEquals("12", text(list, 3, R.id.bab_alumra_duration_textview));
        assertEquals("1300", text(list, 3, R.id.bab_alumra_adult_textview));
        // Child and infant totals sum the same way: 500 + 200 = 700 and 100 + 50 = 150.
        assertEquals("700", text(list, 3, R.id.bab_alumra_kid_textview));
        assertEquals("150", text(list, 3, R.id.bab_alumra_baby_textview));
        assertEquals("New", text(list, 3, R.id.bab_alumra_status_textview));
    }

    private static void removeService(Create_Package form, int row) throws InterruptedException {
        // The row index refers to the services list as rows() lays it out.
        rows(form, R.id.recycler_view).getChildAt(row).findViewById(R.id.package_service_remove).performClick();
    }

    private static String submitRefused(Create_Package form) {
        // No wait follows the press, so the refusal dialog must appear at once on the main thread.
        form.findViewById(R.id.create_package_add).performClick();
        return dialogText();
    }

    @Test
    public void theCreateChecksRefuseMissingServicesLowPricesAndABadDuration() throws Exception {
        backend.login(BackendRule.UO);
        Create_Package form = openCreateForm();
        addService(form, 1, 1, 0, 1, null, "400", "200", "0");
        // A hotel alone is refused for lacking transport.
        assertEquals(form.getString(R.string.transportation_error), submitRefused(form));
        addService(form, 3, 1, -1, -1, "3", "200", "100", "0"); // adult total 600
        // Here the child total of 200 + 100 = 300 is also low, yet the adult error is shown, so
        // adult is checked before child.
        assertEquals(form.getString(R.string.adult_error), submitRefused(form));
        // Removing row 1 drops the service just added so that the next one takes its place.
        removeService(form, 1);
        addService(form, 3, 1, -1, -1, "3", "300", "100", "0"); // child total 300
        // An adult total of 400 + 300 = 700 now passes, while a child total of 200 + 100 = 300 is
        // refused.
        assertEquals(form.getString(R.string.child_error), submitRefused(form));
        removeService(form, 1);
        addService(form, 3, 1, -1, -1, "3", "300", "200", "0"); // 3 days
        // Both totals pass (700 and 400), leaving the 3-day duration to be refused.
        assertEquals(form.getString(R.string.duration_error), submitRefused(form));
        removeService(form, 0);
        // With row 0, the hotel, removed, only the remaining row's adult price of 300 is totalled,
        // and the submit then asks for a hotel.
        assertEquals("300", ((TextView) form.findViewById(R.id.zero_adult)).getText().toString());
        assertEquals(form.getString(R.string.hotel_error), submitRefused(form));
        // None of the refused submits created package 305.
        assertNull(row("basePackages", "PACKAGE_ID", 305));

        View remove = rows(form, R.id.recycler_view).getChildAt(0).findViewById(R.id.package_service_remove);
        remove.performClick();
        remove.performClick(); // before the list lays out again
        // The second press on the same, already removed, row view must leave the list empty.
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    // ---- sold packages and EA programs ----

    /** The UO's sold list of base package 301, opened from its row in the base package list. */
    private static Selled_program soldListOf301() throws InterruptedException {
        Show_Packagas_Activity packages = start(Show_Packagas_Activity.class, new Intent());
        // Row 0 of the base list is package 301, Spring Umrah, and its sold-program icon opens
        // that package's sold list.
        rows(packages, R.id.bab_alumra_recycle_view).getChildAt(0).findViewById(R.id.bab_alumra_selled_program_imageview).performClick();
        return start(Selled_program.class, next(packages, Selled_program.class));
    }

    @Test
    public void sellingToAnAgentAddsARowToTheSoldList() throws Exception {
        backend.login(BackendRule.UO);
        Selled_program sold = soldListOf301();
        // Package 301 starts with two sold rows.
        assertEquals(2, rows(sold, R.id.bab_alumra_recycle_view).getAdapter().getItemCount());
        sold.findViewById(R.id.btn).performClick();
        SellProgram sell = start(SellProgram.class, next(sold, SellProgram.class));
        assertEquals("Spring Umrah 15 days", ((TextView) sell.findViewById(R.id.basic_package_name)).getText().toString());

        sell.findViewById(R.id.save_btn).performClick(); // nothing picked
        // The save check refuses at once with fields_error when nothing is picked.
        assertEquals(sell.getString(R.string.fields_error), dialogText());
        pick(sell, R.id.sell_program_auto_text_country, 2); // Morocco
        pick(sell, R.id.sell_program_auto_text_external_agent, 0); // Marrakech Tours
        select(sell, R.id.sell_program_room_type_edit_text, 3); // Triple
        type(sell, R.id.sell_program_adult, "1650");
        type(sell, R.id.sell_program_kids, "950");
        type(sell, R.id.sell_program_baby, "100");
        sell.findViewById(R.id.save_btn).performClick(); // no dates yet
        assertEquals(sell.getString(R.string.fields_error), dialogText());
        pickDate(sell, R.id.sell_program_from_data_edit_text, 2026, 3, 1);
        pickDate(sell, R.id.sell_program_to_data_edit_text, 2026, 4, 15);
        type(sell, R.id.sell_program_adult, "600");
        sell.findViewById(R.id.save_btn).performClick();
        // With every other field valid, an adult price of 600 is refused.
        assertEquals(sell.getString(R.string.adult_error), dialogText());
        type(sell, R.id.sell_program_adult, "1650");
        type(sell, R.id.sell_program_kids, "300");
        sell.findViewById(R.id.save_btn).performClick();
        assertEquals(sell.getString(R.string.child_error), dialogText());
        type(sell, R.id.sell_program_kids, "950");
        sell.findViewById(R.id.save_btn).performClick();
        confirmDone();

        // After saving, the sold list starts again with the new sale as its third and last row.
        RecyclerView list = rows(start(Selled_program.class, next(sell, Selled_program.class)), R.id.bab_alumra_recycle_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Marrakech Tours", text(list, 2, R.id.bab_alumra_ea_name));
        assertEquals("Triple", text(list, 2, R.id.bab_alumra_room_type));
        assertEquals("1650", text(list, 2, R.id.bab_alumra_adult_textview));
        assertEquals("950", text(list, 2, R.id.bab_alumra_kid_textview));
        assertEquals("100", text(list, 2, R.id.bab_alumra_baby_textview));
        // The to date was picked as month index 4, so it shows as May.
        assertEquals("15 / 05 / 2026", text(list, 2, R.id.bab_alumra_to_date_textview));
    }

    @Test
    public void uploadingASoldPackageChangesItsStatus() throws Exception {
        backend.login(BackendRule.UO);
        Selled_program sold = soldListOf301();
        RecyclerView list = rows(sold, R.id.bab_alumra_recycle_view);
        // Row 1's status, shown in bab_alumra_baby_status_data, reads New before the upload.
        assertEquals("New", text(list, 1, R.id.bab_alumra_baby_status_data));
        list.getChildAt(1).findViewById(R.id.bab_alumra_upload_imageview).performClick();
        confirmDone();

        RecyclerView again = rows(start(Selled_program.class, next(sold, Selled_program.class)), R.id.bab_alumra_recycle_view);
        assertEquals("Uploaded", text(again, 1, R.id.bab_alumra_baby_status_data));
    }

    /** The EA's programs of its accepted package 701, opened from the sold list of the home entry. */
    private static UmraPrograms programsOf701() throws InterruptedException {
        // Started with no extras, as from the EA's home, the sold list shows the EA's accepted
        // packages.
        Selled_program accepted = start(Selled_program.class, new Intent());
        RecyclerView list = rows(accepted, R.id.bab_alumra_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // These rows hide the upload icon, so only the programs icon is used.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bab_alumra_upload_imageview).getVisibility());
        list.getChildAt(0).findViewById(R.id.omra_programs_show).performClick();
        return start(UmraPrograms.class, next(accepted, UmraPrograms.class));
    }

    @Test
    public void addingAProgramAddsItToTheProgramsOfTheSoldPackage() throws Exception {
        backend.login(BackendRule.EA);
        UmraPrograms programs = programsOf701();
        // Sold package 701 starts with two programs.
        assertEquals(2, rows(programs, R.id.program_information_recycler_view).getAdapter().getItemCount());
        programs.findViewById(R.id.bt_add_program).performClick();
        AddProgram add = start(AddProgram.class, next(programs, AddProgram.class));

        type(add, R.id.add_program_program_name_Text, "Algiers by land, May");
        select(add, R.id.add_program_auto_complete, 2); // Land
        ((android.widget.CheckBox) add.findViewById(R.id.add_program_check_box)).setChecked(true);
        type(add, R.id.add_program_price_adult_text, "600");
        type(add, R.id.add_program_price_kid_text, "400");
        type(add, R.id.add_program_price_baby_text, "100");
        add.findViewById(R.id.add_program_add_btn).performClick();
        // Adult 600 is refused while no dates are set yet, so the price checks come before any
        // date check.
        assertEquals(add.getString(R.string.adult_error), dialogText());
        type(add, R.id.add_program_price_adult_text, "1800");
        type(add, R.id.add_program_price_kid_text, "300");
        add.findViewById(R.id.add_program_add_btn).performClick();
        assertEquals(add.getString(R.string.child_error), dialogText());
        type(add, R.id.add_program_price_kid_text, "1000");
        pickDate(add, R.id.add_program_from_data_Text, 2026, 4, 20);
        pickDate(add, R.id.add_program_to_data_Text, 2026, 4, 5); // before the start: the server refuses
        add.findViewById(R.id.add_program_add_btn).performClick();
        // The date refusal comes from the server's answer, so the test waits for a toast instead
        // of reading a dialog.
        BackendRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The validity dates are wrong.", ShadowToast.getTextOfLatestToast());
        // Month index 5, day 3 is 3 June, after the 20 May start.
        pickDate(add, R.id.add_program_to_data_Text, 2026, 5, 3);
        add.findViewById(R.id.add_program_add_btn).performClick();
        confirmDone();

        Intent back = next(add, UmraPrograms.class);
        // The intent back to the programs screen carries the sold package's room type as an extra.
        assertEquals("Double", back.getStringExtra("room_type"));
        RecyclerView list = rows(start(UmraPrograms.class, back), R.id.program_information_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Algiers by land, May", text(list, 2, R.id.program_information_package_name_text));
        assertEquals(add.getString(R.string.Land), text(list, 2, R.id.program_information_transport_text));
        assertEquals("1800", text(list, 2, R.id.program_information_adult_text));
        // A from date picked with month index 4 shows as 05.
        assertEquals("20 / 05 / 2026", text(list, 2, R.id.program_information_from_date_text));
    }

    @Test
    public void sendingAProgramChangesItsStatus() throws Exception {
        backend.login(BackendRule.EA);
        UmraPrograms programs = programsOf701();
        RecyclerView list = rows(programs, R.id.program_information_recycler_view);
        assertEquals("New", text(list, 0, R.id.program_information_status_text));
        // send_ on row 0 sends that program; after the confirm, the programs screen restarts and
        // shows its status as Uploaded.
        list.getChildAt(0).findViewById(R.id.send_).performClick();
        confirmDone();

        RecyclerView again = rows(start(UmraPrograms.class, next(programs, UmraPrograms.class)), R.id.program_information_recycler_view);
        assertEquals("Uploaded", text(again, 0, R.id.program_information_status_text));
    }
}
