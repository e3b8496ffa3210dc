/* Part of the backend stand-in (see Backend): the routes of company performance and daily MOFA reports. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Both reports count the visas of the "mofaVisas" table (CompanyId, CountryId, IssueDate) for the filters sent;
 * -1 means all. Names are the Latin ones.
 */
final class ReportApi {
    private ReportApi() {
    }

    static void register(Backend backend) {
        backend.route("Report/CompanyPerformance", call -> companyPerformance(backend, call));
        backend.route("Report/DailyMofaReport", call -> dailyMofaReport(backend, call));
    }

    /**
     * One row a company: its visas in the season (Hijri year) of CurrentDate from the season's start up to that
     * date, the same for PastDate, their average and the growth from past to current. Dates are Hijri d/MM/yyyy;
     * no CurrentDate means today, no PastDate the same day a Hijri year before CurrentDate. Companies with no
     * visa in either span are left out.
     */
    private static Reply companyPerformance(Backend backend, Call call) {
        int companyId = call.intParam("CompanyId", -1);
        int countryId = call.intParam("CountryId", -1);
        HijrahDate current;
        HijrahDate past;
        try {
            current = isBlank(call.param("CurrentDate")) ? HijrahDate.now() : hijri(call.param("CurrentDate"));
            past = isBlank(call.param("PastDate")) ? current.minus(1, ChronoUnit.YEARS) : hijri(call.param("PastDate"));
        } catch (RuntimeException e) {
            return Reply.message(400, "The date is not a Hijri date d/MM/yyyy.");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement c : backend.table("companies")) {
            JsonObject company = c.getAsJsonObject();
            int id = company.get("CompanyId").getAsInt();
            if (companyId != -1 && companyId != id) {
                continue;
            }
            int pastCount = 0;
            int currentCount = 0;
            for (JsonObject visa : visas(backend, "CompanyId", id, countryId)) {
                LocalDate issued = issueDate(visa);
                pastCount += inSeasonUpTo(issued, past) ? 1 : 0;
                currentCount += inSeasonUpTo(issued, current) ? 1 : 0;
            }
            if (pastCount == 0 && currentCount == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("CompanyNumber", id);
            row.addProperty("CompanyName", company.get("DescLa").getAsString());
            row.addProperty("PastSeason", pastCount);
            row.addProperty("CurrentSeason", currentCount);
            row.addProperty("Average", (pastCount + currentCount) / 2.0);
            row.addProperty("Growth", pastCount == 0 ? "-"
                    : String.format(Locale.US, "%.1f%%", (currentCount - pastCount) * 100.0 / pastCount));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /**
     * One row a company (ReportType 1, also when none is chosen) or a country (ReportType 2) with visas in the
     * CountryId filter: the visas issued today, on each of the seven days before, the sum of those seven days,
     * and all of them.
     */
    private static Reply dailyMofaReport(Backend backend, Call call) {
        boolean byCountry = call.intParam("ReportType", -1) == 2;
        int countryId = call.intParam("CountryId", -1);
        LocalDate today = LocalDate.now();
        JsonArray rows = new JsonArray();
        for (JsonElement e : backend.table(byCountry ? "countries" : "companies")) {
            JsonObject owner = e.getAsJsonObject();
            int id = owner.get(byCountry ? "CountryId" : "CompanyId").getAsInt();
            if (byCountry && countryId != -1 && countryId != id) {
                continue;
            }
            int[] days = new int[8];
            int total = 0;
            for (JsonObject visa : visas(backend, byCountry ? "CountryId" : "CompanyId", id, countryId)) {
                long ago = ChronoUnit.DAYS.between(issueDate(visa), today);
                if (ago >= 0 && ago < days.length) {
                    days[(int) ago]++;
                }
                total++;
            }
            if (total == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("Name", owner.get(byCountry ? "CountryLa" : "DescLa").getAsString());
            row.addProperty("Number", id);
            String[] names = {"TodayCount", "LastDayCount", "TwoDayCount", "ThreeDayCount", "FourDayCount",
                    "FiveDayCount", "SixDayCount", "SevenDayCount"};
            int sum = 0;
            for (int i = 0; i < days.length; i++) {
                row.addProperty(names[i], days[i]);
                sum += i > 0 ? days[i] : 0;
            }
            row.addProperty("SumSevenDays", sum);
            row.addProperty("Total", total);
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The visas whose field equals id, in the country (-1: any). */
    private static List<JsonObject> visas(Backend backend, String field, int id, int countryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement v : backend.table("mofaVisas")) {
            JsonObject visa = v.getAsJsonObject();
            if (visa.get(field).getAsInt() == id
                    && (countryId == -1 || visa.get("CountryId").getAsInt() == countryId)) {
                found.add(visa);
            }
        }
        return found;
    }

    private static LocalDate issueDate(JsonObject visa) {
        return LocalDate.parse(visa.get("IssueDate").getAsString().substring(0, 10));
    }

    /** Whether the day lies in the Hijri year of the date, on or before the date. */
    private static boolean inSeasonUpTo(LocalDate day, HijrahDate date) {
        LocalDate start = LocalDate.from(date.with(ChronoField.DAY_OF_YEAR, 1));
        return !day.isBefore(start) && !day.isAfter(LocalDate.from(date));
    }

    /** A Hijri d/MM/yyyy date; a day past the month's end (the calendars differ by a day) is its last day. */
    private static HijrahDate hijri(String text) {
        String[] parts = text.trim().split("/");
        HijrahDate month = HijrahDate.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), 1);
        if (Integer.parseInt(parts[0]) < 1) {
            throw new IllegalArgumentException(text);
        }
        return month.plus(Math.min(Integer.parseInt(parts[0]), month.lengthOfMonth()) - 1, ChronoUnit.DAYS);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
