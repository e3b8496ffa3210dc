/*
 * Renders a vertical list of titled sections, each row holding its own two-column grid of
 * PassportRecordG values. titles and sections are parallel lists indexed by the same position:
 * titles gives the row count and heading, and sections gives the grid content. Each bind builds a
 * fresh InnerHomeAdapter and GridLayoutManager for the row's nested RecyclerView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PassportRecordF;
import app.model.PassportRecordG;

import zenneria.com.babelomra.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    ArrayList<PassportRecordF> titles;
    ArrayList<ArrayList<PassportRecordG>> sections;
    public Context context;

    public HomeAdapter(Context context, ArrayList<ArrayList<PassportRecordG>> sections, ArrayList<PassportRecordF> titles) {
        this.sections = sections;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {

        // The divider is hidden only on the last section; with three sections, position 2 hides it
        // and positions 0 and 1 show it. Both branches are needed because a recycled holder keeps
        // the last visibility set.
        if (position == sections.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        PassportRecordF title = titles.get(position);

        holder.title.setText(title.getTitle());


        // Rebuilding the inner adapter on every bind replaces whatever a recycled holder showed
        // before; sections must have an entry for every title index or get throws.
        holder.innerAdapter = new InnerHomeAdapter(context, sections.get(position));
        holder.innerLayoutManager = new GridLayoutManager(context, 2);
        holder.innerList.setLayoutManager(holder.innerLayoutManager);
        holder.innerList.setItemAnimator(new DefaultItemAnimator());
        holder.innerList.setHasFixedSize(true);
        holder.innerList.setAdapter(holder.innerAdapter);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_home, viewGroup, false);


        return new HomeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private InnerHomeAdapter innerAdapter;
        private RecyclerView innerList;
        private RecyclerView.LayoutManager innerLayoutManager;
        private View divider;

        public HomeViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.home_row_title);

            innerList = (RecyclerView) view.findViewById(R.id.rv_internal);
            divider = view.findViewById(R.id.line_view);
        }


    }
}
