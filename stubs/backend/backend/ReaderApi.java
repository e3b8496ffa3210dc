/* Part of the backend stand-in (see Backend): the routes of the reader library's database description and file. */
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * GET /mobile_sdk_db/{id}/db.json: the database's description (id, version, description, the file's
 * url and its SHA-256 as published); GET /mobile_sdk_db/{id}/db.dat: the file. Tables: readerDatabases.
 */
final class ReaderApi {
    private ReaderApi() {
    }

    static void register(Backend backend) {
        backend.route("mobile_sdk_db", call -> {
            String[] parts = call.path.split("/");
            JsonObject db = parts.length == 4 ? backend.row("readerDatabases", "id", parts[2]) : null;
            if (db == null) {
                return Reply.message(404, "No HTTP resource was found that matches the request URI.");
            }
            String file = db.get("file").getAsString();
            if (parts[3].equals("db.dat")) {
                return Reply.text(200, file);
            }
            if (!parts[3].equals("db.json")) {
                return Reply.message(404, "No HTTP resource was found that matches the request URI.");
            }
            JsonObject description = new JsonObject();
            description.addProperty("id", db.get("id").getAsString());
            description.addProperty("version", db.get("version").getAsString());
            description.addProperty("description", db.get("description").getAsString());
            description.addProperty("url", "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/mobile_sdk_db/" + parts[2] + "/db.dat");
            description.addProperty("hash_sha", db.has("hash_sha") ? db.get("hash_sha").getAsString() : sha256(file));
            return Reply.ok(description);
        });
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
