/*
 * Lists sold packages in a RecyclerView, showing the name and status in Arabic or English, dates,
 * prices and room type. Each row has icons to cancel, upload or delete the package, or to open its
 * UmraPrograms list. Which icons appear is decided once per holder from the session user's type,
 * while onBindViewHolder enables or dims the action icons from each row's status code. The action
 * icons call sendPackageAction, which posts the action and, on success, shows a confirmation
 * dialog that finishes the hosting activity and restarts Selled_program.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.Selled_program;
import zenneria.com.babelomra.activity.UmraPrograms;

import app.model.SelledProgram;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelledProgramAdapter extends RecyclerView.Adapter<SelledProgramAdapter.SelledProgramViewHolder> {


    /**
     * Kept by reference from the constructor's raw List; getItemCount reports a null list as zero
     * rows.
     */
    private List<SelledProgram> programs;
    Context context;
    /**
     * Alpha for an enabled icon, while dimAlpha (0.2) is used for a disabled one.
     */
    float fullAlpha = 1;
    float dimAlpha = 0.2f;

    public SelledProgramAdapter(List programs, Context context) {
        this.programs = programs;
        this.context = context;
    }


    @Override
    public SelledProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        // The context has already been reassigned from the parent before the holder is built,
        // because the holder constructor casts it to Activity to read the user type.
        View itemView = LayoutInflater.from(context).inflate(R.layout.selled_program_row, parent, false);
        return new SelledProgramAdapter.SelledProgramViewHolder(itemView);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SelledProgramViewHolder holder, final int position) {
        //set the name. If arabic then use the arabic name
        if (LocaleHelper.getSavedLanguage(context).equals("ar")) {
            // Only a saved language of "ar" picks the Arabic name and status. Any other value,
            // English included, shows the English ones.
            holder.nameText.setText(programs.get(position).getEaNameAr());
            holder.statusText.setText(programs.get(position).getStatusNameAr());
        } else {
            holder.nameText.setText(programs.get(position).getEaNameEn());
            holder.statusText.setText(programs.get(position).getStatusNameEn());
        }
        holder.fromDateText.setText(programs.get(position).getFromDate());
        holder.toDateText.setText(programs.get(position).getToDate());
        holder.adultText.setText(programs.get(position).getAdultPrice());
        holder.kidText.setText(programs.get(position).getChildPrice());
        holder.babyText.setText(programs.get(position).getInfantPrice());
        holder.roomTypeText.setText(programs.get(position).getRoomType());
        //upload, cancel and delete icons enabled or disabled
        if (Integer.parseInt(programs.get(position).getStatusCode()) == 200) {
            // Status 200 enables upload and delete, 0 enables cancel, and any other code dims all
            // three. For example, "7" parses to 7 and reaches the last branch. Every branch sets
            // all three icons because holders are recycled.
            holder.deleteIcon.setClickable(true);
            holder.deleteIcon.setAlpha(fullAlpha);
            holder.uploadIcon.setClickable(true);
            holder.uploadIcon.setAlpha(fullAlpha);
            holder.cancelIcon.setClickable(false);
            holder.cancelIcon.setAlpha(dimAlpha);
        } else if (Integer.parseInt(programs.get(position).getStatusCode()) == 0) {
            holder.cancelIcon.setClickable(true);
            holder.cancelIcon.setAlpha(fullAlpha);
            holder.deleteIcon.setClickable(false);
            holder.deleteIcon.setAlpha(dimAlpha);
            holder.uploadIcon.setClickable(false);
            holder.uploadIcon.setAlpha(dimAlpha);
        } else {
            holder.deleteIcon.setClickable(false);
            holder.deleteIcon.setAlpha(dimAlpha);
            holder.uploadIcon.setClickable(false);
            holder.uploadIcon.setAlpha(dimAlpha);
            holder.cancelIcon.setClickable(false);
            holder.cancelIcon.setAlpha(dimAlpha);
        }
        //open the umra programs of this package
        holder.showIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on every bind and captures that bind's position. It
                // opens UmraPrograms for the row as bound, passing basic_package, room_type and
                // the row's pkgId as package_id.
                Intent intent = new Intent(context, UmraPrograms.class);
                intent.putExtra("basic_package", programs.get(position).getBasicPackage());
                intent.putExtra("room_type", programs.get(position).getRoomType());
                intent.putExtra("package_id", programs.get(position).getPkgId());
                Log.d("mmmmm", "ss" + programs.get(position).getPkgId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (programs == null)
            return 0;
        else
            return programs.size();
    }


    /**
     * Declared as an inner class so its listeners can reach programs, context and
     * sendPackageAction.
     */
    public class SelledProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView countryText;
        TextView fromDateText;
        TextView toDateText;
        TextView statusText;
        TextView adultText;
        TextView kidText;
        TextView babyText;
        ImageView uploadIcon;
        ImageView cancelIcon;
        ImageView deleteIcon;
        ImageView showIcon;
        TextView roomTypeText;

        SelledProgramViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bab_alumra_ea_name);
            countryText = itemView.findViewById(R.id.bab_alumra_country_data);
            fromDateText = itemView.findViewById(R.id.bab_alumra_from_date_textview);
            toDateText = itemView.findViewById(R.id.bab_alumra_to_date_textview);
            statusText = itemView.findViewById(R.id.bab_alumra_baby_status_data);
            adultText = itemView.findViewById(R.id.bab_alumra_adult_textview);
            kidText = itemView.findViewById(R.id.bab_alumra_kid_textview);
            babyText = itemView.findViewById(R.id.bab_alumra_baby_textview);
            cancelIcon = itemView.findViewById(R.id.bab_alumra_cancel_imageview);
            uploadIcon = itemView.findViewById(R.id.bab_alumra_upload_imageview);
            deleteIcon = itemView.findViewById(R.id.bab_alumra_delete_imageview);
            showIcon = itemView.findViewById(R.id.omra_programs_show);
            // The user type is checked once, when the holder is created. "UO" hides the show icon,
            // "EA" shows it and hides the three action icons, and any other type keeps the
            // layout's visibility. Because recycled holders keep these settings, a change of user
            // type is seen only by holders created afterwards.
            if (UserSessionStore.getUserData((Activity) context).getUserType().equals("UO")) {
                showIcon.setVisibility(View.GONE);
            } else if (UserSessionStore.getUserData((Activity) context).getUserType().equals("EA")) {
                showIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
                uploadIcon.setVisibility(View.GONE);
            }
            roomTypeText = itemView.findViewById(R.id.bab_alumra_room_type);
            // Each action icon reads getAdapterPosition at tap time, so a recycled holder acts on
            // the row it currently shows.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//perform the action (2) which is cancel
                    sendPackageAction(getAdapterPosition(), "2");
                }
            });
            uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//perform the action (1) which is upload
                    sendPackageAction(getAdapterPosition(), "1");
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//perform the action (3) which is delete
                    sendPackageAction(getAdapterPosition(), "3");
                }
            });

        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

        }

    }

    /**
     * Posts the action code for the row at position to ActionsUoEaPackage. The progress dialog is
     * shown before queuing and is dismissed on success, on error, and in the catch around the
     * success handling. The row's pkgId is read here for logging and again inside getParams when
     * Volley builds the body.
     */
    private void sendPackageAction(final int position, final String action) {
        //method to perform an action on the package, such as cancel, upload and delete
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.wait));
        Log.d("ssssssss", programs.get(position).getPkgId());
        Log.d("ssssssss", action);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.api_base_url) + "api/Package/ActionsUoEaPackage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any exception while building or showing the confirmation dialog only
                        // closes the progress dialog, leaving the screen as it was.
                        try {
                            progressDialog.dismiss();
                            // The reply body is not inspected, so any success response leads to
                            // the thanks/done dialog.
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.toast_dialog);
                            final TextView textView = dialog.findViewById(R.id.tv_toast_dialog);
                            ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.thanks);

                            ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses the dialog, finishes the hosting activity and
                                    // starts Selled_program again. The row's packageId, not its
                                    // pkgId, is passed as package_id.
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                    Intent intent = new Intent(context, Selled_program.class);
                                    intent.putExtra("package_id", programs.get(position).getPackageId());
                                    context.startActivity(intent);

                                }
                            });
                            textView.setText(R.string.done);
                            dialog.show();
                            // Set after show(), so any key event, back included, finishes the
                            // activity and reopens Selled_program just as the button does.
                            // Returning false lets the dialog handle the key too.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    ((Activity) context).finish();
                                    Intent intent = new Intent(context, Selled_program.class);
                                    intent.putExtra("package_id", programs.get(position).getPackageId());
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                    return false;
                                }
                            });
                        } catch (Exception e) {

                            progressDialog.dismiss();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets the no-connection toast; other errors the error toast.
                // The progress dialog is closed for every error.
                if (error instanceof NoConnectionError) {
                    Toast toast = Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The field names here are PKG_ID, ACTION and USERNAME. Volley calls this while
                // building the request body, so the values reflect the list and the session at
                // send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("PKG_ID", programs.get(position).getPkgId());
                params.put("ACTION", action);
                params.put("USERNAME", UserSessionStore.getUserData((Activity) context).getUserName());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The header value is the token type, a space, and then the access token from the
                // stored session.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " " + UserSessionStore.getUserData((Activity) context).getAccessToken());
                return params;
            }


        };
        // Uses a 30000 ms initial timeout with Volley's default retry count and backoff
        // multiplier. With the defaults of one retry and a multiplier of 1.0, the retry waits
        // 30000 + 30000 × 1.0 = 60000 ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All actions share RequestManager's request queue.
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
