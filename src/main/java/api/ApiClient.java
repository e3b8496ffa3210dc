/*
 * Builds a Retrofit ApiService for the MobileAPI, with one timeout used for connecting, reading
 * and writing. An OkHttp interceptor adds the Authorization header to each request from the stored
 * user session. Answers are posted to the main looper, so callbacks can touch views. The three
 * other factory methods return the same kind of service.
 */
package api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import app.model.UserData;
import app.search.forms.UserSessionStore;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import zenneria.com.babelomra.R;

/**
 * Retrofit client for the MobileAPI. Each call carries the signed-in user's Authorization header;
 * the number is the timeout in seconds.
 */
public class ApiClient {

    /**
     * Each call builds a new OkHttpClient and Retrofit instance; nothing is cached between calls.
     */
    public static ApiService getService(final Activity activity, int timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The session is read again for each request, so a token saved after the
                    // service was built is still sent.
                    UserData user = UserSessionStore.getUserData(activity);
                    // With no stored user the request goes out without an Authorization header;
                    // otherwise the header is the token type, a space, then the token, for example
                    // "Bearer abc".
                    return chain.proceed(user == null ? chain.request() : chain.request().newBuilder()
                            .header("Authorization", user.getTokenType() + " " + user.getAccessToken())
                            .build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api_base_url))
                .client(client)
                // Answers on the main thread, as on a device (Retrofit only finds Android's main thread on Dalvik).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Same result as getService; kept as a separate entry point for its callers.
     */
    public static ApiService getClient(Activity activity, int timeoutSeconds) {
        return getService(activity, timeoutSeconds);
    }

    public static ApiService getMutamerService(Activity activity, int timeoutSeconds) {
        return getService(activity, timeoutSeconds);
    }

    public static ApiService getLookupService(Activity activity, int timeoutSeconds) {
        return getService(activity, timeoutSeconds);
    }
}
