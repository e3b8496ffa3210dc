/*
 * Stand-in for the reader library's native core (libAndroidSdk.so), which can't be had here. It is not the
 * core: a Robolectric shadow of com.ralnevio.core.NativeWrapper (registered in robolectric.properties) that
 * answers the commands the Java side sends. The licence (12100) is always refused, whatever it is given; the
 * database check (12109) answers from the description it is given and the files on disk; session commands
 * answer; recognition and RFID reading answer as a core that is not initialized (no result).
 */
package nativecore;

import android.content.Context;

import com.ralnevio.core.ImageResult;
import com.ralnevio.core.NativeWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

@Implements(NativeWrapper.class)
public class ShadowNativeWrapper {

    @Implementation
    protected static String process(Context context, int command, byte[] data, String params) {
        try {
            switch (command) {
                case 12100:
                    return refuseLicence(new JSONObject(params));
                case 12109:
                    return checkDatabase(new JSONObject(params));
                case 12105:
                    return new JSONObject().put("sessionLogFolder", "").toString();
                case 12106:
                case 12523:
                    return "{}";
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static String processImgContainer(Context context, int command, ImageResult[] images, String params, byte[] data) {
        return null;
    }

    @Implementation
    protected String readRfid(String params) {
        return null;
    }

    /** An empty licence is "absent" (code 1); any other is "not valid for this application" (code 2). */
    private static String refuseLicence(JSONObject request) throws JSONException {
        JSONObject systemInfo = request.optJSONObject("systemInfo");
        boolean empty = systemInfo == null || systemInfo.optString("license").isEmpty();
        JSONObject license = new JSONObject()
                .put("status", false)
                .put("errorCode", empty ? 1 : 2)
                .put("message", empty ? "The licence is absent" : "The licence is not valid for this application");
        return new JSONObject()
                .put("license", license)
                .put("initialized", new JSONObject().put("rfid", false))
                .toString();
    }

    /**
     * Without a description: a download is needed when no database file is installed. With one: when
     * no installed file has the described SHA-256; the answer then names the file's url and hash.
     */
    private static String checkDatabase(JSONObject request) throws Exception {
        JSONObject initParam = request.optJSONObject("initParam");
        String dir = initParam == null ? null : initParam.optString("internalDir", null);
        File installed = new File(dir, "db.dat");
        File update = new File(dir, "update/db.dat");
        JSONObject answer = new JSONObject();
        if (!request.has("hash_sha")) {
            return answer.put("downloadDbJson", !installed.isFile() && !update.isFile()).toString();
        }
        String hash = request.getString("hash_sha");
        if (hash.equalsIgnoreCase(sha256(installed)) || hash.equalsIgnoreCase(sha256(update))) {
            return answer.put("downloadDbJson", false).toString();
        }
        return answer.put("downloadDbJson", true)
                .put("url", request.optString("url"))
                .put("hash_sha", hash)
                .toString();
    }

    private static String sha256(File file) throws Exception {
        if (!file.isFile()) return "";
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) md.update(buffer, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
