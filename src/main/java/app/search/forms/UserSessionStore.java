/*
 * Stores the signed-in user's data as a Gson JSON string under one key in a private preferences
 * file, and reads it back into a UserData object. clearSession wipes that whole file and also
 * clears the in-memory user held in AppState.
 */
package app.search.forms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import app.model.UserData;

import app.state.AppState;

import com.google.gson.Gson;

public class UserSessionStore {
    public static void clearSession(Activity activity) {
        AppState.userData = null;
        getPreferences(activity).edit().clear().apply();
    }

    public static UserData getUserData(Activity activity) {
        String userDataJson = getPreferences(activity).getString("USER_DATA", null);

        Log.i("ib_SharedPreference_", "getUserData");

        // When nothing has been saved the string is null, and Gson returns null for null input, so
        // callers receive null rather than an exception.
        return new Gson().fromJson(
                userDataJson,
                UserData.class // Class<UserData>
        );
    }

    public static void saveUserData(Activity activity, UserData userData) {
        String userDataJson = new Gson().toJson(userData);

        Log.i("ib_SharedPreference_", "setUserData");

        getPreferences(activity)
                .edit()
                .putString("USER_DATA", userDataJson)
                .apply();
    }

    private static SharedPreferences getPreferences(Activity activity) {
        return activity.getSharedPreferences("AUTHORIZATION", activity.MODE_PRIVATE);
    }
}
