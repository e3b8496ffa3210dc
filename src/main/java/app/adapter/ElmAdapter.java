package app.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.ElmItem;
import zenneria.com.babelomra.R;

/**
 * Binds each ELM entry (a mutamer's entry into the country) to a row_elm_item row: the name, the
 * MOI number, the entry date and the port (the port only where the list carries one).
 */
public class ElmAdapter extends RecyclerView.Adapter<ElmAdapter.ElmViewHolder> {

    private List<ElmItem> entries;

    /** The list is kept by reference; addEntries appends to it. */
    public ElmAdapter(List entries) {
        this.entries = entries;
    }

    /** Appends a further page after the rows already shown. */
    public void addEntries(List<ElmItem> page) {
        entries.addAll(page);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ElmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_elm_item, parent, false);
        return new ElmViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ElmViewHolder holder, int position) {
        ElmItem entry = entries.get(position);
        holder.nameText.setText(entry.getValue());
        holder.moiText.setText(entry.getTertiaryText());
        holder.dateText.setText(entry.getSecondaryText());
        holder.portText.setText(entry.toString());
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public class ElmViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView moiText;
        TextView dateText;
        TextView portText;

        public ElmViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.elm_mutamer_name);
            moiText = itemView.findViewById(R.id.elm_moi_number);
            dateText = itemView.findViewById(R.id.elm_entry_date);
            portText = itemView.findViewById(R.id.elm_port);
        }
    }
}
