/*
 * Part of the backend stand-in (see Backend): the tafweej routes. The list of the user's tafweej; the
 * look-ups of the add form (carriers, ports and their terminals, flights by type and date; cities and nationalities
 * come from PackageApi's and MutamerApi's Lookup routes); the insert, which checks the fields that the tafweej's
 * type needs and answers "1" when it stored it, "0" when not.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class TafweejApi {
    /** Dates in the form's parameters (ASCII digits only, as a server's date parser takes them). */
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("MM/dd/uuuu");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");

    private TafweejApi() {
    }

    static void register(Backend backend) {
        backend.route("Tafweej/GetTransportations", call -> Reply.ok(items(backend.table("transportations"), null, 0,
                "TransportationNo", "NameLa", "NameAr", "ITEM_VALUE", "ITEM_NAME_LA", "ITEM_NAME_AR")));
        backend.route("Tafweej/GetPorts", call -> Reply.ok(items(backend.table("ports"), null, 0,
                "PortId", "PortLa", "PortAr", "PORT_ID", "PORT_NAME_LA", "PORT_NAME_AR")));
        backend.route("Tafweej/GetPortsTerminals", call -> Reply.ok(items(backend.table("portTerminals"), "PortId",
                call.intParam("PortID", -1), "TerminalId", "TerminalLa", "TerminalAr", "ITEM_VALUE", "ITEM_NAME_LA", "ITEM_NAME_AR")));
        backend.route("Tafweej/GetFlightDetailsByDate", call -> flights(backend, call));
        backend.route("Tafweej/GetTafweejList", call -> list(backend, call));
        backend.route("Tafweej/InsertTafweej", call -> insert(backend, call));
    }

    /** The rows (those whose filter field equals the value, when given) as {value, English, Arabic} under the API's names. */
    private static JsonArray items(JsonArray table, String filter, int value, String... names) {
        JsonArray items = new JsonArray();
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (filter == null || row.get(filter).getAsInt() == value) {
                JsonObject item = new JsonObject();
                for (int i = 0; i < 3; i++) {
                    item.add(names[i + 3], row.get(names[i]));
                }
                items.add(item);
            }
        }
        return items;
    }

    /** Flights of the type on the date whose number holds the typed number (spaces and case aside). */
    private static Reply flights(Backend backend, Call call) {
        LocalDate date = formDate(call.param("Flight_Date"));
        if (date == null) {
            return Reply.message(400, "The request is invalid.");
        }
        String number = compact(call.param("P_FLIGHT_NO"));
        JsonArray flights = new JsonArray();
        for (JsonElement e : backend.table("flights")) {
            JsonObject flight = e.getAsJsonObject();
            if (flight.get("FlightType").getAsInt() == call.intParam("Flight_Type", -1)
                    && LocalDateTime.parse(flight.get("FlightDate").getAsString(), DATE).toLocalDate().equals(date)
                    && compact(flight.get("FlightNo").getAsString()).contains(number)) {
                JsonObject item = new JsonObject();
                item.add("FLIGHT_NO", flight.get("FlightListId"));
                item.add("NAME_LA", flight.get("NameLa"));
                item.add("NAME_AR", flight.get("NameAr"));
                flights.add(item);
            }
        }
        return Reply.ok(flights);
    }

    /** The tafweej of the user's unit (UO code), newest first, with the names of what they refer to. */
    private static Reply list(Backend backend, Call call) {
        JsonArray rows = new JsonArray();
        JsonArray table = backend.table("tafweej");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject t = table.get(i).getAsJsonObject();
            if (!t.get("UoCode").getAsString().equals(call.userField("UoCode"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            names(row, "NT_NAME", find(backend, "nationalities", "NationalityId", t.get("NationalityId")), "Nationality");
            names(row, "FROM_CITY_NAME", find(backend, "cities", "CityId", t.get("FromCityId")), "City");
            names(row, "TO_CITY_NAME", find(backend, "cities", "CityId", t.get("ToCityId")), "City");
            names(row, "STATUS", find(backend, "tafweejStatuses", "StatusId", t.get("StatusId")), "Status");
            row.add("MT_FLIGHT_DATE", t.has("FlightDate") ? t.get("FlightDate") : JsonNull.INSTANCE);
            row.add("MT_NAME", t.get("TafweejName"));
            row.add("MT_TRIP_DATE", t.get("TripDate"));
            row.add("MT_TOTAL_MUTAMERS", t.get("MutamersCount"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static void names(JsonObject row, String name, JsonObject of, String prefix) {
        row.add(name, of.get(prefix + "Ar"));
        row.add(name + "_LA", of.get(prefix + "La"));
    }

    private static JsonObject find(Backend backend, String table, String key, JsonElement value) {
        return value == null ? null : backend.row(table, key, value.getAsString().trim());
    }

    /**
     * Stores a tafweej of type FDType (1 departure, 2 arrival, 3 internal transport, 4 tafweej to a hotel) when the
     * fields that its type needs are there and refer to known rows; the fields that the type does not use are ignored.
     */
    private static Reply insert(Backend backend, Call call) {
        int type = call.intParam("FDType", -1);
        JsonObject t = new JsonObject();
        boolean ok = type >= 1 && type <= 4 && call.userField("UoCode").equals(call.param("UOCode"));
        t.addProperty("UoCode", call.param("UOCode"));
        t.addProperty("FDType", type);
        ok &= text(call, t, "TafweejName", "TafweejName");
        t.addProperty("MutamersCount", call.intParam("MutamersCount", 0));
        ok &= t.get("MutamersCount").getAsInt() > 0;
        ok &= date(call, t, "TripDate", "TripDate");
        ok &= ref(backend, call, t, "NationalityID", "nationalities", "NationalityId", "NationalityId");
        ok &= ref(backend, call, t, "FromCityID", "cities", "CityId", "FromCityId");
        ok &= ref(backend, call, t, "ToCityID", "cities", "CityId", "ToCityId");
        if (type <= 3) {
            ok &= ref(backend, call, t, "TransportationNo", "transportations", "TransportationNo", "TransportationNo");
            t.addProperty("TransType", call.intParam("TransType", -1));
            ok &= t.get("TransType").getAsInt() >= 1 && t.get("TransType").getAsInt() <= 3;
            ok &= text(call, t, "BusNO", "BusNo") & text(call, t, "DriverName", "DriverName")
                    & text(call, t, "DriverMobile", "DriverMobile") & text(call, t, "MT_DRIVER_ID", "DriverId");
            ok &= ref(backend, call, t, "MT_DRIVER_NT_ID", "nationalities", "NationalityId", "DriverNationalityId");
        }
        if (type <= 2) {
            ok &= ref(backend, call, t, "FlightListID", "flights", "FlightListId", "FlightListId")
                    && find(backend, "flights", "FlightListId", t.get("FlightListId")).get("FlightType").getAsInt() == type;
            ok &= text(call, t, "FlightNo", "FlightNo") & date(call, t, "FlightDate", "FlightDate");
            ok &= ref(backend, call, t, "PortID", "ports", "PortId", "PortId")
                    & ref(backend, call, t, "TerminalID", "portTerminals", "TerminalId", "TerminalId");
            ok &= t.has("TerminalId") && t.has("PortId") && find(backend, "portTerminals", "TerminalId",
                    t.get("TerminalId")).get("PortId").getAsInt() == t.get("PortId").getAsInt();
        }
        if (type == 4) {
            ok &= text(call, t, "p_HOTEL_NAME", "HotelName") & text(call, t, "p_ADDRESS", "Address");
        }
        if (!ok) {
            return Reply.text(200, "\"0\"");
        }
        t.addProperty("TafweejId", backend.nextId("tafweej", "TafweejId"));
        t.addProperty("StatusId", 1);
        backend.table("tafweej").add(t);
        return Reply.text(200, "\"1\"");
    }

    private static boolean text(Call call, JsonObject t, String param, String field) {
        String value = call.param(param);
        t.addProperty(field, value == null ? "" : value.trim());
        return !t.get(field).getAsString().isEmpty();
    }

    private static boolean date(Call call, JsonObject t, String param, String field) {
        LocalDate date = formDate(call.param(param));
        if (date != null) {
            t.addProperty(field, date.atStartOfDay().format(DATE));
        }
        return date != null;
    }

    /** The parameter is the key of a row of the table: stored under the field as a number. */
    private static boolean ref(Backend backend, Call call, JsonObject t, String param, String table, String key, String field) {
        JsonObject row = find(backend, table, key, call.param(param) == null ? null : new JsonPrimitive(call.param(param)));
        if (row != null) {
            t.add(field, row.get(key));
        }
        return row != null;
    }

    private static LocalDate formDate(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text.trim(), FORM_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String compact(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "").toUpperCase();
    }
}
