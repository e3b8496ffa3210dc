/*
 * Lists GroupItem entries in rows and opens a details screen when a row is tapped.
 * onCreateViewHolder stores the parent's context in the shared context field. The holder's click
 * handler later uses that context to start Group_Details_Activity, passing the group value as the
 * "group_id" extra. addGroups appends to the held list and posts a full refresh.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.GroupItem;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Group_Details_Activity;

import java.util.List;

// Adapter Class Groups
public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.GroupViewHolder> {

    /**
     * Set only in onCreateViewHolder; a holder exists only after that call, so every click sees it
     * assigned.
     */
    Context context;
    private List<GroupItem> groups;

    /**
     * A null list is tolerated for counting, since getItemCount returns 0 for it.
     */
    public GroupsAdapter(List groups) {
        this.groups = groups;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context = viewGroup.getContext())
                .inflate(R.layout.row_groups_item, viewGroup, false);

        return new GroupViewHolder(itemView);
    }

    public void addGroups(List<GroupItem> data) {
        groups.addAll(data);
        // new Handler() binds to the calling thread's Looper, so addGroups must run on a thread
        // that has one; notifyDataSetChanged then runs after the current message finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
               notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (groups == null) ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder groupViewHolder, int position) {
        groupViewHolder.groupNumber.setText(groups.get(position).getValue());
        groupViewHolder.groupName.setText(groups.get(position).getSecondaryValue());
        groupViewHolder.status.setText(groups.get(position).getLabel());
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView groupNumber;
        TextView groupName;
        TextView status;

        public GroupViewHolder(View itemView) {
            super(itemView);

            groupNumber = (TextView) itemView.findViewById(R.id.group_number_data);
            groupName = (TextView) itemView.findViewById(R.id.group_name_data);
            status = (TextView) itemView.findViewById(R.id.Status_data);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned for a holder removed from the adapter or waiting for the
            // next layout pass, where groups.get(-1) would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }


            Intent intent = new Intent(context, Group_Details_Activity.class);
            intent.putExtra("group_id", groups.get(position).getValue());
            context.startActivity(intent);


        }
    }
}
