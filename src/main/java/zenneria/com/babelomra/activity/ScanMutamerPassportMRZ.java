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
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import views.ViewIds;
import zenneria.com.babelomra.R;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ScanMutamerPassportMRZ extends AppCompatActivity {
    public static final companion Companion = new companion();

    private ImageView portraitImage;

    private ImageView documentImage;

    private CheckBox doRfidCheckBox;

    private ListView scenariosList;

    private SharedPreferences preferences;

    private AlertDialog processingDialog;

    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static final void onScanClick(ScanMutamerPassportMRZ this$0, View it) {
        this$0.startScan();
    }

    private static final void onBackClick(ScanMutamerPassportMRZ this$0, View it) {
        this$0.onBackPressed();
    }

    // Scanning is not implemented; always reports that nothing was started.
    private final boolean startScan() {
        return false;
    }

    /**
     * Shows the dialog at once and returns it so the caller can dismiss it later.
     */
    private final AlertDialog showMessageDialog(final String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Passing the root layout lets the inflated body take its layout parameters. It is not
        // attached because the dialog hosts it.
        View dialogBody = getLayoutInflater().inflate(R.layout.simple_dialog, (LinearLayout) findCachedView(ViewIds.rootLayout), false);

        dialog.setTitle(message);
        dialog.setView(dialogBody);
        // Only code can close this dialog; onPause does so.
        dialog.setCancelable(false);

        AlertDialog dialogAlert = dialog.show();

        return dialogAlert;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent data) {
        // Reacts only to a successful result (RESULT_OK is -1) for request code 11; every other
        // request or result is ignored.
        if (i2 == -1 && i == 11) {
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

        // The processing dialog cannot be cancelled by the user, so it is closed here when the
        // activity pauses. The field is cleared so a later pause does not dismiss it again.
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Resources resources = getResources();

        // Reads the bundled license file; its content is not used further.
        try {
            InputStream is = resources.openRawResource(R.raw.regula);
            byte[] license = new byte[is.available()];
            is.read(license);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are looked up once and then served from the map. A missing id is not stored, so later
     * calls look it up again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = (View) map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) map.put(id, view);
        }
        return view;
    }

    public static final class companion {
        private companion() {
        }
    }
}
