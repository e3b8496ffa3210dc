/* Part of the backend stand-in (see Backend): one answer. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    final int status;
    final String contentType;
    final String body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString());
    }

    public static Reply ok(JsonElement body) {
        return json(200, body);
    }

    /** A plain JSON string body such as "true" or "1", as the server's actions answer. */
    public static Reply text(int status, String body) {
        return new Reply(status, "application/json; charset=utf-8", body);
    }

    /** An error with the server's {"Message": ...} body. */
    public static Reply message(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        return json(status, body);
    }

    /**
     * One page of rows by the call's PageNumber (from 1) and PageSize, with the Paging-Headers header
     * {"NextPage":"Yes"|"No"}. No rows at all is a 404 with a body, as the lists expect for "no data".
     */
    public static Reply page(Call call, JsonArray rows) {
        if (rows.size() == 0) {
            return message(404, "No data found.");
        }
        int number = Math.max(1, call.intParam("PageNumber", 1));
        int size = Math.max(1, call.intParam("PageSize", 10));
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            page.add(rows.get(i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("NextPage", number * size < rows.size() ? "Yes" : "No");
        return ok(page).header("Paging-Headers", paging.toString());
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
