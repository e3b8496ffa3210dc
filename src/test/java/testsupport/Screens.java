package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import zenneria.com.babelomra.activity.common.Group_Activity;

/** Moves through the app's screens as a user does: a button pressed, then the screen that it asked for. */
public class Screens {

    /** Presses the home screen's entry and starts the screen that it asks for. */
    public static Activity fromHome(int entry) {
        return next(Robolectric.buildActivity(Group_Activity.class).setup().get(), entry);
    }

    /** Presses the button and starts the screen with the intent that it sent. */
    public static Activity next(Activity from, int button) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
