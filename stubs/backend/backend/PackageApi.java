/* Part of the backend stand-in (see Backend): the routes of base packages, sold packages and EA programs. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

final class PackageApi {
    /** Package statuses: a new package may be uploaded (sent) or deleted, an uploaded one cancelled. */
    static final int NEW = 200, UPLOADED = 0, CANCELLED = 100;
    /** Service types that a base package must hold at least one of each. */
    static final int HOTEL = 1, TRANSPORT = 2;

    private PackageApi() {
    }

    static void register(Backend backend) {
        backend.route("Lookup/GetServiceTypesList", call -> Reply.ok(backend.table("serviceTypes")));
        backend.route("Lookup/GetServiceList", call -> services(backend, call));
        backend.route("Lookup/GetCity", call -> Reply.ok(backend.table("cities")));
        backend.route("Package/GetBasePackages", call -> basePackages(backend, call));
        backend.route("Package/InsertPackage", call -> insertPackage(backend, call));
        backend.route("Package/ACTIONS_PACKAGE", call -> action(backend, "basePackages", "PACKAGE_ID", call.param("pkg_id"),
                call.param("ACTION"), ownBase(backend, call)));
        backend.route("Package/GetPackageExternalAgents", call -> soldOfPackage(backend, call));
        backend.route("Package/GetAcceptedExternalAgentPackages", call -> acceptedOfAgent(backend, call));
        backend.route("Package/GetExternalAgentsByCountry", call -> agentsOfCountry(backend, call));
        backend.route("Package/InsertUoEAPackage", call -> insertSold(backend, call));
        backend.route("Package/ActionsUoEaPackage", call -> action(backend, "soldPackages", "UA_UOEA_PACKAGE_ID", call.param("PKG_ID"),
                call.param("ACTION"), sold -> ownBase(backend, call).test(base(backend, sold))));
        backend.route("Package/GetEaPackages", call -> programs(backend, call));
        backend.route("Package/InsertEAPackage", call -> insertProgram(backend, call));
        backend.route("Package/ActionsEaPackage", call -> action(backend, "eaPackages", "UA_EA_PACKAGE_ID", call.param("PKG_ID"),
                call.param("ACTION"), program -> ownSold(call, backend.row("soldPackages", "UA_UOEA_PACKAGE_ID",
                        program.get("UA_UOEA_PACKAGE_ID")))));
    }

    private static Reply services(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("services")) {
            JsonObject service = element.getAsJsonObject();
            if (SearchApi.is(call.param("ServiceTypeID"), service.get("SERVICE_TYPE"))
                    && SearchApi.is(call.param("ServiceSubTypeID"), service.get("SERVICE_SUBTYPE"))) {
                rows.add(service);
            }
        }
        return Reply.ok(rows);
    }

    /** Base packages belong to a UO. */
    private static java.util.function.Predicate<JsonObject> ownBase(Backend backend, Call call) {
        return base -> base != null && base.get("UO_ID").getAsString().equals(call.userField("UoId"));
    }

    /** A sold package is the EA's own when it was sold to the EA's external agent. */
    private static boolean ownSold(Call call, JsonObject sold) {
        return sold != null && sold.get("EA_CODE").getAsString().equals(call.userField("ExternalAgentId"));
    }

    private static JsonObject base(Backend backend, JsonObject sold) {
        return backend.row("basePackages", "PACKAGE_ID", sold.get("UA_UO_PACKAGE_ID"));
    }

    private static JsonObject status(Backend backend, JsonElement id) {
        return backend.row("packageStatuses", "STATUS_ID", id);
    }

    /** The UO's base packages, narrowed by name (TempateName, sic) and duration (-1 all). */
    private static Reply basePackages(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("basePackages")) {
            JsonObject base = element.getAsJsonObject();
            if (ownBase(backend, call).test(base)
                    && (SearchApi.has(call.param("TempateName"), base.get("PACKAGE_LA"))
                    || SearchApi.has(call.param("TempateName"), base.get("PACKAGE_AR")))
                    && SearchApi.is(call.param("Duration"), base.get("DURATION"))) {
                JsonObject out = base.deepCopy();
                out.remove("AddedServices");
                JsonObject status = status(backend, base.get("STATUS_ID"));
                out.add("STATUS_LA", status.get("NAME_LA"));
                out.add("STATUS_AR", status.get("NAME_AR"));
                rows.add(out);
            }
        }
        return Reply.ok(rows);
    }

    /** A new base package of the user's UO from its hotel and transport services; its prices are the services' sums. */
    private static Reply insertPackage(Backend backend, Call call) {
        JsonObject body = call.jsonObject();
        if (!body.get("UO_ID").getAsString().equals(call.userField("UoId"))) {
            return Reply.message(403, "The package must belong to your office.");
        }
        int duration = body.get("DURATION").getAsInt();
        if (duration < 5 || duration > 30) {
            return Reply.message(400, "The duration must be from 5 to 30 days.");
        }
        Date from = date(body.get("VALID_FROM").getAsString(), "yyyy-MM-dd");
        Date to = date(body.get("VALID_TO").getAsString(), "yyyy-MM-dd");
        if (from == null || to == null || to.before(from)) {
            return Reply.message(400, "The validity dates are wrong.");
        }
        boolean hotel = false, transport = false;
        for (JsonElement element : body.getAsJsonArray("AddedServices")) {
            JsonObject added = element.getAsJsonObject();
            JsonObject service = backend.row("services", "SERVICE_ID", added.get("ServiceId"));
            if (service == null || service.get("SERVICE_TYPE").getAsInt() != added.get("serviceTypeId").getAsInt()
                    || backend.row("cities", "CityId", added.get("FromCityID")) == null) {
                return Reply.message(400, "Unknown service or city.");
            }
            hotel |= service.get("SERVICE_TYPE").getAsInt() == HOTEL;
            transport |= service.get("SERVICE_TYPE").getAsInt() == TRANSPORT;
        }
        if (!hotel || !transport) {
            return Reply.message(400, "A package needs a hotel and a transport.");
        }
        JsonObject base = new JsonObject();
        int id = backend.nextId("basePackages", "PACKAGE_ID");
        base.addProperty("PACKAGE_ID", id);
        base.add("UO_ID", body.get("UO_ID"));
        base.add("PACKAGE_LA", body.get("PACKAGE_LA"));
        base.add("PACKAGE_AR", body.get("PACKAGE_LA"));
        base.addProperty("DURATION", duration);
        base.addProperty("VALID_FROM", iso(from));
        base.addProperty("VALID_TO", iso(to));
        for (String price : new String[]{"ADULT_PRICE", "CHILD_PRICE", "INFANT_PRICE", "CREATED_BY"}) {
            base.add(price, body.get(price));
        }
        base.addProperty("STATUS_ID", NEW);
        base.add("AddedServices", body.get("AddedServices"));
        backend.table("basePackages").add(base);
        return Reply.ok(new JsonPrimitive(id));
    }

    /**
     * ACTION 1 uploads (sends) a new row, 2 cancels an uploaded one, 3 deletes a new one. Rows that are not the
     * user's, or not in the state the action needs, are refused.
     */
    private static Reply action(Backend backend, String table, String idField, String id, String action,
                                java.util.function.Predicate<JsonObject> own) {
        for (Iterator<JsonElement> it = backend.table(table).iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (!row.get(idField).getAsString().equals(id)) {
                continue;
            }
            if (!own.test(row)) {
                return Reply.message(403, "This package is not yours.");
            }
            int status = row.get("STATUS_ID").getAsInt();
            if ("1".equals(action) && status == NEW) {
                row.addProperty("STATUS_ID", UPLOADED);
            } else if ("2".equals(action) && status == UPLOADED) {
                row.addProperty("STATUS_ID", CANCELLED);
            } else if ("3".equals(action) && status == NEW) {
                it.remove();
            } else {
                return Reply.message(400, "This action is not allowed in the package's state.");
            }
            return Reply.text(200, "\"true\"");
        }
        return Reply.message(404, "No such package.");
    }

    /** A sold row as the sold list reads it, with names of its agent, status and room type. */
    private static JsonObject soldRow(Backend backend, JsonObject sold) {
        JsonObject out = sold.deepCopy();
        JsonObject agent = backend.row("agents", "AgentCode", sold.get("EA_CODE"));
        out.add("EA_NAME_LA", agent.get("AgentLa"));
        out.add("EA_NAME_AR", agent.get("AgentAr"));
        JsonObject status = status(backend, sold.get("STATUS_ID"));
        out.add("STATUS_NAME_LA", status.get("NAME_LA"));
        out.add("STATUS_NAME_AR", status.get("NAME_AR"));
        JsonObject room = backend.row("roomTypes", "ROOM_TYPE", sold.get("ROOM_TYPE"));
        out.add("ROOM_TYPE_LA", room.get("NAME_LA"));
        out.add("ROOM_TYPE_AR", room.get("NAME_AR"));
        out.add("TEMPLATE_NAME", base(backend, sold).get("PACKAGE_LA"));
        return out;
    }

    /** For a UO: the external agents that one of its base packages was sold to. */
    private static Reply soldOfPackage(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("soldPackages")) {
            JsonObject sold = element.getAsJsonObject();
            if (sold.get("UA_UO_PACKAGE_ID").getAsString().equals(call.param("UaUoPackageID"))
                    && ownBase(backend, call).test(base(backend, sold))) {
                rows.add(soldRow(backend, sold));
            }
        }
        return Reply.ok(rows);
    }

    /** For an EA: the packages uploaded (sent) to its own external agent. */
    private static Reply acceptedOfAgent(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("soldPackages")) {
            JsonObject sold = element.getAsJsonObject();
            if (sold.get("EA_CODE").getAsString().equals(call.param("ExternalAgentID")) && ownSold(call, sold)
                    && sold.get("STATUS_ID").getAsInt() == UPLOADED) {
                rows.add(soldRow(backend, sold));
            }
        }
        return Reply.ok(rows);
    }

    private static Reply agentsOfCountry(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("agents")) {
            JsonObject agent = element.getAsJsonObject();
            if (agent.get("CountryId").getAsString().equals(call.param("CountryID"))) {
                JsonObject out = new JsonObject();
                out.add("EA_ID", agent.get("AgentCode"));
                out.add("EA_NAME_LA", agent.get("AgentLa"));
                out.add("EA_NAME_AR", agent.get("AgentAr"));
                rows.add(out);
            }
        }
        return Reply.ok(rows);
    }

    /** The prices and dates that a sale and a program are refused for (the message), or null. */
    private static String refusal(Call call, Date from, Date to) {
        if (call.intParam("PRICE_ADULT", -1) < 650 || call.intParam("PRICE_CHILD", -1) < 325 || call.intParam("PRICE_INFANT", -1) < 0) {
            return "The adult price must be at least 650 and the child price at least 325.";
        }
        if (from == null || to == null || to.before(from)) {
            return "The validity dates are wrong.";
        }
        return null;
    }

    /** A UO sells one of its uploaded base packages to an external agent. */
    private static Reply insertSold(Backend backend, Call call) {
        JsonObject base = backend.row("basePackages", "PACKAGE_ID", String.valueOf(call.param("UA_UO_PACKAGE_ID")));
        if (!ownBase(backend, call).test(base) || base.get("STATUS_ID").getAsInt() != UPLOADED) {
            return Reply.message(400, "Only your uploaded packages can be sold.");
        }
        if (backend.row("agents", "AgentCode", String.valueOf(call.param("EA_CODE"))) == null
                || backend.row("roomTypes", "ROOM_TYPE", String.valueOf(call.param("ROOM_TYPE"))) == null) {
            return Reply.message(400, "Unknown external agent or room type.");
        }
        Date from = date(call.param("FIRST_VALID_DATE"), "MM/dd/yyyy");
        Date to = date(call.param("LAST_VALID_DATE"), "MM/dd/yyyy");
        String refusal = refusal(call, from, to);
        if (refusal != null) {
            return Reply.message(400, refusal);
        }
        JsonObject sold = new JsonObject();
        sold.addProperty("UA_UOEA_PACKAGE_ID", backend.nextId("soldPackages", "UA_UOEA_PACKAGE_ID"));
        sold.add("UA_UO_PACKAGE_ID", base.get("PACKAGE_ID"));
        sold.addProperty("EA_CODE", call.intParam("EA_CODE", -1));
        sold.addProperty("ROOM_TYPE", call.intParam("ROOM_TYPE", -1));
        for (String price : new String[]{"PRICE_ADULT", "PRICE_CHILD", "PRICE_INFANT"}) {
            sold.addProperty(price, call.intParam(price, 0));
        }
        sold.addProperty("FIRST_VALID_DATE", iso(from));
        sold.addProperty("LAST_VALID_DATE", iso(to));
        sold.addProperty("STATUS_ID", NEW);
        backend.table("soldPackages").add(sold);
        return Reply.text(200, "\"true\"");
    }

    /** The EA programs of a package sold to the EA's agent. */
    private static Reply programs(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("eaPackages")) {
            JsonObject program = element.getAsJsonObject();
            if (program.get("UA_UOEA_PACKAGE_ID").getAsString().equals(call.param("UA_UOEA_PACKAGE_ID"))
                    && ownSold(call, backend.row("soldPackages", "UA_UOEA_PACKAGE_ID", program.get("UA_UOEA_PACKAGE_ID")))) {
                JsonObject out = program.deepCopy();
                JsonObject status = status(backend, program.get("STATUS_ID"));
                out.add("STATUS_LA", status.get("NAME_LA"));
                out.add("STATUS_AR", status.get("NAME_AR"));
                rows.add(out);
            }
        }
        return Reply.ok(rows);
    }

    /** An EA adds a program to a package sold (and uploaded) to its agent; errors answer 400 with error_description. */
    private static Reply insertProgram(Backend backend, Call call) {
        JsonObject sold = backend.row("soldPackages", "UA_UOEA_PACKAGE_ID",
                String.valueOf(call.param("UA_UOEA_PACKAGE_ID")));
        Date from = date(call.param("FIRST_VALID_DATE"), "MM/dd/yyyy");
        Date to = date(call.param("LAST_VALID_DATE"), "MM/dd/yyyy");
        String refusal = !ownSold(call, sold) || sold.get("STATUS_ID").getAsInt() != UPLOADED
                ? "Programs can only be added to packages sold to your agent."
                : !String.valueOf(call.param("TRANSPORTATION_TYPE")).matches("[123]") ? "Choose a transport type." : refusal(call, from, to);
        if (refusal != null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_request");
            error.addProperty("error_description", refusal);
            return Reply.json(400, error);
        }
        JsonObject program = new JsonObject();
        int id = backend.nextId("eaPackages", "UA_EA_PACKAGE_ID");
        program.addProperty("UA_EA_PACKAGE_ID", id);
        program.addProperty("EA_PACKAGE_ID", id);
        program.add("UA_UOEA_PACKAGE_ID", sold.get("UA_UOEA_PACKAGE_ID"));
        program.addProperty("TRANSPORTATION_TYPE", call.param("TRANSPORTATION_TYPE"));
        program.addProperty("FIRST_VALID_DATE", iso(from));
        program.addProperty("LAST_VALID_DATE", iso(to));
        for (String price : new String[]{"PRICE_ADULT", "PRICE_CHILD", "PRICE_INFANT"}) {
            program.addProperty(price, call.intParam(price, 0));
        }
        program.addProperty("PACKAGE_NAME", call.param("PACKAGE_NAME"));
        program.addProperty("CREATED_BY", call.param("Created_by"));
        program.addProperty("STATUS_ID", NEW);
        program.addProperty("INTERNATIONAL_TRANS_INCLUDED", Boolean.parseBoolean(call.param("INTERNATIONAL_TRANS_INCLUDED")));
        backend.table("eaPackages").add(program);
        return Reply.text(200, "\"true\"");
    }

    private static Date date(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setLenient(false);
        try {
            return text == null ? null : format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(date);
    }
}
