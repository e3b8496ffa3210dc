/*
 * Fills the nested grid cells of the home rows, one PassportRecordG per cell, showing its value
 * and type. HomeAdapter creates one instance per bound section and hands it that section's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PassportRecordG;

import zenneria.com.babelomra.R;

import java.util.Collections;
import java.util.List;

public class InnerHomeAdapter extends RecyclerView.Adapter<InnerHomeAdapter.InnerHomeViewHolder> {
    public Context context;
    /**
     * The empty-list default is overwritten by the constructor, so the count always comes from the
     * list passed in.
     */
    private List<PassportRecordG> items = Collections.emptyList();

    public InnerHomeAdapter(Context context, List<PassportRecordG> sections) {
        this.items = sections;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(InnerHomeViewHolder viewHolder, final int position) {

        PassportRecordG g = items.get(position);
        // Both text views are set on every bind so a recycled cell shows only this record.
        viewHolder.value.setText(g.getValue());
        viewHolder.type.setText(g.getType());


    }

    @Override
    public InnerHomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_home_inner, viewGroup, false);
        return new InnerHomeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InnerHomeViewHolder extends RecyclerView.ViewHolder {
        public TextView value;
        public TextView type;

        public InnerHomeViewHolder(final View itemView) {
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.home_row_inner_value);
            type = (TextView) itemView.findViewById(R.id.home_row_inner_type);
        }
    }
}
