package zenneria.com.babelomra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import testsupport.BackendRule;
import zenneria.com.babelomra.activity.common.Group_Activity;
import zenneria.com.babelomra.R;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static final int[] DAILY_COLUMNS = {R.id.tv_name, R.id.tv_number, R.id.tv_today_count, R.id.tv_last_day,
            R.id.tv_two_day_count, R.id.tv_three_day_count, R.id.tv_four_day_count, R.id.tv_five_day_count,
            R.id.tv_six_day_count, R.id.tv_seven_day_count, R.id.tv_sum_seven, R.id.tv_total};

    @Test
    public void dailyMofaReportByCompaniesForAllCountries() throws Exception {
        rule.login(BackendRule.UASP);
        issuedDaysAgo(880012, 0);
        issuedDaysAgo(880013, 2);
        issuedDaysAgo(880014, 7);
        DailyMofaReportActivity filter = (DailyMofaReportActivity) fromHome(R.id.btn_daily_mofa);
        pick(filter.et_report_type, "By companies");
        Activity results = search(filter, R.id.btn_search_mofa);

        assertEquals(List.of("Zamzam Umrah Operator|1|1|0|0|0|0|0|0|1|1|9", "Safa Umrah Operator|2|0|0|1|0|0|0|0|0|1|5"),
                rows(results, R.id.rv_daily_mofa_reports, DAILY_COLUMNS));
    }

    private void issuedDaysAgo(int mofaNo, int days) {
        for (JsonElement v : rule.backend.table("mofaVisas")) {
            JsonObject visa = v.getAsJsonObject();
            if (visa.get("MofaNo").getAsInt() == mofaNo) {
                visa.addProperty("IssueDate", LocalDate.now().minusDays(days) + "T00:00:00");
            }
        }
    }

    /** Touches the field (which opens its list) and picks the entry with that text. */
    static void pick(AutoCompleteTextView field, String text) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(text)) {
                field.setListSelection(i);
                field.performCompletion();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Presses the home screen's entry and starts the screen that it asks for. */
    static Activity fromHome(int entry) {
        return next(Robolectric.buildActivity(Group_Activity.class).setup().get(), entry);
    }

    /** Presses the search button and starts the results screen with the intent that it sent. */
    static Activity search(Activity filter, int button) throws InterruptedException {
        Activity results = next(filter, button);
        BackendRule.waitFor(() -> results.findViewById(R.id.pb).getVisibility() == View.GONE);
        return results;
    }

    private static Activity next(Activity from, int button) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown rows, each as its columns' texts joined by "|". */
    static List<String> rows(Activity results, int list, int[] columns) {
        RecyclerView view = results.findViewById(list);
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
