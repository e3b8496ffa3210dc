/*
 * Reads a passport with the document reader and hands the fields of its machine-readable zone to
 * the AddMutamer screen. On each resume the reader is set up from a licence file bundled as a raw
 * resource, unless it is ready already; a dialog stays up until onInitCompleted lists the reader's
 * scenarios, and picking one sets the session's scenario. The scan button leads to startScan, and
 * the reader reports back to onScanCompleted. With the RFID box checked, a finished scan first
 * starts the chip reader, and chipRead sends the chip's finish on to findMrz and openAddMutamer.
 * processingDialog is shared by onResume, onActivityResult, onInitCompleted and onPause, which set
 * or dismiss it.
 */
package zenneria.com.babelomra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.docreader.model.DocumentReaderResults;
import app.docreader.model.TextData;
import app.docreader.model.TextField;
import app.docreader.model.TextValue;
import com.ralnevio.documentreader.api.AppState;
import errors.DocReaderError;
import scan.result.RawResponse;
import views.ViewIds;
import zenneria.com.babelomra.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScanMutamerPassportMRZ extends AppCompatActivity {
    public static final companion Companion = new companion();

    private ImageView portraitImage;

    private ImageView documentImage;

    private CheckBox doRfidCheckBox;

    private ListView scenariosList;

    private SharedPreferences preferences;

    private AlertDialog processingDialog;

    /**
     * Cleared by each startScan and set when the chip reader starts, so the next finished action
     * goes to the MRZ instead of starting the chip reader a second time.
     */
    private boolean chipRead;

    /**
     * Views found by findCachedView, keyed by their id; only lookups that found a view are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static final void onScanClick(ScanMutamerPassportMRZ activity, View view) {
        activity.startScan();
    }

    private static final void onBackClick(ScanMutamerPassportMRZ activity, View view) {
        activity.onBackPressed();
    }

    // Starts the reader's camera screen; its answers, and its refusal when the reader is not ready, come to
    // onScanCompleted.
    private final boolean startScan() {
        chipRead = false;
        AppState.getInstance().startScanner(this, this::onScanCompleted);
        // The readiness is read after the scanner has been asked to start; onScanClick ignores
        // this value.
        return AppState.getInstance().isReady();
    }

    /**
     * Action 1 is a finished scan, whose passport values go to AddMutamer, after the chip (RFID) is read when
     * doRfidCb is checked; an error is shown; other actions (progress, another page, closed by the user) wait.
     */
    private final void onScanCompleted(int action, DocumentReaderResults results, DocReaderError error) {
        if (error != null) {
            showMessageDialog(getString(R.string.scan_failed, error.getMessage())).setCanceledOnTouchOutside(true);
        } else if (action == 1 && doRfidCheckBox.isChecked() && !chipRead) {
            // The reader's RFID screen reads the chip; its end comes back here.
            chipRead = true;
            AppState.getInstance().startRFIDReader(this, this::onScanCompleted, null);
        } else if (action == 1) {
            String mrz = findMrz(results);
            if (mrz == null) {
                showMessageDialog(getString(R.string.scan_no_mrz)).setCanceledOnTouchOutside(true);
            } else {
                openAddMutamer(mrz);
            }
        }
    }

    /** The passport's machine-readable zone (ICAO 9303, two lines of 44) among the values read from it. */
    private static String findMrz(DocumentReaderResults results) {
        if (results == null || results.textFields == null) {
            return null;
        }
        for (TextField field : results.textFields.fields) {
            for (TextValue value : field.values) {
                // Whitespace is removed so that a zone read as two lines of 44 becomes one string
                // of 88, which is what the pattern below needs; a null value becomes empty and
                // never matches.
                String text = value.value == null ? "" : value.value.replaceAll("\\s", "");
                // Source type 3 is the MRZ.
                if (value.sourceType == 3 && text.matches("P[A-Z0-9<]{87}")) {
                    // The first matching value wins; later fields are not looked at.
                    return text;
                }
            }
        }
        return null;
    }

    /** Hands the values of the MRZ to AddMutamer under the extras that it reads, with the group's id. */
    private final void openAddMutamer(String mrz) {
        String[] names = mrz.substring(5, 44).split("<<", 2);
        // The given names split on "<" into at most three parts: JOHN, PAUL and the rest, <<<<,
        // which the G_fatherNameLa line turns into spaces and trims to an empty string.
        String[] given = (names.length > 1 ? names[1] : "").split("<", 3);
        String line2 = mrz.substring(44);
        startActivity(new Intent(this, AddMutamer.class)
                .putExtra("group_id", getIntent().getStringExtra("group_id"))
                .putExtra("gender", line2.charAt(20) == 'F' ? 2 : 1)
                .putExtra("nationality_id", line2.substring(10, 13).replace("<", ""))
                .putExtra("lastNameLa", names[0].replace('<', ' ').trim())
                .putExtra("firstNameLa", given[0].trim())
                .putExtra("fatherNameLa", given.length > 1 ? given[1].trim() : "")
                .putExtra("G_fatherNameLa", given.length > 2 ? given[2].replace('<', ' ').trim() : "")
                .putExtra("birth_date", mrzDate(line2.substring(13, 19), true))
                .putExtra("passport_number", line2.substring(0, 9).replace("<", ""))
                .putExtra("passport_expire", mrzDate(line2.substring(21, 27), false))
                .putExtra("MRZ", mrz));
    }

    /** YYMMDD as yyyy-MM-dd; a birth year past this year's two digits is of the last century. */
    private static String mrzDate(String date, boolean birth) {
        int year = Integer.parseInt(date.substring(0, 2));
        // When this year's last two digits are 25, a birth year of 98 takes 1900 and one of 10
        // takes 2000; an expiry year always takes 2000.
        int century = birth && year > Calendar.getInstance().get(Calendar.YEAR) % 100 ? 1900 : 2000;
        return (century + year) + "-" + date.substring(2, 4) + "-" + date.substring(4, 6);
    }

    /** The reader's answer to the licence: its scenarios are listed, or its refusal is shown. */
    private final void onInitCompleted(boolean ready, DocReaderError error) {
        // Closes the initialising dialog opened by onResume, if onPause has not closed it already.
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
        if (!ready) {
            showMessageDialog(getString(R.string.scan_reader_not_ready, error == null ? "" : error.getMessage()))
                    .setCanceledOnTouchOutside(true);
        }
        // The list is refreshed even when the reader is not ready, in which case it may be empty.
        showScenarios();
    }

    /** The reader's scenarios by caption; the one picked (the first at the start) is the scanner's. */
    private final void showScenarios() {
        final List<TextData> scenarios = AppState.getInstance().observers;
        List<String> captions = new ArrayList<>();
        for (TextData scenario : scenarios) {
            captions.add(scenario.value);
        }
        scenariosList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The pick is read before the new adapter is set and checked again after it, so listing
        // the scenarios again on a later resume keeps the user's choice; with nothing checked it
        // is negative and falls back to the first.
        int picked = scenariosList.getCheckedItemPosition();
        scenariosList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, captions));
        // The list shows each scenario's value, but its text is what the session is given.
        scenariosList.setOnItemClickListener((parent, view, position, id) ->
                AppState.getInstance().getSessionState().setScenario(scenarios.get(position).text));
        if (!scenarios.isEmpty()) {
            if (picked < 0 || picked >= scenarios.size()) {
                picked = 0;
            }
            scenariosList.setItemChecked(picked, true);
            // The default pick is also sent to the session, so a scan started without any tap uses
            // it.
            AppState.getInstance().getSessionState().setScenario(scenarios.get(picked).text);
        }
    }

    private final AlertDialog showMessageDialog(final String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The root layout is passed only so the inflated body gets fitting layout parameters; it
        // is not attached to it.
        View dialogBody = getLayoutInflater().inflate(R.layout.simple_dialog, (LinearLayout) findCachedView(ViewIds.rootLayout), false);

        dialog.setTitle(message);
        dialog.setView(dialogBody);
        // Back does not close these dialogs; callers that want a touch outside to close one call
        // setCanceledOnTouchOutside on the dialog returned below.
        dialog.setCancelable(false);

        // Returning the shown dialog lets callers keep it, as processingDialog, to dismiss it
        // later.
        return dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful result for request code 11; every other request or result
        // is ignored.
        if (resultCode == RESULT_OK && requestCode == 11) {
            if (!(data.getData() == null)) {
                data.getData();

                processingDialog = showMessageDialog("Processing image");
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_mutamer_passport_mrz);

        portraitImage = findViewById(R.id.portraitIv);
        documentImage = findViewById(R.id.documentImageIv);
        scenariosList = findViewById(R.id.scenariosList);
        doRfidCheckBox = findViewById(R.id.doRfidCb);

        preferences = getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE);

        ((Button) findCachedView(ViewIds.scanButton)).setOnClickListener(view -> ScanMutamerPassportMRZ.onScanClick(this, view));
        ((ImageView) findCachedView(ViewIds.backButton)).setOnClickListener(view -> ScanMutamerPassportMRZ.onBackClick(this, view));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any dialog still showing while the activity is away; onInitCompleted then finds
        // the field null and skips its own dismiss.
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Resources resources = getResources();

        // Reads the bundled license file and initializes the reader with it, unless it is ready already.
        if (AppState.getInstance().isReady()) {
            // Once the reader is ready, no licence is read and no dialog is shown; the list is
            // refreshed at once.
            showScenarios();
            return;
        }
        try {
            InputStream is = resources.openRawResource(R.raw.regula);
            byte[] license = new byte[is.available()];
            is.read(license);
            is.close();
            processingDialog = showMessageDialog(getString(R.string.scan_initializing));
            // The reader's answer arrives at onInitCompleted, which closes the dialog opened on
            // the line above.
            AppState.getInstance().initializeWithCallback(this, new RawResponse(license), this::onInitCompleted);
        } catch (Exception e) {
            // A failure here leaves no dialog open, and the reader stays not ready until a later
            // resume tries again.
            e.printStackTrace();
        }
    }

    /**
     * A lookup that finds nothing returns null and is tried again on the next call, because
     * nothing is cached for it.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) map.put(id, view);
        }
        return view;
    }

    /**
     * Holds no members; its private constructor leaves Companion as its only instance.
     */
    public static final class companion {
        private companion() {
        }
    }
}
