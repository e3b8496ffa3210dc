/*
 * Drives the AddMutamer form and the passport-scan screen against the local Backend, which
 * BackendRule starts for each test. scanned() builds the form from the extras a finished scan
 * sends and waits for its look-ups. type(), pick() and click() then enter data as a user would,
 * and the backend's mutamers table is read to see what a send stored. Other tests start the scan
 * screen, where the reader never becomes ready, and call its completion method with a hand-made
 * MRZ result to check the extras it passes on to the form.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.docreader.model.DocumentReaderResults;
import app.docreader.model.TextField;
import app.docreader.model.TextFieldList;
import app.docreader.model.TextValue;
import errors.DocReaderError;

import testsupport.BackendRule;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.common.Group_Activity;

@RunWith(RobolectricTestRunner.class)
public class AddMutamerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The form as a finished passport scan starts it, once its look-ups have arrived. */
    private AddMutamer scanned(int gender, String passport) throws Exception {
        backend.login(BackendRule.EA);
        // The extras copy what the scan screen sends: gender, nationality code, Latin names with
        // an empty grandfather name, dates as yyyy-MM-dd and the first MRZ line.
        Intent intent = new Intent().putExtra("gender", gender).putExtra("nationality_id", "DZA")
                .putExtra("group_id", "501").putExtra("firstNameLa", "AMINA").putExtra("fatherNameLa", "KARIM")
                .putExtra("G_fatherNameLa", "").putExtra("lastNameLa", "BENALI").putExtra("birth_date", "1990-05-14")
                .putExtra("passport_number", passport).putExtra("passport_expire", "2031-02-01")
                .putExtra("MRZ", "P<DZABENALI<<AMINA<KARIM<<<<<<<<<<<<<<<<<<<<");
        AddMutamer form = Robolectric.buildActivity(AddMutamer.class, intent).setup().get();
        // Waits for both country drop-downs to get an adapter and for the nationality code DZA to
        // be resolved to a non-zero id, which is read by reflection.
        BackendRule.waitFor(() -> ((AutoCompleteTextView) form.findViewById(R.id.et_country_of_birth)).getAdapter() != null
                && ((AutoCompleteTextView) form.findViewById(R.id.et_address_country)).getAdapter() != null
                && (int) ReflectionHelpers.getField(form, "nationalityId") != 0);
        return form;
    }

    private static void type(AddMutamer form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** A tap; the main looper then runs, as between two taps of a user (the buttons ignore a second tap before it). */
    private static void click(AddMutamer form, int id) {
        form.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the item's text into the drop-down field and picks it from the list. */
    private static void pick(AddMutamer form, int id, String item) throws InterruptedException {
        AutoCompleteTextView field = form.findViewById(id);
        // Setting the text starts the drop-down's filter, and settle lets it finish before the
        // adapter is scanned.
        field.setText(item);
        settle();
        // This throwaway ListView only serves as the AdapterView argument of the listener.
        ListView list = new ListView(form);
        list.setAdapter(field.getAdapter());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Every exact match is passed to the listener; with no match, nothing is picked and no
            // error is raised.
            if (field.getAdapter().getItem(i).toString().equals(item)) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
            }
        }
    }

    /** Lets the drop-down filters and any answer arrive. */
    private static void settle() throws InterruptedException {
        // Runs ten rounds of idle plus a 20 ms sleep, about 200 ms in all for filters and network
        // answers.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Looks the row up by passport number in the backend's mutamers table; null means the form
     * stored nothing.
     */
    private JsonObject mutamer(String passport) {
        for (JsonElement row : backend.backend.table("mutamers")) {
            if (row.getAsJsonObject().get("PassportNumber").getAsString().equals(passport)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Fills in the form's own fields and sends it. */
    private static void fillAndSend(AddMutamer form) throws InterruptedException {
        fill(form);
        click(form, R.id.btn_create_mutamer);
        // Waits up to 10 s for the screen that a successful send opens; on timeout it returns, and
        // the caller's assertions then fail.
        BackendRule.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
    }

    private static void fill(AddMutamer form) throws InterruptedException {
        type(form, R.id.et_first_name, "محمد");
        type(form, R.id.et_father_name_ar, "عبدالرحمنعبدالكريم"); // 18 letters: the first 15 are kept
        type(form, R.id.et_gfather_name_ar, "علي");
        type(form, R.id.et_last_name, "بن علي");
        pick(form, R.id.et_marital_status, "Married");
        type(form, R.id.et_city_of_birth, "Oran");
        pick(form, R.id.et_country_of_birth, "Algeria");
        type(form, R.id.et_address_city, "Algiers");
        pick(form, R.id.et_address_country, "Algeria");
        pick(form, R.id.et_passport_type, "Normal");
        type(form, R.id.et_passport_issue_city, "Algiers");
        // Tapping the issue-date field opens a DatePickerDialog, which is then taken as the latest
        // dialog.
        click(form, R.id.et_passport_issue_date);
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 is February, because DatePicker months count from 0, which gives the stored
        // 2021-02-02.
        calendar.updateDate(2021, 1, 2);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAgentAddsTheScannedMutamerToItsGroup() throws Exception {
        AddMutamer form = scanned(1, "P7000123");
        fillAndSend(form);
        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(Group_Activity.class.getName(), home.getComponent().getClassName());
        // The home screen is reopened with role_type 1 for the agent account that scanned() signs
        // in.
        assertEquals("1", home.getStringExtra("role_type"));
        JsonObject added = mutamer("P7000123");
        // Group 501 holds two mutamers before this send, as DetailsTest asserts, so a count of
        // three shows the new one in the group's list.
        assertEquals(3, groupDetails("501").mutamerRecycler.getAdapter().getItemCount());
        // The Latin first, father and last names are joined by spaces, and the empty grandfather
        // name adds nothing.
        assertEquals("AMINA KARIM BENALI", added.get("MutamerName").getAsString());
        assertEquals("عبدالرحمنعبدالك", added.get("FatherAr").getAsString());
        // Married is stored as 2, Algeria as country of birth 1, and DZA as nationality 1.
        assertEquals("2", added.get("MaritalStatus").getAsString());
        assertEquals("1", added.get("CountryOfBirthId").getAsString());
        assertEquals("2021-02-02T00:00:00", added.get("PassportIssueDate").getAsString());
        assertEquals("1", added.get("NationalityId").getAsString());
    }

    @Test
    public void aWomansMahramIsPickedFromTheMutamersOfHerGroup() throws Exception {
        // Gender 2 is a woman, whose form shows the mahram fields.
        AddMutamer form = scanned(2, "P7000789");
        // The mahram list is built from the group's mutamers and is awaited on top of the other
        // look-ups.
        BackendRule.waitFor(() -> form.relationAdapter != null
                && ((AutoCompleteTextView) form.findViewById(R.id.et_related_to_id)).getAdapter() != null);
        pick(form, R.id.et_related_to_id, "Ahmed Mohamed Ali Benali");
        pick(form, R.id.et_relative_relation, "Husband");
        fillAndSend(form);
        // Picking the name stores that mutamer's id, 9001, and Husband is stored as relation 1.
        assertEquals("9001", mutamer("P7000789").get("RelatedToId").getAsString());
        assertEquals("1", mutamer("P7000789").get("RelativeRelationId").getAsString());
    }

    @Test
    public void theFormRefusesBadEntries() throws Exception {
        AddMutamer form = scanned(2, "P7000456");
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_related_to_id).getVisibility());
        BackendRule.waitFor(() -> form.relationAdapter != null);
        type(form, R.id.et_first_name, "Amina"); // the Arabic-name fields drop Latin letters
        assertEquals("", ((EditText) form.findViewById(R.id.et_first_name)).getText().toString());

        click(form, R.id.btn_create_mutamer);
        assertNotNull(((EditText) form.findViewById(R.id.et_related_to_id)).getError()); // a woman's mahram
        assertNotNull(((EditText) form.findViewById(R.id.et_first_name)).getError()); // Arabic name of an Arab
        assertNotNull(((EditText) form.findViewById(R.id.et_city_of_birth)).getError());

        // Typing the mahram's id does not count as a choice, unlike picking it, as the last send
        // in this test shows.
        type(form, R.id.et_related_to_id, "9001");
        type(form, R.id.et_first_name, "آمنة");
        type(form, R.id.et_last_name, "بن علي");
        type(form, R.id.et_city_of_birth, "Oran");
        type(form, R.id.et_address_city, "Algiers");
        type(form, R.id.et_passport_issue_city, "Algiers");
        type(form, R.id.et_country_of_birth, "Alg"); // typed, not picked from the list
        click(form, R.id.btn_create_mutamer);
        assertNotNull(((EditText) form.findViewById(R.id.et_country_of_birth)).getError());
        settle();
        // After settling, neither a new screen nor a stored row may appear.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(mutamer("P7000456"));

        fill(form); // all else valid, but the mahram is still typed and not picked from the list
        ((EditText) form.findViewById(R.id.et_related_to_id)).setError(null);
        click(form, R.id.btn_create_mutamer);
        settle();
        assertNotNull(((EditText) form.findViewById(R.id.et_related_to_id)).getError());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(mutamer("P7000456"));
    }

    /**
     * Reads the title of the newest dialog, where the scan screen reports reader and scan
     * failures.
     */
    private static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    private static Group_Details_Activity groupDetails(String groupId) throws InterruptedException {
        Group_Details_Activity details = Robolectric.buildActivity(Group_Details_Activity.class,
                new Intent().putExtra("group_id", groupId)).setup().get();
        // The screen counts as ready once the group's state text and the mutamer list's adapter
        // are both set.
        BackendRule.waitFor(() -> details.groupState.length() > 0 && details.mutamerRecycler.getAdapter() != null);
        return details;
    }

    @Test
    public void fromGroupDetailsTheScanScreenShowsTheLicenceRefusalAndThatTheReaderIsNotReady() throws Exception {
        backend.login(BackendRule.EA);
        Group_Details_Activity details = groupDetails("501");
        // The Add_Mutamer menu item starts the scan screen, and its intent is used to build that
        // screen.
        shadowOf(details).clickMenuItem(R.id.Add_Mutamer);
        ScanMutamerPassportMRZ scan = Robolectric.buildActivity(ScanMutamerPassportMRZ.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Waits for the licence check to end in the not-ready dialog.
        BackendRule.waitFor(() -> dialogTitle().startsWith("The passport reader is not ready: "));
        assertEquals("The passport reader is not ready: The licence is not valid for this application", dialogTitle());
        assertEquals(0, scan.<ListView>findViewById(R.id.scenariosList).getCount());

        // With the dialog cancelled, the scan button reports that the reader was never initialised
        // and starts no screen.
        ShadowDialog.getLatestDialog().cancel();
        scan.findViewById(R.id.scanButton).performClick();
        assertEquals("The scan failed: Initialization has not performed yet, or it passed with an error", dialogTitle());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aFinishedScanHandsThePassportsMrzValuesToTheForm() throws Exception {
        backend.login(BackendRule.EA);
        ScanMutamerPassportMRZ scan = Robolectric.buildActivity(ScanMutamerPassportMRZ.class,
                new Intent().putExtra("group_id", "501")).setup().get();
        BackendRule.waitFor(() -> dialogTitle().startsWith("The passport reader is not ready: ")); // its licence run ends here
        TextValue mrz = new TextValue();
        // The result holds one text field with one value: the two MRZ lines, the second of which
        // carries the document number, nationality, birth date, sex and expiry.
        mrz.sourceType = 3;
        mrz.value = "P<DZABENALI<<AMINA<KARIM<<<<<<<<<<<<<<<<<<<<\nP700012346DZA9005143F3102015<<<<<<<<<<<<<<00";
        TextField field = new TextField();
        field.values.add(mrz);
        DocumentReaderResults results = new DocumentReaderResults();
        results.textFields = new TextFieldList();
        results.textFields.fields.add(field);
        // Calls the completion method by reflection with action 1, these results and no error, as
        // a finished scan would.
        ReflectionHelpers.callInstanceMethod(scan, "onScanCompleted", ClassParameter.from(int.class, 1),
                ClassParameter.from(DocumentReaderResults.class, results), ClassParameter.from(DocReaderError.class, null));

        Intent form = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddMutamer.class.getName(), form.getComponent().getClassName());
        assertEquals("501", form.getStringExtra("group_id"));
        // Sex F in the MRZ gives gender 2.
        assertEquals(2, form.getIntExtra("gender", 0));
        assertEquals("DZA", form.getStringExtra("nationality_id"));
        // The grandfather name is empty, hence the trailing space.
        assertEquals("BENALI AMINA KARIM ", form.getStringExtra("lastNameLa") + " " + form.getStringExtra("firstNameLa")
                + " " + form.getStringExtra("fatherNameLa") + " " + form.getStringExtra("G_fatherNameLa"));
        // This is the nine-character document number, without the check digit that follows it in
        // the MRZ.
        assertEquals("P70001234", form.getStringExtra("passport_number"));
        // The MRZ dates 900514 and 310201 become 1990-05-14 and 2031-02-01.
        assertEquals("1990-05-14", form.getStringExtra("birth_date"));
        assertEquals("2031-02-01", form.getStringExtra("passport_expire"));
    }
}
