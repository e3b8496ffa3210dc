/*
 * Sends one HTTP request with HttpURLConnection. post and get both go through call, which sets the
 * method and headers, writes any body, and then reads the whole response into memory. A failure is
 * marked only by command keeping its starting value; the exception itself is logged and not
 * rethrown.
 */
package network;

import com.ralnevio.common.http.RequestResponseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util.Logger;

/**
 * The HTTP calls the core asks for. The answer is command 0 with the response body in the buffer
 * (whatever the status), or command 1 when no answer came.
 */
public final class HttpRequests {
    private HttpRequests() {
    }

    public static RequestResponseData post(String url, byte[] body, Map<String, String> headers) {
        return call("POST", url, body, headers);
    }

    public static RequestResponseData get(String url, Map<String, String> headers) {
        return call("GET", url, null, headers);
    }

    private static RequestResponseData call(String method, String url, byte[] body, Map<String, String> headers) {
        RequestResponseData result = new RequestResponseData();
        // Starting at 1 means that any exception before the response is fully read leaves the
        // failure marker in place.
        result.command = 1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Output is enabled only when there is a body, so get, which passes null, never opens
            // the request stream.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // For a status of 400 or above, the body comes from the error stream. That stream can
            // be null, which the check below handles by leaving the buffer empty instead of
            // failing.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                // Copies the response into memory in 4096-byte chunks until read stops returning
                // data.
                for (int n; (n = in.read(chunk)) > 0; ) bytes.write(chunk, 0, n);
                in.close();
            }
            result.command = 0;
            result.buffer = bytes.toByteArray();
        } catch (Exception e) {
            Logger.debugException(e);
        } finally {
            // disconnect runs on both success and failure, releasing the connection even when an
            // exception was caught.
            if (connection != null) connection.disconnect();
        }
        return result;
    }
}
