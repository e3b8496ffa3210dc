package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.model.UserData;
import app.search.forms.UserSessionStore;
import backend.Backend;

/** Starts the backend stand-in on the app's address for each test, and signs a seed user in. */
public class BackendRule extends ExternalResource {
    public static final String EA = "ea.agent", UO = "uo.office", UASP = "uasp.staff";
    public Backend backend;

    @Override
    public void before() throws Throwable {
        backend = Backend.start(Backend.DEFAULT_PORT);
    }

    @Override
    public void after() {
        backend.stop();
    }

    /** Logs the seed user in at the token endpoint (password "<type>-pass-1") and saves the session. */
    public UserData login(String userName) throws Exception {
        String password = userName.substring(0, userName.indexOf('.')) + "-pass-1";
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089/MobileAPI/token").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("grant_type=password&username=" + userName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        UserData user = new com.google.gson.Gson().fromJson(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), UserData.class);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UserSessionStore.saveUserData(activity, user);
        return user;
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
