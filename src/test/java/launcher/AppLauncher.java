/*
 * Boots MainActivity against the local Backend on its default port and lets the queued main-thread
 * work run. It then walks the decor view tree and prints one line for each visible text view. The
 * server is stopped in the finally block whether or not the launch throws.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import zenneria.com.babelomra.activity.common.MainActivity;

/**
 * Starts the backend stand-in, then the app from its launcher under Robolectric, and prints what the first
 * screen shows. Not part of the test suite: run it by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        try {
            Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("=== " + first.getClass().getSimpleName() + " ===");
            print(first.getWindow().getDecorView(), "");
        } finally {
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText counts as a field, and any other clickable TextView, such as a Button,
            // counts as a button.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // Empty text prints the hint in parentheses, which reads (null) when no hint is set.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + kind + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the printout stays flat.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
