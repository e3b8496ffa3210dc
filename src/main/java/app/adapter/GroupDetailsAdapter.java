package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.search.forms.LocaleHelper;
import app.model.PassportRecordH;

import zenneria.com.babelomra.R;

import java.util.List;

// Adapter Class GroupDetails
public class GroupDetailsAdapter extends RecyclerView.Adapter<GroupDetailsAdapter.GroupDetailViewHolder> {
    Context context;
    private List<PassportRecordH> items;

    public GroupDetailsAdapter(List items,Context context) {
        this.items = items;
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(GroupDetailViewHolder groupDetailViewHolder, int position) {
        // String.valueOf keeps the int mutamer id from being read as a string resource id.
        groupDetailViewHolder.count.setText(String.valueOf(items.get(position).getMutamerId()));
        groupDetailViewHolder.passportNumber.setText(items.get(position).getPassportNumber());
        String lang = LocaleHelper.getSavedLanguage(context);
        // The literal text "null" marks a part as not yet set. A field whose value is that text is
        // treated the same way. Every getter must return a non-null string, since equals is called
        // on the result.
        String firstName = "null", fatherName = "null", grandFatherName = "null", lastName = "null";
        if (lang.equals("ar")) {
            firstName = items.get(position).getFirstNameAr();
            fatherName = items.get(position).getFatherNameAr();
            grandFatherName = items.get(position).getGrandFatherNameAr();
            lastName = items.get(position).getLastNameAr();

        }
        // Falls back to the second field set when the language is not Arabic or the Arabic first
        // name is "null". All four parts are replaced together.
        if (firstName.equals("null")) {
            firstName = items.get(position).getFirstNameLa();
            fatherName = items.get(position).getFatherNameLa();
            grandFatherName = items.get(position).getGrandFatherNameLa();
            lastName = items.get(position).getLastNameLa();
        }

        // Parts still "null" become empty, but the first name keeps "null" if both sources give it.
        // A first name "Ali" with all other parts "null" displays "Ali" followed by three spaces.
        if (fatherName.equals("null"))
            fatherName = "";
        if (grandFatherName.equals("null"))
            grandFatherName = "";
        if (lastName.equals("null"))
            lastName = "";
        groupDetailViewHolder.name.setText(firstName + " " + fatherName + " " + grandFatherName + " " + lastName);

    }

    @Override
    public GroupDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.group_details_item, viewGroup, false);

        return new GroupDetailViewHolder(itemView);
    }

    public class GroupDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView count;
        TextView passportNumber;
        TextView name;

        public GroupDetailViewHolder(View itemView) {
            super(itemView);

            count = (TextView) itemView.findViewById(R.id.group_detail_recyc_count);
            passportNumber = (TextView) itemView.findViewById(R.id.group_detail_recyc_passbortnum);
            name = (TextView) itemView.findViewById(R.id.group_detail_recyc_name);
            itemView.setOnClickListener(this);

        }


        /**
         * Rows take clicks but do nothing with them.
         */
        @Override
        public void onClick(View v) {
        }
    }
}
