/*
 * Shows tafwij records in a RecyclerView, one row each with the name, mutamer count, nationality,
 * from and to cities, status, flight date and transport date. onCreateViewHolder stores the
 * parent's context, and onBindViewHolder then uses it to read the saved language and pick English
 * or Arabic text for the translated fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;

import app.model.Tafwij;
import app.search.forms.LocaleHelper;

import java.util.List;

public class TafwijAdapter extends RecyclerView.Adapter<TafwijAdapter.TafwijViewHolder> {

    /**
     * Kept by reference from the constructor's raw List; getItemCount shows a null list as zero
     * rows.
     */
    private List<Tafwij> items;
    /**
     * Set in onCreateViewHolder and read by onBindViewHolder for the saved language, so binding
     * relies on a holder having been created first.
     */
    Context context;

    public TafwijAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (this.items == null)
            return 0;
        else
            return this.items.size();
    }

    @Override
    public void onBindViewHolder(TafwijViewHolder holder, int position) {
        // Each bind overwrites every text field, so nothing from a recycled row's earlier data
        // remains.
        holder.tfwijNameText.setText(items.get(position).getName());
        holder.mutamerCountText.setText(items.get(position).getMutamerCount());
        // Only a saved language of "en" selects the English nationality, cities and status; any
        // other value, such as "ar" or "fr", gets the Arabic fields. The name, count and dates
        // have a single version for both.
        if (LocaleHelper.getSavedLanguage(context).equals("en")) {
            holder.nationalityText.setText(items.get(position).getNationalityEn());
            holder.fromCityText.setText(items.get(position).getFromCityEn());
            holder.toCityText.setText(items.get(position).getToCityEn());
            holder.statusText.setText(items.get(position).getStatusEn());
        } else {
            holder.nationalityText.setText(items.get(position).getNationalityAr());
            holder.fromCityText.setText(items.get(position).getFromCityAr());
            holder.toCityText.setText(items.get(position).getToCityAr());
            holder.statusText.setText(items.get(position).getStatusAr());
        }
        holder.flightDateText.setText(items.get(position).getFlightDate());
        holder.transportDateText.setText(items.get(position).getTransportDate());
    }

    @Override
    public TafwijViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tafwij_result, parent, false);
        return new TafwijViewHolder(itemView);
    }

    public class TafwijViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tfwijNameText;
        TextView mutamerCountText;
        TextView nationalityText;
        TextView fromCityText;
        TextView toCityText;
        TextView flightDateText;
        TextView transportDateText;
        TextView statusText;

        public TafwijViewHolder(View itemView) {
            super(itemView);
            tfwijNameText = itemView.findViewById(R.id.tfwij_name);
            mutamerCountText = itemView.findViewById(R.id.mutamer_count);
            nationalityText = itemView.findViewById(R.id.natoinality);
            fromCityText = itemView.findViewById(R.id.from_city);
            toCityText = itemView.findViewById(R.id.to_city);
            flightDateText = itemView.findViewById(R.id.flight_date);
            transportDateText = itemView.findViewById(R.id.transport_date);
            statusText = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
