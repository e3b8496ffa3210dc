/*
 * Shows a list of DailyReport records in RecyclerView rows built from the row_daily_mofa_report
 * layout. ReportViewHolder finds the twelve text views when a row is created. onBindViewHolder
 * refills all of them from the record at the bound position, so a recycled row never keeps values
 * from its previous record. The item count is the list's current size, read on each call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import report.DailyReport;

import zenneria.com.babelomra.R;

import java.util.List;

public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.ReportViewHolder> {
    List<DailyReport> items;
    Context context;

    public DailyReportAdapter(Context context, List<DailyReport> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        DailyReport report = items.get(position);
        holder.name.setText(report.getName());
        // Each numeric value is concatenated with "" so it is displayed as text; passing a bare
        // int to setText would treat it as a string resource id.
        holder.number.setText(report.getNumber() + "");
        holder.todayCount.setText(report.getTodayCount() + "");
        holder.lastDayCount.setText(report.getLastDayCount() + "");
        holder.twoDayCount.setText(report.getTwoDayCount() + "");
        holder.threeDayCount.setText(report.getThreeDayCount() + "");
        holder.fourDayCount.setText(report.getFourDayCount() + "");
        holder.fiveDayCount.setText(report.getFiveDayCount() + "");
        holder.sixDayCount.setText(report.getSixDayCount() + "");
        holder.sevenDayCount.setText(report.getSevenDayCount() + "");
        holder.sumSevenDays.setText(report.getSumSevenDays() + "");
        holder.total.setText(report.getTotal() + "");
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // row itself when it places it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_daily_mofa_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adding a column needs a field here, a lookup in the constructor below and a setText call
         * in onBindViewHolder.
         */
        TextView name, number, todayCount, lastDayCount, twoDayCount, threeDayCount, fourDayCount, fiveDayCount, sixDayCount, sevenDayCount, sumSevenDays, total;

        public ReportViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            number = (TextView) itemView.findViewById(R.id.tv_number);
            todayCount = (TextView) itemView.findViewById(R.id.tv_today_count);
            lastDayCount = (TextView) itemView.findViewById(R.id.tv_last_day);
            twoDayCount = (TextView) itemView.findViewById(R.id.tv_two_day_count);
            threeDayCount = (TextView) itemView.findViewById(R.id.tv_three_day_count);
            fourDayCount = (TextView) itemView.findViewById(R.id.tv_four_day_count);
            fiveDayCount = (TextView) itemView.findViewById(R.id.tv_five_day_count);
            sixDayCount = (TextView) itemView.findViewById(R.id.tv_six_day_count);
            sevenDayCount = (TextView) itemView.findViewById(R.id.tv_seven_day_count);
            sumSevenDays = (TextView) itemView.findViewById(R.id.tv_sum_seven);
            total = (TextView) itemView.findViewById(R.id.tv_total);
        }
    }
}
