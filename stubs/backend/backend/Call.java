/* Part of the backend stand-in (see Backend): one request as the routes see it. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class Call {
    public final String method;
    public String path;
    /** Query parameters, and the fields of a form-encoded body, by name without regard to case. */
    public final Map<String, String> params;
    public final String body;
    /** The signed-in user's record from the seed's "users" table (null only for the token call). */
    public JsonObject user;

    Call(String method, Map<String, String> params, String body, String contentType) {
        this.method = method;
        this.body = body;
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(Backend.readQuery(body));
        }
        this.params = params;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as a number; absent, empty, "null" or not a number gives the fallback (-1 means "all"). */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public JsonElement json() {
        return JsonParser.parseString(body);
    }

    public JsonObject jsonObject() {
        return json().getAsJsonObject();
    }

    /** The signed-in user's field as a string. */
    public String userField(String field) {
        JsonElement value = user.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
