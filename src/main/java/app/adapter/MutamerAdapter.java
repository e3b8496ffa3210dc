/*
 * Shows a list of Mutamer records in a RecyclerView, with one row per record holding the passport
 * number, name, group name and an icon chosen from the transaction code. The adapter keeps the
 * caller's list by reference, and addMutamers appends pages to it and schedules a full refresh.
 * The context field is filled in onCreateViewHolder and then read by onBindViewHolder and by the
 * row click handler, which opens Mutamer_Details_Activity with the tapped record's id.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Mutamer_Details_Activity;

import app.model.Mutamer;

import java.util.List;

public class MutamerAdapter extends RecyclerView.Adapter<MutamerAdapter.MutamerViewHolder> {

    private List<Mutamer> mutamers;
    /**
     * Taken from the parent view in onCreateViewHolder, so it stays null until the first row has
     * been created; icon lookups and the click handler depend on it.
     */
    Context context;

    public MutamerAdapter(List mutamers) {
        this.mutamers = mutamers;

    }

    /**
     * Appends to the shared list, so the caller's list grows too. The refresh is posted on a
     * Handler bound to the calling thread's looper, so notifyDataSetChanged runs after the current
     * callback returns rather than inside it, and the calling thread must have a looper.
     */
    public void addMutamers(List<Mutamer> page) {
        mutamers.addAll(page);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MutamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_mutamers_result, parent, false);
        return new MutamerViewHolder(itemView);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MutamerViewHolder holder, final int position) {
        holder.passportNumberText.setText(mutamers.get(position).getPassportNumber());
        holder.nameText.setText(mutamers.get(position).getName());
        holder.groupNameText.setText(mutamers.get(position).getGroupName());
        //choose the icon by the transaction type
        if (mutamers.get(position).getTransaction().equals("1")) {
            //flight
            holder.transactionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.airplane, context.getTheme()));
        } else if (mutamers.get(position).getTransaction().equals("2")) {

            // Codes "2" and "0" both use the group2 drawable. A code outside 0 to 3 sets no
            // drawable, so a recycled row keeps the icon from its previous bind.
            holder.transactionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.group2, context.getTheme()));
        } else if (mutamers.get(position).getTransaction().equals("3")) {
            //home
            holder.transactionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.home, context.getTheme()));
        } else if (mutamers.get(position).getTransaction().equals("0")) {
            //default
            holder.transactionIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.group2, context.getTheme()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (mutamers == null)
            return 0;
        else
            return mutamers.size();
    }
    public class MutamerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView passportNumberText;
        TextView nameText;
        TextView groupNameText;
        ImageView transactionIcon;

        public MutamerViewHolder(View itemView) {
            super(itemView);
            passportNumberText = itemView.findViewById(R.id.mutamer_passport_number);
            nameText = itemView.findViewById(R.id.mutamer_name);
            groupNameText = itemView.findViewById(R.id.group_name);
            transactionIcon = itemView.findViewById(R.id.transaction);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // The position is NO_POSITION while a row is being removed or before a refresh has
            // been laid out, and such taps are ignored instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            intent = new Intent(context, Mutamer_Details_Activity.class);
            intent.putExtra("Mutamer_id", mutamers.get(position).getId());

            context.startActivity(intent);
        }
    }
}
