/* Part of the backend stand-in (see Backend): the routes of searches (groups, mutamers, ELM entries, vouchers) and their look-ups. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class SearchApi {
    private SearchApi() {
    }

    static void register(Backend backend) {
        backend.route("Lookup/GetGroupStatus", call -> Reply.ok(backend.table("groupStatuses")));
        backend.route("Lookup/GetCountry", call -> Reply.ok(backend.table("countries")));
        backend.route("Lookup/GetCompany", call -> Reply.ok(backend.table("companies")));
        backend.route("Lookup/GetAgent", call -> agents(backend, call));
        backend.route("Group/GroupList", call -> Reply.page(call, groups(backend, call)));
        backend.route("Group/MutamerList", call -> Reply.page(call, mutamers(backend, call)));
        backend.route("Group/ElmList", call -> Reply.page(call, elmEntries(backend, call)));
        backend.route("Group/GetVoucherByFilter", call -> vouchers(backend, call));
    }

    /** A filter value: absent, empty or "-1" means "all"; otherwise the value must equal the field's. */
    static boolean is(String filter, JsonElement value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equals("-1")
                || (value != null && !value.isJsonNull() && filter.trim().equalsIgnoreCase(value.getAsString()));
    }

    /** A text filter: absent, empty or "-1" means "all"; otherwise the field must contain it (any case). */
    static boolean has(String filter, JsonElement value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equals("-1")
                || (value != null && value.getAsString().toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT)));
    }

    /** A UO sees its own agents; the other user types see them all. */
    private static Reply agents(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("agents")) {
            JsonObject agent = element.getAsJsonObject();
            if (!"UO".equals(call.userField("UserType")) || is(call.userField("UoCode"), agent.get("UoCode"))) {
                rows.add(agent);
            }
        }
        return Reply.ok(rows);
    }

    /** The groups that the user may see and that the group filters (all named as the app sends them) let through. */
    private static JsonArray groups(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (StartApi.ownsGroup(call.user, group)
                    && is(call.param("P_GR_UO_CODE"), group.get("UoCode"))
                    && is(call.param("P_GR_EA_CODE"), group.get("EaCode"))
                    && is(call.param("P_GR_CODE"), group.get("GroupId"))
                    && is(call.param("P_GR_FROM_COUNTRY_ID"), group.get("CountryId"))
                    && is(call.param("P_GT_GR_STATE"), group.get("StateId"))
                    && has(call.param("P_GR_NAME"), group.get("GroupName"))
                    && is(call.param("P_GR_TPKG_UASP_CODE"), group.get("PackageId"))) {
                JsonObject state = backend.row("groupStatuses", "StateId", group.get("StateId"));
                JsonObject out = new JsonObject();
                out.add("GroupId", group.get("GroupId"));
                out.add("GroupName", group.get("GroupName"));
                out.add("GroupStateLa", state.get("DescLa"));
                out.add("GroupStateAr", state.get("DescAr"));
                rows.add(out);
            }
        }
        return rows;
    }

    /** The visible group of a mutamer, or null when the user may not see it. */
    private static JsonObject visibleGroup(Backend backend, Call call, JsonObject mutamer) {
        return GroupApi.ownGroup(backend, call, mutamer.get("GroupId").getAsString());
    }

    private static JsonArray mutamers(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("mutamers")) {
            JsonObject mutamer = element.getAsJsonObject();
            JsonObject group = visibleGroup(backend, call, mutamer);
            if (group != null
                    && is(call.param("P_M_UO_CODE"), group.get("UoCode"))
                    && is(call.param("P_M_MUTAMER_GROUP"), group.get("GroupId"))
                    && is(call.param("P_M_PASSPORT_NO"), mutamer.get("PassportNumber"))
                    && is(call.param("P_M_MOI_NUMBER"), mutamer.get("MoiNumber"))
                    && has(call.param("P_M_FULL_NAME"), mutamer.get("MutamerName"))) {
                JsonObject out = new JsonObject();
                out.add("MutamerId", mutamer.get("MutamerId"));
                out.add("PassportNumber", mutamer.get("PassportNumber"));
                out.add("MutamerName", mutamer.get("MutamerName"));
                out.add("GroupName", group.get("GroupName"));
                out.add("Flag", mutamer.get("Flag"));
                rows.add(out);
            }
        }
        return rows;
    }

    /** ELM entries of the visible mutamers; P_EE_ENTRY_DATE is MM/dd/yyyy (or -1). */
    private static JsonArray elmEntries(Backend backend, Call call) {
        String date = call.param("P_EE_ENTRY_DATE");
        String day = date == null || !date.matches("\\d\\d/\\d\\d/\\d{4}") ? null
                : date.substring(6) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5);
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("elmEntries")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject mutamer = backend.row("mutamers", "MutamerId", entry.get("MutamerId"));
            JsonObject group = mutamer == null ? null : visibleGroup(backend, call, mutamer);
            if (group != null
                    && is(call.param("P_EE_MOI_NUMBER"), mutamer.get("MoiNumber"))
                    && is(call.param("P_M_PASSPORT_NO"), mutamer.get("PassportNumber"))
                    && has(call.param("P_M_FULL_NAME"), mutamer.get("MutamerName"))
                    && is(call.param("P_GR_CODE"), group.get("GroupId"))
                    && is(call.param("P_GR_UO_CODE"), group.get("UoCode"))
                    && is(call.param("P_GR_EA_CODE"), group.get("EaCode"))
                    && (is(date, null) || entry.get("EntryDate").getAsString().startsWith(String.valueOf(day)))) {
                JsonObject out = new JsonObject();
                out.add("MOI", mutamer.get("MoiNumber"));
                out.add("EntryDate", entry.get("EntryDate"));
                out.add("MutamerName", mutamer.get("MutamerName"));
                out.add("PortLa", entry.get("PortLa"));
                out.add("PortAr", entry.get("PortAr"));
                rows.add(out);
            }
        }
        return rows;
    }

    /** Vouchers of the visible groups, not paged; no match is a 404 with a body. */
    private static Reply vouchers(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : backend.table("vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            JsonObject group = backend.row("groups", "GroupId", voucher.get("GroupId"));
            if (group != null && StartApi.ownsGroup(call.user, group)
                    && is(call.param("UO_CODE"), group.get("UoCode"))
                    && is(call.param("EA_CODE"), group.get("EaCode"))
                    && is(call.param("VoucherID"), voucher.get("VoucherId"))
                    && is(call.param("CountryID"), group.get("CountryId"))
                    && is(call.param("GroupID"), group.get("GroupId"))) {
                int count = 0;
                for (JsonElement m : backend.table("mutamers")) {
                    count += m.getAsJsonObject().get("GroupId").getAsString().equals(group.get("GroupId").getAsString()) ? 1 : 0;
                }
                JsonObject agent = backend.row("agents", "AgentCode", group.get("EaCode"));
                JsonObject country = backend.row("countries", "CountryId", group.get("CountryId"));
                JsonObject out = voucher.deepCopy();
                out.addProperty("NumMutamer", count);
                out.add("NameLa", agent.get("AgentLa"));
                out.add("NameAr", agent.get("AgentAr"));
                out.add("CountryLa", country.get("CountryLa"));
                out.add("CountryAr", country.get("CountryAr"));
                rows.add(out);
            }
        }
        return rows.size() == 0 ? Reply.message(404, "No data found.") : Reply.ok(rows);
    }
}
