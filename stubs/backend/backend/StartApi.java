/* Part of the backend stand-in (see Backend): the login (token) and the home screen's figures. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

final class StartApi {
    private StartApi() {
    }

    static void register(Backend backend) {
        backend.route("Home/GetStatistics", call -> statistics(backend, call));
    }

    /** POST /MobileAPI/token, form grant_type=password, username, password (OAuth2 password grant). */
    static Reply token(Backend backend, Call call) {
        if (!"POST".equals(call.method) || !"password".equals(call.param("grant_type"))) {
            return error("unsupported_grant_type", "The grant type is not supported.");
        }
        for (JsonElement element : backend.table("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("UserName").getAsString().equalsIgnoreCase(String.valueOf(call.param("username")))
                    && user.get("Password").getAsString().equals(call.param("password"))) {
                JsonObject token = new JsonObject();
                token.addProperty("access_token", backend.issueToken(user));
                token.addProperty("token_type", "bearer");
                token.addProperty("expires_in", 86399);
                for (String field : new String[]{"UserName", "UserType", "RoleType", "UserId", "UoId", "UoCode", "ExternalAgentId"}) {
                    token.add(field, user.get(field));
                }
                return Reply.ok(token);
            }
        }
        return error("invalid_grant", "The user name or password is incorrect.");
    }

    private static Reply error(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return Reply.json(400, body);
    }

    /** Whether the group belongs to what the user may see: an EA its own agent's, a UO its own, a UASP all. */
    static boolean ownsGroup(JsonObject user, JsonObject group) {
        switch (user.get("UserType").getAsString()) {
            case "EA":
                return group.get("EaCode").getAsString().equals(user.get("ExternalAgentId").getAsString());
            case "UO":
                return group.get("UoCode").getAsString().equals(user.get("UoCode").getAsString());
            default:
                return true;
        }
    }

    /** Sections of figures counted from the data that the user may see: groups by state, mutamers by place. */
    private static Reply statistics(Backend backend, Call call) {
        Map<Integer, Integer> groupsByState = new TreeMap<>();
        Map<String, Integer> mutamersByFlag = new TreeMap<>();
        int groups = 0;
        int mutamers = 0;
        for (JsonElement g : backend.table("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (!ownsGroup(call.user, group)) {
                continue;
            }
            groups++;
            groupsByState.merge(group.get("StateId").getAsInt(), 1, Integer::sum);
            for (JsonElement m : backend.table("mutamers")) {
                JsonObject mutamer = m.getAsJsonObject();
                if (mutamer.get("GroupId").getAsInt() == group.get("GroupId").getAsInt()) {
                    mutamers++;
                    String flag = mutamer.get("Flag").getAsString();
                    mutamersByFlag.merge("1".equals(flag) || "3".equals(flag) ? flag : "2", 1, Integer::sum);
                }
            }
        }
        JsonArray groupItems = new JsonArray();
        groupItems.add(item(groups, "All groups", "كل المجموعات"));
        for (JsonElement s : backend.table("groupStatuses")) {
            JsonObject state = s.getAsJsonObject();
            groupItems.add(item(groupsByState.getOrDefault(state.get("StateId").getAsInt(), 0),
                    state.get("DescLa").getAsString(), state.get("DescAr").getAsString()));
        }
        JsonArray mutamerItems = new JsonArray();
        mutamerItems.add(item(mutamers, "All mutamers", "كل المعتمرين"));
        mutamerItems.add(item(mutamersByFlag.getOrDefault("1", 0), "On a flight", "في الطيران"));
        mutamerItems.add(item(mutamersByFlag.getOrDefault("2", 0), "In a group", "في المجموعة"));
        mutamerItems.add(item(mutamersByFlag.getOrDefault("3", 0), "Back home", "عادوا إلى بلدهم"));
        JsonArray sections = new JsonArray();
        sections.add(section("Groups", "المجموعات", groupItems));
        sections.add(section("Mutamers", "المعتمرون", mutamerItems));
        return Reply.ok(sections);
    }

    private static JsonObject item(int value, String typeLa, String typeAr) {
        JsonObject item = new JsonObject();
        item.addProperty("Value", value);
        item.addProperty("TypeLa", typeLa);
        item.addProperty("TypeAr", typeAr);
        return item;
    }

    private static JsonObject section(String titleLa, String titleAr, JsonArray items) {
        JsonObject section = new JsonObject();
        section.addProperty("TitleLa", titleLa);
        section.addProperty("TitleAr", titleAr);
        section.add("Items", items);
        return section;
    }
}
