/*
 * Runs the report screens end to end. Each test logs in as a role and may move visa issue dates
 * relative to today. It then opens a filter screen from home, fills its fields and searches. The
 * results screen's rows are read as column texts joined by "|" and compared with expected strings.
 * pick, search and rows are package-visible static helpers, and pickDate turns the number wheels
 * of the Hijri picker.
 */
package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static testsupport.Screens.fromHome;
import static testsupport.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import testsupport.BackendRule;
import zenneria.com.babelomra.R;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * issuedDaysAgo edits this rule's backend tables before any screen reads them.
     */
    @Rule
    public BackendRule rule = new BackendRule();

    /**
     * Column ids in the order of the expected strings: name, number, today, last day, two to seven
     * days back, the seven-day sum and the total.
     */
    private static final int[] DAILY_COLUMNS = {R.id.tv_name, R.id.tv_number, R.id.tv_today_count, R.id.tv_last_day,
            R.id.tv_two_day_count, R.id.tv_three_day_count, R.id.tv_four_day_count, R.id.tv_five_day_count,
            R.id.tv_six_day_count, R.id.tv_seven_day_count, R.id.tv_sum_seven, R.id.tv_total};
    /**
     * Number, name, past season, current season, average and growth, in that order.
     */
    private static final int[] COMPANY_COLUMNS = {R.id.tv_company_number, R.id.tv_company_name, R.id.tv_past_season,
            R.id.tv_current_season, R.id.tv_average, R.id.tv_growth};

    @Test
    public void dailyMofaReportByCompaniesForAllCountries() throws Exception {
        rule.login(BackendRule.UASP);
        // Dates are set relative to today, 0, 2 and 7 days back, so the day columns hold whenever
        // the test runs.
        issuedDaysAgo(880012, 0);
        issuedDaysAgo(880013, 2);
        issuedDaysAgo(880014, 7);
        DailyMofaReportActivity filter = (DailyMofaReportActivity) fromHome(R.id.btn_daily_mofa);
        pick(filter.et_report_type, "By companies");
        Activity results = search(filter, R.id.btn_search_mofa);

        // Safa's row counts the visa from two days back in its two-day column.
        assertEquals(List.of("Zamzam Umrah Operator|1|1|0|0|0|0|0|0|1|1|9", "Safa Umrah Operator|2|0|0|1|0|0|0|0|0|1|5"),
                rows(results, R.id.rv_daily_mofa_reports, DAILY_COLUMNS));
    }

    @Test
    public void dailyMofaReportByCountriesForOneCountry() throws Exception {
        rule.login(BackendRule.EA);
        issuedDaysAgo(880013, 2);
        DailyMofaReportActivity filter = (DailyMofaReportActivity) fromHome(R.id.btn_daily_mofa);
        // The country list arrives from the backend, so its adapter is awaited before a pick.
        BackendRule.waitFor(() -> filter.et_country_name.getAdapter() != null);
        pick(filter.et_report_type, "By countries");
        pick(filter.et_country_name, "Tunisia");
        Activity results = search(filter, R.id.btn_search_mofa);

        assertEquals(List.of("Tunisia|2|0|0|1|0|0|0|0|0|1|3"), rows(results, R.id.rv_daily_mofa_reports, DAILY_COLUMNS));
    }

    @Test
    public void companyPerformanceOfAllCompaniesBetweenTwoPickedSeasons() throws Exception {
        rule.login(BackendRule.UO);
        CompanyPreformanceActivity filter = (CompanyPreformanceActivity) fromHome(R.id.btn_company_performance);
        // The arguments are day, month and year; day 1 of month 9 of 1447 is written back as
        // 1/09/1447.
        pickDate(filter, R.id.tv_current_season_date_pickup, 1, 9, 1447);
        pickDate(filter, R.id.tv_past_season_date_pickup, 1, 9, 1446);
        assertEquals("1/09/1447", filter.tv_current_season_date.getText().toString());
        assertEquals("1/09/1446", filter.tv_past_season_date.getText().toString());
        Activity results = search(filter, R.id.btn_search_companies);

        // Average is the mean of both seasons, and growth is the change from the past season: for
        // Safa, (3 + 1) / 2 = 2.0 and (1 − 3) / 3 = −66.7%.
        assertEquals(List.of("1|Zamzam Umrah Operator|3|3|3.0|0.0%", "2|Safa Umrah Operator|3|1|2.0|-66.7%"),
                rows(results, R.id.rv_company_filter_result, COMPANY_COLUMNS));
    }

    @Test
    public void companyPerformanceInOneCountry() throws Exception {
        rule.login(BackendRule.UASP);
        CompanyPreformanceActivity filter = (CompanyPreformanceActivity) fromHome(R.id.btn_company_performance);
        BackendRule.waitFor(() -> filter.et_country_name.getAdapter() != null);
        pick(filter.et_country_name, "Morocco");
        pickDate(filter, R.id.tv_current_season_date_pickup, 1, 9, 1447);
        pickDate(filter, R.id.tv_past_season_date_pickup, 1, 9, 1446);
        Activity results = search(filter, R.id.btn_search_companies);

        // Counting Morocco only: (2 + 1) / 2 = 1.5 and (1 − 2) / 2 = −50.0%.
        assertEquals(List.of("2|Safa Umrah Operator|2|1|1.5|-50.0%"), rows(results, R.id.rv_company_filter_result, COMPANY_COLUMNS));
    }

    @Test
    public void companyPerformanceWithNoVisasShowsTheErrorLayout() throws Exception {
        rule.login(BackendRule.EA);
        CompanyPreformanceActivity filter = (CompanyPreformanceActivity) fromHome(R.id.btn_company_performance);
        BackendRule.waitFor(() -> filter.et_country_name.getAdapter() != null && filter.et_company_name.getAdapter() != null);
        pick(filter.et_company_name, "Zamzam Umrah Operator");
        pick(filter.et_country_name, "Morocco");
        Activity results = search(filter, R.id.btn_search_companies);

        // With no visas, the results show error_layout and lay out no rows.
        assertEquals(View.VISIBLE, results.findViewById(R.id.error_layout).getVisibility());
        assertEquals(List.of(), rows(results, R.id.rv_company_filter_result, COMPANY_COLUMNS));
    }

    /** Opens the label's Hijri picker, turns its wheels to the day and presses OK. */
    private static void pickDate(Activity filter, int label, int day, int month, int year) {
        filter.findViewById(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // A depth-first walk of the dialog's views finds the wheels in the order day, month, year,
        // which are indexes 0, 1 and 2.
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(2).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(0).setValue(day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // A NumberPicker is added without searching inside it; any other group is walked child by
        // child.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private void issuedDaysAgo(int mofaNo, int days) {
        for (JsonElement v : rule.backend.table("mofaVisas")) {
            JsonObject visa = v.getAsJsonObject();
            if (visa.get("MofaNo").getAsInt() == mofaNo) {
                // LocalDate prints as yyyy-MM-dd, so the value becomes that date at midnight, set
                // on each visa with this MofaNo.
                visa.addProperty("IssueDate", LocalDate.now().minusDays(days) + "T00:00:00");
            }
        }
    }

    /** Touches the field (which opens its list) and clicks the entry with that text. */
    static void pick(AutoCompleteTextView field, String text) {
        long now = SystemClock.uptimeMillis();
        // A touch down and up on the field opens its list, as a tap would.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // The first entry whose text matches is clicked; if none matches, the test fails.
            if (field.getAdapter().getItem(i).toString().equals(text)) {
                ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
                // The popup's list is laid out so that the clicked position has a row view when
                // performItemClick reports it.
                list.getListView().measure(0, 0);
                list.getListView().layout(0, 0, 1000, 2000);
                list.performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Presses the search button and starts the results screen with the intent that it sent. */
    static Activity search(Activity filter, int button) throws InterruptedException {
        Activity results = next(filter, button);
        // Rows are read only after the progress bar pb is hidden.
        BackendRule.waitFor(() -> results.findViewById(R.id.pb).getVisibility() == View.GONE);
        return results;
    }

    /** The shown rows, each as its columns' texts joined by "|". */
    static List<String> rows(Activity results, int list, int[] columns) {
        RecyclerView view = results.findViewById(list);
        // The list is measured without bounds and laid out at 2000 by 4000 px, so its rows become
        // child views; an empty list gives an empty result.
        view.measure(0, 0);
        view.layout(0, 0, 2000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int column : columns) {
                row.append(row.length() > 0 ? "|" : "").append(((TextView) view.getChildAt(i).findViewById(column)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
