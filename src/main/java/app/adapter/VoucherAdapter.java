/*
 * Shows a list of vouchers, one row each with id, mutamer count, issue date, group id and status.
 * The list is kept by reference and read at bind and tap time. Tapping a row opens the
 * invoice_record_detail screen with the voucher's id and group id as extras. The context used to
 * start it is taken from the parent when holders are created.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.VoucherItem;
import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.invoice_record_detail;

/**
 * Binds each voucher to a row_voucher_item row. Only the status of the saved language is filled
 * in by the lists, so the row shows whichever of the two is set. Tapping a row opens the voucher's
 * details.
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    private List<VoucherItem> vouchers;
    /**
     * Set in onCreateViewHolder; the click handler needs it to start the detail screen, so no tap
     * can happen before a holder exists.
     */
    Context context;

    /**
     * A null list is allowed and shows no rows.
     */
    public VoucherAdapter(List vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_voucher_item, parent, false);
        return new VoucherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        VoucherItem voucher = vouchers.get(position);
        holder.voucherIdText.setText(voucher.getVoucherId());
        holder.mutamerCountText.setText(voucher.getMutamerCount());
        holder.issueDateText.setText(voucher.getIssueDate());
        holder.groupIdText.setText(voucher.getGroupId());
        // The Arabic status wins whenever it is non-null; the Latin one shows only when the Arabic
        // one is null.
        holder.statusText.setText(voucher.getStatusAr() != null ? voucher.getStatusAr() : voucher.getStatusLa());
    }

    @Override
    public int getItemCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView voucherIdText;
        TextView mutamerCountText;
        TextView issueDateText;
        TextView groupIdText;
        TextView statusText;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            voucherIdText = itemView.findViewById(R.id.voucher_id);
            mutamerCountText = itemView.findViewById(R.id.voucher_mutamer_count);
            issueDateText = itemView.findViewById(R.id.voucher_issue_date);
            groupIdText = itemView.findViewById(R.id.voucher_group_id);
            statusText = itemView.findViewById(R.id.voucher_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The voucher is looked up at tap time, so the row's current position in the list
            // decides which voucher opens.
            VoucherItem voucher = vouchers.get(getAdapterPosition());
            Intent intent = new Intent(context, invoice_record_detail.class);
            // The detail screen gets the voucher id under "voucher_id" and the group id under
            // "group_id".
            intent.putExtra("voucher_id", voucher.getVoucherId());
            intent.putExtra("group_id", voucher.getGroupId());
            context.startActivity(intent);
        }
    }
}
