/* Part of the backend stand-in (see Backend): the routes of group details and actions, add group, mutamer details, voucher details and cancel. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class GroupApi {
    /** Group states: an agent's group is incomplete (1) or pending (2) until the agent sends it to its operator (20). */
    static final int INCOMPLETE = 1, PENDING = 2, SENT_TO_MINISTRY = 3, SENT_TO_OPERATOR = 20;
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private GroupApi() {
    }

    static void register(Backend backend) {
        backend.route("Group/GroupDetails", call -> details(backend, call));
        backend.route("Group/GroupPendding", call -> action(backend, call, "GroupPendding"));
        backend.route("Group/GroupIncomplate", call -> action(backend, call, "GroupIncomplate"));
        backend.route("Group/GroupSend", call -> action(backend, call, "GroupSend"));
        backend.route("Group/GroupChangePKG", call -> changePackage(backend, call));
        backend.route("Lookup/GetPackage", call -> packages(backend, call));
        backend.route("Lookup/GetEmbassy", call -> embassies(backend, call));
        backend.route("Group/AddGroup", call -> addGroup(backend, call));
        backend.route("Group/MutamerDetails", call -> mutamerDetails(backend, call));
        backend.route("Group/CancelVoucher", call -> cancelVoucher(backend, call));
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "null" : value.getAsString();
    }

    /** The group the user may see, by its code; null when there is none. */
    static JsonObject ownGroup(Backend backend, Call call, String code) {
        JsonObject group = code == null ? null : backend.row("groups", "GroupId", code.trim());
        return group != null && StartApi.ownsGroup(call.user, group) ? group : null;
    }

    /** The group code of an action's body, one form field with an empty name holding {"P_GR_CODE":"..."}. */
    private static String bodyGroupCode(Call call) {
        try {
            return JsonParser.parseString(call.param("")).getAsJsonObject().get("P_GR_CODE").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** GET Group/GroupDetails?P_GR_CODE=: the group with its embassy, package and mutamers. */
    private static Reply details(Backend backend, Call call) {
        JsonObject group = ownGroup(backend, call, call.param("P_GR_CODE"));
        if (group == null) {
            return Reply.message(404, "No group was found with this code.");
        }
        JsonObject embassy = backend.row("embassies", "EmbassyId", text(group, "EmbassyId"));
        JsonObject pkg = backend.row("groupPackages", "PACKAGE_ID", text(group, "PackageId"));
        JsonObject details = new JsonObject();
        details.add("GroupId", group.get("GroupId"));
        details.addProperty("GroupName", text(group, "GroupName"));
        details.addProperty("GT_GR_STATE", text(group, "StateId"));
        details.addProperty("EA_Code", text(group, "EaCode"));
        details.addProperty("Embassy_La", text(embassy, "EmbassyLa"));
        details.addProperty("Embassy_Ar", text(embassy, "EmbassyAr"));
        details.addProperty("Note", text(group, "Note"));
        details.addProperty("ExpectedArrivalDate", text(group, "ArrivalDate"));
        details.addProperty("ExpectedDepartureDate", text(group, "DepartureDate"));
        details.add("PackageId", group.get("PackageId"));
        details.addProperty("PackageLa", text(pkg, "PACKAGE_LA"));
        details.addProperty("PackageAr", text(pkg, "PACKAGE_AR"));
        details.addProperty("EntryType", text(pkg, "ENTRY_TYPE"));
        details.addProperty("Duration", pkg == null ? 0 : pkg.get("DURATION").getAsInt());
        details.addProperty("PriceAdult", pkg == null ? 0 : pkg.get("PRICE_ADULT").getAsInt());
        details.addProperty("PriceChild", pkg == null ? 0 : pkg.get("PRICE_CHILD").getAsInt());
        details.addProperty("PriceInfant", pkg == null ? 0 : pkg.get("PRICE_INFANT").getAsInt());
        JsonArray mutamers = new JsonArray();
        for (JsonElement element : backend.table("mutamers")) {
            JsonObject mutamer = element.getAsJsonObject();
            if (mutamer.get("GroupId").getAsInt() != group.get("GroupId").getAsInt()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("MutamerId", mutamer.get("MutamerId"));
            for (String field : new String[]{"FirstNameAr", "FirstNameLa", "FatherAr", "FatherLa", "GrandFatherAr",
                    "GrandFatherLa", "LastNameAr", "LastNameLa"}) {
                item.addProperty(field, text(mutamer, field));
            }
            item.addProperty("PassportNo", text(mutamer, "PassportNumber"));
            mutamers.add(item);
        }
        details.add("GroupMutamer", mutamers);
        return Reply.ok(details);
    }

    /**
     * POST Group/GroupPendding, GroupIncomplate, GroupSend: an agent sends its incomplete or pending group to
     * its operator (Pendding); the operator, for a group sent to it, holds it pending (Pendding), returns it
     * to the agent as incomplete (Incomplate) or sends it to the ministry (Send).
     */
    private static Reply action(Backend backend, Call call, String action) {
        JsonObject group = ownGroup(backend, call, bodyGroupCode(call));
        if (group == null) {
            return Reply.message(404, "No group was found with this code.");
        }
        int state = group.get("StateId").getAsInt();
        boolean agent = "EA".equals(call.userField("UserType"));
        boolean operator = "UO".equals(call.userField("UserType"));
        int next = -1;
        if ("GroupPendding".equals(action) && agent && (state == INCOMPLETE || state == PENDING)) {
            next = SENT_TO_OPERATOR;
        } else if (operator && state == SENT_TO_OPERATOR) {
            next = "GroupPendding".equals(action) ? PENDING : "GroupIncomplate".equals(action) ? INCOMPLETE : SENT_TO_MINISTRY;
        }
        if (next < 0) {
            return Reply.message(400, "The group can't take this action in its present state.");
        }
        group.addProperty("StateId", next);
        return Reply.text(200, "true");
    }

    /** POST Group/GroupChangePKG, form GroupId, PackageId, ArrivalData, DepatureDate (MM/dd/yyyy): by the operator. */
    private static Reply changePackage(Backend backend, Call call) {
        JsonObject group = ownGroup(backend, call, call.param("GroupId"));
        if (group == null) {
            return Reply.message(404, "No group was found with this code.");
        }
        if (!"UO".equals(call.userField("UserType")) || group.get("StateId").getAsInt() != SENT_TO_OPERATOR) {
            return Reply.message(400, "The group's package can't be changed in its present state.");
        }
        JsonObject pkg = backend.row("groupPackages", "PACKAGE_ID", String.valueOf(call.param("PackageId")));
        if (pkg == null || !text(pkg, "EA_CODE").equals(text(group, "EaCode"))) {
            return Reply.message(400, "The package is not offered to the group's agent.");
        }
        LocalDate arrival, departure;
        try {
            arrival = LocalDate.parse(String.valueOf(call.param("ArrivalData")), FORM_DATE);
            departure = LocalDate.parse(String.valueOf(call.param("DepatureDate")), FORM_DATE);
        } catch (DateTimeParseException e) {
            return Reply.message(400, "The dates must be MM/dd/yyyy.");
        }
        if (departure.isBefore(arrival)) {
            return Reply.message(400, "The departure date is before the arrival date.");
        }
        group.add("PackageId", pkg.get("PACKAGE_ID"));
        group.addProperty("ArrivalDate", arrival + "T00:00:00");
        group.addProperty("DepartureDate", departure + "T00:00:00");
        return Reply.text(200, "true");
    }

    /** GET Lookup/GetPackage?P_EA_CODE=: the packages offered to an agent (without the code, the signed-in agent). */
    private static Reply packages(Backend backend, Call call) {
        String eaCode = call.param("P_EA_CODE") != null ? call.param("P_EA_CODE") : call.userField("ExternalAgentId");
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("groupPackages")) {
            JsonObject pkg = element.getAsJsonObject();
            if (text(pkg, "EA_CODE").equals(eaCode)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"PACKAGE_ID", "DURATION", "PACKAGE_LA", "PACKAGE_AR"}) {
                    item.add(field, pkg.get(field));
                }
                rows.add(item);
            }
        }
        return Reply.ok(rows);
    }

    /** GET Lookup/GetEmbassy: the embassies; an agent gets those of its own country. */
    private static Reply embassies(Backend backend, Call call) {
        JsonObject agent = backend.row("agents", "AgentCode", call.userField("ExternalAgentId"));
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("embassies")) {
            JsonObject embassy = element.getAsJsonObject();
            if (!"EA".equals(call.userField("UserType")) || agent != null && text(embassy, "CountryId").equals(text(agent, "CountryId"))) {
                rows.add(embassy);
            }
        }
        return Reply.ok(rows);
    }

    /** POST Group/AddGroup, JSON {groupName, embassyId, packageId, arrivalDate yyyy-MM-dd, reservationNo}: by an agent. */
    private static Reply addGroup(Backend backend, Call call) {
        JsonObject agent = backend.row("agents", "AgentCode", call.userField("ExternalAgentId"));
        if (!"EA".equals(call.userField("UserType")) || agent == null) {
            return Reply.message(403, "Only an external agent can add a group.");
        }
        JsonObject request = call.jsonObject();
        String name = request.has("groupName") ? request.get("groupName").getAsString().trim() : "";
        JsonObject embassy = backend.row("embassies", "EmbassyId", text(request, "embassyId"));
        JsonObject pkg = backend.row("groupPackages", "PACKAGE_ID", text(request, "packageId"));
        if (name.isEmpty()) {
            return Reply.message(400, "The group name is required.");
        }
        if (embassy == null || embassy.get("Status").getAsInt() != 0) {
            return Reply.message(400, "The embassy is not active.");
        }
        if (pkg == null || !text(pkg, "EA_CODE").equals(text(agent, "AgentCode"))) {
            return Reply.message(400, "The package is not offered to this agent.");
        }
        LocalDate arrival;
        try {
            arrival = LocalDate.parse(text(request, "arrivalDate"));
        } catch (DateTimeParseException e) {
            return Reply.message(400, "The arrival date must be yyyy-MM-dd.");
        }
        JsonObject group = new JsonObject();
        group.addProperty("GroupId", backend.nextId("groups", "GroupId"));
        group.addProperty("GroupName", name);
        group.addProperty("StateId", INCOMPLETE);
        group.add("UoCode", agent.get("UoCode"));
        group.add("EaCode", agent.get("AgentCode"));
        group.add("CountryId", agent.get("CountryId"));
        group.add("PackageId", pkg.get("PACKAGE_ID"));
        group.addProperty("ArrivalDate", arrival + "T00:00:00");
        group.addProperty("DepartureDate", arrival.plusDays(pkg.get("DURATION").getAsInt()) + "T00:00:00");
        group.add("EmbassyId", embassy.get("EmbassyId"));
        group.addProperty("Note", "");
        group.addProperty("ReservationNo", text(request, "reservationNo"));
        backend.table("groups").add(group);
        JsonObject answer = new JsonObject();
        answer.add("GroupId", group.get("GroupId"));
        return Reply.ok(answer);
    }

    /** GET Group/MutamerDetails?P_M_SERIAL_NO=: a mutamer of a group the user may see, with its group's names. */
    private static Reply mutamerDetails(Backend backend, Call call) {
        JsonObject mutamer = backend.row("mutamers", "MutamerId", String.valueOf(call.param("P_M_SERIAL_NO")).trim());
        JsonObject group = mutamer == null ? null : ownGroup(backend, call, text(mutamer, "GroupId"));
        if (group == null) {
            return Reply.message(404, "No mutamer was found with this number.");
        }
        JsonObject nationality = backend.row("nationalities", "NationalityId", text(mutamer, "NationalityId"));
        JsonObject passportType = backend.row("passportTypes", "PassportType", text(mutamer, "PassportType"));
        JsonObject operator = backend.row("companies", "CompanyId", text(group, "UoCode"));
        JsonObject agent = backend.row("agents", "AgentCode", text(group, "EaCode"));
        JsonObject pkg = backend.row("groupPackages", "PACKAGE_ID", text(group, "PackageId"));
        JsonObject details = new JsonObject();
        details.add("MutamerId", mutamer.get("MutamerId"));
        details.addProperty("MutamerName", text(mutamer, "MutamerName"));
        details.addProperty("DOB", text(mutamer, "DOB"));
        details.addProperty("PassportNumber", text(mutamer, "PassportNumber"));
        details.addProperty("NationalityLa", text(nationality, "NationalityLa"));
        details.addProperty("NationalityAr", text(nationality, "NationalityAr"));
        details.addProperty("PassportTypeLa", text(passportType, "DescLa"));
        details.addProperty("PassportTypeAr", text(passportType, "DescAr"));
        details.addProperty("GroupName", text(group, "GroupName"));
        details.addProperty("Package", text(pkg, "PACKAGE_LA"));
        details.addProperty("UO_La", text(operator, "DescLa"));
        details.addProperty("UO_Ar", text(operator, "DescAr"));
        details.addProperty("EA_La", text(agent, "AgentLa"));
        details.addProperty("EA_Ar", text(agent, "AgentAr"));
        details.addProperty("MOFA_No", text(mutamer, "MofaNo"));
        details.addProperty("VISA_No", text(mutamer, "VisaNo"));
        details.addProperty("MOI_No", text(mutamer, "MoiNumber"));
        return Reply.ok(details);
    }

    /** POST Group/CancelVoucher, body {"P_GR_CODE":"..."}: an agent or operator cancels its group's voucher. */
    private static Reply cancelVoucher(Backend backend, Call call) {
        JsonObject group = ownGroup(backend, call, bodyGroupCode(call));
        if (group == null || !"EA".equals(call.userField("UserType")) && !"UO".equals(call.userField("UserType"))) {
            return Reply.message(404, "No group was found with this code.");
        }
        int cancelled = 0;
        for (JsonElement element : backend.table("vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            if (text(voucher, "GroupId").equals(text(group, "GroupId")) && text(voucher, "CancelStatus").equals("null")) {
                voucher.addProperty("CancelStatus", "Cancelled by " + call.userField("UserName"));
                voucher.addProperty("VoucherStatusLa", "Cancelled");
                voucher.addProperty("VoucherStatusAr", "ملغاة");
                cancelled++;
            }
        }
        return cancelled == 0 ? Reply.message(400, "The group has no voucher to cancel.") : Reply.text(200, "true");
    }
}
