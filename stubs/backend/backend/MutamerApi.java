/* Part of the backend stand-in (see Backend): the routes of adding a mutamer and its look-ups. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class MutamerApi {
    private MutamerApi() {
    }

    static void register(Backend backend) {
        backend.route("Lookup/GetNationality", call -> nationalities(backend, call));
        backend.route("Lookup/GetRelations", call -> Reply.ok(backend.table("relations")));
        backend.route("Lookup/GetGroupMutamers", call -> groupMutamers(backend, call));
        backend.route("Mutamer/AddMutamer", call -> addMutamer(backend, call));
    }

    /** The nationalities; with code= (the passport's three-letter code) only the one of that code. */
    private static Reply nationalities(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("nationalities")) {
            if (SearchApi.is(call.param("code"), element.getAsJsonObject().get("Code"))) {
                rows.add(element);
            }
        }
        return Reply.ok(rows);
    }

    /** GET Lookup/GetGroupMutamers?GroupId=: the mutamers of a group that the user may see, as id and name. */
    private static Reply groupMutamers(Backend backend, Call call) {
        JsonObject group = GroupApi.ownGroup(backend, call, call.param("GroupId"));
        if (group == null) {
            return Reply.message(404, "The group was not found.");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("mutamers")) {
            JsonObject mutamer = element.getAsJsonObject();
            if (mutamer.get("GroupId").getAsInt() == group.get("GroupId").getAsInt()) {
                JsonObject row = new JsonObject();
                row.add("id", mutamer.get("MutamerId"));
                row.addProperty("name", fullName(mutamer, "FirstNameLa", "FatherLa", "GrandFatherLa", "LastNameLa"));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /**
     * POST Mutamer/AddMutamer (JSON body dto.MutamerRequest): the signed-in agent adds a mutamer to one of its
     * incomplete groups (state 1); the new row of "mutamers" then shows in the group's details and the searches.
     */
    private static Reply addMutamer(Backend backend, Call call) {
        JsonObject m = call.jsonObject();
        JsonObject group = GroupApi.ownGroup(backend, call, text(m, "groupId"));
        if (group == null) {
            return Reply.message(404, "The group was not found.");
        }
        if (!"EA".equals(call.userField("UserType")) || !call.userField("UserId").equals(text(m, "userId"))) {
            return Reply.message(400, "The user may not add mutamers to this group.");
        }
        if (group.get("StateId").getAsInt() != 1) {
            return Reply.message(400, "Mutamers can be added to an incomplete group only.");
        }
        String passport = text(m, "passportNumber");
        if (passport.isEmpty() || text(m, "firstNameLa").isEmpty() || text(m, "lastNameLa").isEmpty()) {
            return Reply.message(400, "The passport number and the Latin names are required.");
        }
        for (JsonElement element : backend.table("mutamers")) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("GroupId").getAsInt() == group.get("GroupId").getAsInt()
                    && passport.equalsIgnoreCase(other.get("PassportNumber").getAsString())) {
                return Reply.message(400, "A mutamer with this passport number is already in the group.");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("MutamerId", backend.nextId("mutamers", "MutamerId"));
        row.add("GroupId", group.get("GroupId"));
        row.addProperty("PassportNumber", passport);
        row.addProperty("MoiNumber", "");
        row.addProperty("MutamerName", fullName(m, "firstNameLa", "fatherNameLa", "grandFatherNameLa", "lastNameLa"));
        row.add("Gender", m.get("gender"));
        row.addProperty("Flag", "0");
        String[][] fields = {{"FirstNameAr", "firstNameAr"}, {"FirstNameLa", "firstNameLa"}, {"FatherAr", "fatherNameAr"},
                {"FatherLa", "fatherNameLa"}, {"GrandFatherAr", "grandFatherNameAr"}, {"GrandFatherLa", "grandFatherNameLa"},
                {"LastNameAr", "lastNameAr"}, {"LastNameLa", "lastNameLa"}, {"DOB", "birthDate"},
                {"NationalityId", "nationalityId"}, {"MaritalStatus", "maritalStatus"}, {"CityOfBirth", "cityOfBirth"},
                {"CountryOfBirthId", "countryOfBirthId"}, {"AddressCountryId", "addressCountryId"},
                {"AddressCity", "addressCity"}, {"PassportType", "passportType"}, {"PassportIssueDate", "passportIssueDate"},
                {"PassportExpiryDate", "passportExpiryDate"}, {"PassportIssueCity", "passportIssueCity"},
                {"RelatedToId", "relatedToId"}, {"RelativeRelationId", "relativeRelationId"}, {"Mrz", "mrz"}};
        for (String[] field : fields) {
            String value = text(m, field[1]);
            boolean date = field[0].endsWith("Date") || field[0].equals("DOB");
            row.add(field[0], date && value.length() == 10 ? new JsonPrimitive(value + "T00:00:00") : m.get(field[1]));
        }
        row.add("MofaNo", JsonNull.INSTANCE);
        row.add("VisaNo", JsonNull.INSTANCE);
        backend.table("mutamers").add(row);
        return Reply.ok(row);
    }

    /** The named parts of a name, joined by single spaces, the empty ones left out. */
    private static String fullName(JsonObject object, String... fields) {
        StringBuilder name = new StringBuilder();
        for (String field : fields) {
            name.append(' ').append(text(object, field));
        }
        return name.toString().replaceAll("\\s+", " ").trim();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
