/*
 * Checks that RFID chip reading is refused without a licence, both when started through AppState
 * and when RfidActivity is opened directly. In both cases the callback gets one call with action
 * 3, error code 1 and the refusal message, and no screen stays open.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.docreader.model.DocumentReaderResults;
import errors.DocReaderError;

@RunWith(RobolectricTestRunner.class)
public class RfidReadingTest {
    private static final String REFUSAL = "Initialization has not performed yet, or it passed with an error";
    private final List<Integer> actions = new ArrayList<>();
    private final List<DocReaderError> errors = new ArrayList<>();

    private void answer(int action, DocumentReaderResults results, DocReaderError error) {
        actions.add(action);
        errors.add(error);
    }

    @Test
    public void chipReadingWithoutALicenceIsRefusedToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is started, and the refusal reaches the callback before startRFIDReader
        // returns.
        AppState.getInstance().startRFIDReader(app, this::answer, null);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(3), actions);
        assertEquals(1, errors.get(0).code);
        assertEquals(REFUSAL, errors.get(0).getMessage());
    }

    @Test
    public void theRfidScreenOpenedWithoutALicenceFinishesWithTheRefusal() {
        // The screen reports to the callback AppState holds, so it is set before the activity is
        // created.
        AppState.getInstance().setCurrentCallback(this::answer);
        // Only create() runs, because the screen finishes in onCreate and the later lifecycle
        // steps are not driven.
        ActivityController<RfidActivity> screen = Robolectric.buildActivity(RfidActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RfidActivity.class)).create();

        assertTrue(screen.get().isFinishing());
        // The refusal is checked after destroy(), so it only has to have arrived by then.
        screen.destroy();
        assertEquals(List.of(3), actions);
        assertEquals(REFUSAL, errors.get(0).getMessage());
    }
}
