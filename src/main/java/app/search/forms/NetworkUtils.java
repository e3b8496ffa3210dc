package app.search.forms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {

    private static final String TAG = "b";
    public static int offlineCount = 0;

    /**
     * Check if there is any connectivity
     *
     * @param context context
     */
    public static boolean hasInternetConnection(Context context) {
        // The method returns false when there is no active network at all. An active network
        // returns true only when it reports being connected.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            // there is no active network connection
            ++offlineCount;
            Log.d(TAG, "no internet connection");
            return false;
        } else {
            if (networkInfo.isConnected()) {
                Log.d(TAG, " internet connection available...");
                return true;
            } else {
                ++offlineCount;
                Log.d(TAG, " internet connection");
                return false;
            }
        }
    }
}
