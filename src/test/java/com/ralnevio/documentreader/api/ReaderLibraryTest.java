/*
 * Drives the reader library's jobs through the AppState singleton. It covers licence
 * initialization, database download and install, the checksum check on a download, image
 * processing after a refused licence, and LicenseTask's mapping of the core's licence error codes.
 * BackendRule serves the backend for each test. Callbacks write into the shared success and error
 * slots, and waitFor blocks until success is no longer null.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.docreader.model.DocumentReaderResults;
import callback.CropCallback;
import callback.InitCompletion;
import callback.ResultCallback;
import errors.DocReaderError;
import params.CropConfig;
import scan.result.RawResponse;
import testsupport.BackendRule;

/** The reader library's jobs through AppState, with the stand-in core (licence always refused) and backend. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLibraryTest {
    /**
     * JUnit sets this rule up and tears it down around each test.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element arrays so the lambdas and the anonymous callback can write results; success
     * stays null until a callback runs.
     */
    private final DocReaderError[] error = new DocReaderError[1];
    private final Boolean[] success = new Boolean[1];

    /**
     * Starts initialization with an arbitrary licence payload and waits for its completion; the
     * core refuses the licence, so ready comes back false.
     */
    private void initializeWithLicence() throws Exception {
        InitCompletion completion = (ready, e) -> {
            success[0] = ready;
            error[0] = e;
        };
        AppState.getInstance().initializeWithCallback(context, new RawResponse("placeholder licence".getBytes()), completion);
        // The completion arrives asynchronously; without this wait, the asserts would see null.
        BackendRule.waitFor(() -> success[0] != null);
    }

    /**
     * Records the final outcome in the shared slots and each progress percentage in the given
     * list, in call order.
     */
    private ResultCallback recorder(List<Integer> progress) {
        return new ResultCallback() {
            @Override
            public void onResult(boolean ok, DocReaderError e) {
                success[0] = ok;
                error[0] = e;
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        };
    }

    @Test
    public void licenceInitRunsToTheCoresRefusal() throws Exception {
        initializeWithLicence();

        assertFalse(success[0]);
        // A licence rejected by the core gives code 102 with this message, and the library stays
        // not ready.
        assertEquals(102, error[0].code);
        assertEquals("The licence is not valid for this application", error[0].getMessage());
        assertFalse(AppState.getInstance().isReady());
    }

    @Test
    public void databaseIsPreparedAndDownloaded() throws Exception {
        // internalDir is null until the singleton has been initialized once. A database installed
        // by an earlier test in the same process is removed so the download must happen again.
        if (AppState.getInstance().internalDir != null) {
            new File(AppState.getInstance().internalDir, "update/db.dat").delete(); // left by an earlier test
        }
        List<Integer> progress = new ArrayList<>();
        // "Full" names the database to fetch. The last progress report must be 100, and
        // update/db.dat must hold the downloaded text.
        AppState.getInstance().initialize(context, "Full", recorder(progress));
        BackendRule.waitFor(() -> success[0] != null);

        assertTrue(success[0]);
        assertNull(error[0]);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        File installed = new File(AppState.getInstance().internalDir, "update/db.dat");
        assertEquals("Stand-in document database Full 2026.11.20: passports, ID cards and visas.",
                new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadWithAWrongHashIsRefused() throws Exception {
        // The "Damaged" database does not match its checksum, so the download fails with code 301.
        AppState.getInstance().showScanner(context, "Damaged", recorder(new ArrayList<>()));
        BackendRule.waitFor(() -> success[0] != null);

        assertFalse(success[0]);
        assertEquals(301, error[0].code);
        assertEquals("Error during downloading database, incorrect checksum value", error[0].getMessage());
    }

    @Test
    public void imageProcessingIsRefusedWhenTheLicenceWasRefused() throws Exception {
        initializeWithLicence();
        int[] action = new int[1];
        CropCallback callback = (code, results, e) -> {
            action[0] = code;
            error[0] = e;
        };

        // The licence was refused, so processing answers synchronously with action 3 and error 1,
        // and no wait is needed.
        AppState.getInstance().processRawBytes(new byte[]{1, 2, 3, 4}, new CropConfig(1, 1, 1), callback);

        assertEquals(3, action[0]);
        assertEquals(1, error[0].code);
        assertEquals("Initialization has not performed yet, or it passed with an error", error[0].getMessage());
    }

    @Test
    public void licenceTaskMapsTheCoresErrorCodes() throws Exception {
        // Each pair is the core's licence errorCode and the code LicenseTask reports. 1, 4, 7, 10
        // and 11 become 101, 104, 107, 110 and 111, 8 becomes 3, and 0 gives no error, written as
        // -1.
        int[][] codes = {{1, 101}, {4, 104}, {7, 107}, {10, 110}, {11, 111}, {8, 3}, {0, -1}};
        for (int[] code : codes) {
            // Stores a core status with the given licence error code; the LicenseTask built next
            // is expected to read it when onPostExecute runs.
            AppState.getInstance().callbacks.parseStatus(new JSONObject()
                    .put("license", new JSONObject().put("errorCode", code[0]).put("message", "m")));
            // Reset for each case, so a case with no error leaves null instead of the previous
            // case's error.
            error[0] = null;
            // onPostExecute is called directly, so only the result handling runs, on the test
            // thread.
            new LicenseTask(context, new RawResponse(new byte[1]), (ready, e) -> error[0] = e).onPostExecute(null);
            assertEquals(code[1], error[0] == null ? -1 : error[0].code);
        }
    }
}
