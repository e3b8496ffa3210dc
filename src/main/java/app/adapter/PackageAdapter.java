/*
 * Drives the package list. onBindViewHolder fills eight text fields from a PassportRecordB, wires
 * the sold-program image to open Selled_program, and sets each action image's clickability and
 * alpha. PackageViewHolder attaches the cancel, upload and delete listeners once, each calling
 * sendAction with action code "2", "1" or "3". sendAction shows a progress dialog and posts the
 * code, package id and username with an Authorization header. On success it shows a dialog whose
 * dismissal opens Show_Packagas_Activity; on error it shows a toast. The context must be an
 * Activity, since the request callbacks cast it.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;
import app.model.PassportRecordB;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Selled_program;
import zenneria.com.babelomra.activity.Show_Packagas_Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

/**
 * Shows one record per row with four action images. Each record's status id decides which images
 * are enabled, and the view holder posts the actions to the server.
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
    Context context;
    /**
     * Alpha for images whose action is disabled for the row's status; fullAlpha is used for
     * enabled ones.
     */
    float dimmedAlpha = (float) 0.2;
    float fullAlpha = (float) 1.0;
    /**
     * Held as passed; both the bind code and the click handlers index into this same list.
     */
    private List<PassportRecordB> items;

    /**
     * context is cast to Activity when the request reads the session, and it backs the dialogs, so
     * an Activity must be passed here.
     */
    public PackageAdapter(List<PassportRecordB> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.basic_package_row, viewGroup, false);
        return new PackageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder packageViewHolder, final int position) {
        // Alternating backgrounds: even positions get the parsed color and odd ones white, so of
        // rows 0, 1 and 2 the first and third match. Both branches are set because holders are
        // recycled.
        if (position % 2 == 0) {
            packageViewHolder.itemView.setBackgroundColor(Color.parseColor("#F4F3F4"));
        } else {
            packageViewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
        packageViewHolder.packageName.setText(items.get(position).getPackageName());
        packageViewHolder.duration.setText(items.get(position).getDuration());
        packageViewHolder.fromDate.setText(items.get(position).getValidFrom());
        packageViewHolder.toDate.setText(items.get(position).getValidTo());
        packageViewHolder.status.setText(items.get(position).getStatus());


        packageViewHolder.adultPriceText.setText(items.get(position).getAdultPrice());
        packageViewHolder.childPriceText.setText(items.get(position).getChildPrice());
        packageViewHolder.infantPriceText.setText(items.get(position).getInfantPrice());


        // This listener is replaced on every bind and captures the bind-time position, unlike the
        // holder's action listeners, which read the position when clicked.
        packageViewHolder.selledProgramImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Selled_program.class);
                String lang = LocaleHelper.getSavedLanguage(context);
                // The extra is the package name in either language.
                if (lang.equals("ar")) {
                    intent.putExtra("basic_package", items.get(position).getPackageName());

                } else {
                    intent.putExtra("basic_package", items.get(position).getPackageName());

                }
                // The validity dates go out as from_date and to_date, the same values shown in the
                // row.
                intent.putExtra("from_date", items.get(position).getValidFrom());
                intent.putExtra("to_date", items.get(position).getValidTo());
                // The package id goes out as package_id, the same value sendAction posts as
                // pkg_id.
                intent.putExtra("package_id", items.get(position).getPackageId());
                // Started from the adapter's context; with an Activity context no new-task flag is
                // needed.
                context.startActivity(intent);
            }
        });


        // Verbose log of the status id and row position on every bind.
        Log.v("ADAPTERR", items.get(position).getStatusId() + "\n" + position);

        // Status 200 enables delete and upload. Status 0 enables cancel and the sold-program image.
        // Any other status disables all four. Every branch sets all four images because recycled
        // holders keep old state. This must run after the listener is set above, since setting a
        // listener makes the view clickable again.
        if (items.get(position).getStatusId() == 200) {
            packageViewHolder.deleteImage.setClickable(true);
            packageViewHolder.deleteImage.setAlpha(fullAlpha);
            packageViewHolder.uploadImage.setClickable(true);
            packageViewHolder.uploadImage.setAlpha(fullAlpha);
            packageViewHolder.cancelImage.setClickable(false);
            packageViewHolder.cancelImage.setAlpha(dimmedAlpha);
            packageViewHolder.selledProgramImage.setClickable(false);
            packageViewHolder.selledProgramImage.setAlpha(dimmedAlpha);
        } else if (items.get(position).getStatusId() == 0) {
            packageViewHolder.cancelImage.setClickable(true);
            packageViewHolder.cancelImage.setAlpha(fullAlpha);
            packageViewHolder.deleteImage.setClickable(false);
            packageViewHolder.deleteImage.setAlpha(dimmedAlpha);
            packageViewHolder.uploadImage.setClickable(false);
            packageViewHolder.uploadImage.setAlpha(dimmedAlpha);
            packageViewHolder.selledProgramImage.setClickable(true);
            packageViewHolder.selledProgramImage.setAlpha(fullAlpha);
        } else {
            packageViewHolder.deleteImage.setClickable(false);
            packageViewHolder.deleteImage.setAlpha(dimmedAlpha);
            packageViewHolder.uploadImage.setClickable(false);
            packageViewHolder.uploadImage.setAlpha(dimmedAlpha);
            packageViewHolder.cancelImage.setClickable(false);
            packageViewHolder.cancelImage.setAlpha(dimmedAlpha);
            packageViewHolder.selledProgramImage.setClickable(false);
            packageViewHolder.selledProgramImage.setAlpha(dimmedAlpha);
        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null; unlike GroupsAdapter there is no null check here.
        return items.size();
    }

    /**
     * The listeners are attached once here and read the row index from getAdapterPosition() only when clicked.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView packageName, duration, fromDate, toDate, status, adultPriceText, childPriceText, infantPriceText;
        /**
         * Only selledProgramImage gets its listener in onBindViewHolder; the other three get
         * theirs in the constructor below.
         */
        ImageView selledProgramImage, cancelImage, uploadImage, deleteImage;

        PackageViewHolder(View view) {
            super(view);
            packageName = (TextView) view.findViewById(R.id.bab_alumra_package_textview);
            duration = (TextView) view.findViewById(R.id.bab_alumra_duration_textview);
            fromDate = (TextView) view.findViewById(R.id.bab_alumra_from_date_textview);
            toDate = (TextView) view.findViewById(R.id.bab_alumra_to_date_textview);
            status = (TextView) view.findViewById(R.id.bab_alumra_status_textview);
            adultPriceText = (TextView) view.findViewById(R.id.bab_alumra_adult_textview);
            childPriceText = (TextView) view.findViewById(R.id.bab_alumra_kid_textview);
            infantPriceText = (TextView) view.findViewById(R.id.bab_alumra_baby_textview);
            selledProgramImage = (ImageView) view.findViewById(R.id.bab_alumra_selled_program_imageview);
            cancelImage = (ImageView) view.findViewById(R.id.bab_alumra_cancel_imageview);
            // Cancel posts action "2". The package id is read via getAdapterPosition() at click
            // time, so a row moved since binding still acts on its current record.
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction(items.get(getAdapterPosition()).getPackageId(), "2", getAdapterPosition());

                }
            });
            uploadImage = (ImageView) view.findViewById(R.id.bab_alumra_upload_imageview);

            // Upload posts action "1" for the clicked row's package.
            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction(items.get(getAdapterPosition()).getPackageId(), "1", getAdapterPosition());
                }
            });
            deleteImage = (ImageView) view.findViewById(R.id.bab_alumra_delete_imageview);
            // Delete posts action "3" for the clicked row's package.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAction(items.get(getAdapterPosition()).getPackageId(), "3", getAdapterPosition());
                }
            });

        }

        /**
         * Sends one action for one package: id becomes pkg_id and action becomes ACTION. The
         * outcome is reported only through dialogs and toasts; the list itself is not changed
         * here, and the success dialog sends the user to Show_Packagas_Activity.
         */
        void sendAction(final String id, final String action, final int position) {
            Log.d("accction", action);
            Log.d("accction", "" + id);

            // Shown before queuing; onResponse dismisses it first, before building the result
            // dialog.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.wait));
            progressDialog.show();
            // The endpoint is the api_base_url string resource followed by the fixed path, so the
            // resource must end with a slash.
            Request<String> request = new StringRequest(Request.Method.POST,
                    context.getString(R.string.api_base_url) + "api/Package/ACTIONS_PACKAGE", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    // The result dialog reuses the toast_dialog layout, with the title set to the
                    // thanks string and the body to the done string.
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.toast_dialog);
                    TextView body = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                    TextView titelTextView = (TextView) dialog.findViewById(R.id.tv_title);
                    titelTextView.setText(R.string.thanks);

                    Button dialogButton = (Button) dialog.findViewById(R.id.button);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Besides closing the dialog, the button opens Show_Packagas_Activity.
                            dialog.dismiss();
                            Intent intent = new Intent(context, Show_Packagas_Activity.class);
                            context.startActivity(intent);
                        }
                    });
                    body.setText(R.string.done);
                    // The key listener is attached after show(); it still applies to later key
                    // events.
                    dialog.show();
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            // Any key event, including back, dismisses the dialog and opens
                            // Show_Packagas_Activity, matching the button; returning false leaves
                            // the event unconsumed.
                            dialogInterface.dismiss();
                            Intent intent = new Intent(context, Show_Packagas_Activity.class);
                            context.startActivity(intent);
                            return false;
                        }
                    });

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError shows the no-connection toast; other errors the error toast.
                    // The progress dialog is dismissed for every error.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(context, R.string.Not_internet_connection,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.error,
                                Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes these pairs as the POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("ACTION", action);
                    params.put("pkg_id", id);
                    // The username comes from the stored session on each call, through an Activity
                    // cast of context.
                    params.put("username",UserSessionStore.getUserData((Activity) context).getUserName());


                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header value is the token type, a space and the access token; a type
                    // Bearer and token abc give "Bearer abc".
                    headers.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                    return headers;
                }

            };
            // Timeout 30000 ms, one retry, backoff multiplier 1.0. DefaultRetryPolicy adds timeout
            // times multiplier after a timeout, so the retry waits 60000 ms, for at most two
            // attempts in total.
            int socketTimeout = 30000;// 30 seconds
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                    1.0f);
            request.setRetryPolicy(policy);
            // The request goes on RequestManager's shared queue, with the application context,
            // while the dialogs above use the activity context.
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);

        }

    }

}
