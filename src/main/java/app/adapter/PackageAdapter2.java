/*
 * Shows the service rows of a package being created, with names and cities in the saved language.
 * The screen passes its own list through setItems. A tap on a row's remove icon takes that row out
 * of the list, animates its removal and hands the row's duration and three prices to the hosting
 * Activity. That Activity is found by casting the view's context, so it must implement
 * OnTotalsChangedListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PassportRecordT;
import app.search.forms.LocaleHelper;

import zenneria.com.babelomra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The service rows of a package being created. Removing a row takes it out of the list (the screen's
 * own list) and reports that row's duration and prices to the screen, which implements
 * OnTotalsChangedListener.
 */
public class PackageAdapter2 extends RecyclerView.Adapter<PackageAdapter2.ServiceViewHolder> {

    /**
     * Receives the removed row's figures as ints, parsed from the row's strings.
     */
    public interface OnTotalsChangedListener {
        void onTotalsChanged(int duration, int adultPrice, int childPrice, int infantPrice);
    }

    /**
     * Starts as an empty list so getItemCount works before setItems; setItems keeps the caller's
     * list by reference, so removals here change the screen's list too.
     */
    private List<PassportRecordT> items = new ArrayList<>();
    private OnTotalsChangedListener listener;

    public void setItems(List<PassportRecordT> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context must implement OnTotalsChangedListener, or this cast throws
        // ClassCastException; it is set again each time a holder is created.
        listener = (OnTotalsChangedListener) parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        PassportRecordT row = items.get(position);
        // Any saved language other than "en" shows the Arabic names.
        boolean english = LocaleHelper.getSavedLanguage(holder.itemView.getContext()).equals("en");
        // Type, service and cities are kept in both languages; only rows with a to-city id (hotels)
        // show a to-city.
        holder.typeText.setText(english ? row.getServiceTypeNameEn() : row.getServiceTypeNameAr());
        holder.serviceText.setText(english ? row.getServiceNameEn() : row.getServiceNameAr());
        String toCity = english ? row.getToCityNameEn() : row.getToCityNameAr();
        // Example: from-city "Makkah" with a to-city id and to-city "Madinah" shows "Makkah -
        // Madinah"; with a null to-city id it shows only "Makkah".
        holder.citiesText.setText((english ? row.getFromCityNameEn() : row.getFromCityNameAr()) + (row.getToCityId() != null ? " - " + toCity : ""));
        // Example: duration 3 and prices 500, 300, 100 show as "3 | 500 / 300 / 100".
        holder.figuresText.setText(row.getDuration() + " | " + row.getAdultPrice() + " / " + row.getChildPrice() + " / " + row.getInfantPrice());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView typeText, serviceText, citiesText, figuresText;
        ImageView removeImage;

        ServiceViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.package_service_type);
            serviceText = view.findViewById(R.id.package_service_name);
            citiesText = view.findViewById(R.id.package_service_cities);
            figuresText = view.findViewById(R.id.package_service_figures);
            removeImage = view.findViewById(R.id.package_service_remove);
            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A row whose removal or layout is still pending has no position, so the tap
                    // is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is removed and the adapter told before the listener runs, so the
                    // list and the screen already agree when the totals are reported.
                    PassportRecordT row = items.remove(position);
                    notifyItemRemoved(position);
                    // Each figure must be an integer string; "" or "2.5" throws
                    // NumberFormatException after the row has already been removed.
                    listener.onTotalsChanged(Integer.parseInt(row.getDuration()), Integer.parseInt(row.getAdultPrice()),
                            Integer.parseInt(row.getChildPrice()), Integer.parseInt(row.getInfantPrice()));
                }
            });
        }
    }
}
