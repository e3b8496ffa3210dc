/*
 * Binds a list of CompanyResult records to RecyclerView rows, one row per list entry.
 * onCreateViewHolder inflates the row layout with the constructor's context, and CompanyViewHolder
 * looks up the six text views once. onBindViewHolder then copies the record at the row's position
 * into them on every bind. The list reference is held as given, so the caller must notify the
 * adapter after changing it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import report.CompanyResult;

import zenneria.com.babelomra.R;

import java.util.List;

public class CompanyPerformanceAdapter extends RecyclerView.Adapter<CompanyPerformanceAdapter.CompanyViewHolder> {
    List<CompanyResult> items;
    Context context;

    public CompanyPerformanceAdapter(Context context, List<CompanyResult> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        CompanyResult result = items.get(position);
        // Appending "" turns the value into text, so a numeric getter result is shown as its
        // digits instead of going to the setText overload that takes a resource id.
        holder.companyNumber.setText(result.getCompanyNumber() + "");
        holder.companyName.setText(result.getCompanyName());
        holder.pastSeason.setText(result.getPastSeason() + "");
        holder.currentSeason.setText(result.getCurrentSeason() + "");
        holder.average.setText(result.getAverage() + "");
        holder.growth.setText(result.getGrowth());
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_company_preformance, parent, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView companyName, companyNumber, pastSeason, currentSeason, average, growth;

        public CompanyViewHolder(View itemView) {
            super(itemView);

            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            companyNumber = (TextView) itemView.findViewById(R.id.tv_company_number);
            pastSeason = (TextView) itemView.findViewById(R.id.tv_past_season);
            currentSeason = (TextView) itemView.findViewById(R.id.tv_current_season);
            average = (TextView) itemView.findViewById(R.id.tv_average);
            growth = (TextView) itemView.findViewById(R.id.tv_growth);
        }
    }
}
