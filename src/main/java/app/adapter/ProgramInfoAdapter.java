/*
 * Lists program packages in a RecyclerView and lets the user cancel, send or delete a package from
 * its row. onBindViewHolder fills each row's text, picks the English or Arabic status, and enables
 * or dims the three action icons from the row's status code. The holder wires each icon to
 * performAction with an action code. performAction posts the action with the session user's name
 * and token, and on success shows a confirmation dialog that closes the hosting activity and
 * reopens UmraPrograms for that package. The context must be an Activity, because it is cast to
 * one for the session store and finish().
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import zenneria.com.babelomra.activity.UmraPrograms;

import app.model.ProgramInformation;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramInfoAdapter extends RecyclerView.Adapter<ProgramInfoAdapter.ProgramInfoViewHolder> {

    List<ProgramInformation> programs = new ArrayList<>();
    Context context;

    public ProgramInfoAdapter(List<ProgramInformation> programs, Context context) {
        this.programs = programs;
        this.context = context;
    }

    /**
     * Alpha for an enabled action icon, while dimAlpha (0.2) marks a disabled one. Both are paired
     * with setClickable so that the look matches whether taps are handled.
     */
    float fullAlpha = 1;
    float dimAlpha = 0.2f;

    @Override
    public ProgramInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.program_information_row, viewGroup, false);
        return new ProgramInfoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ProgramInfoViewHolder holder, final int position) {
        holder.packageNameText.setText(programs.get(position).getPackageName());
        holder.fromDateText.setText(programs.get(position).getFromDate());
        holder.toDateText.setText(programs.get(position).getToDate());
        holder.transportText.setText(programs.get(position).getTransport());
        holder.internationalTransportText.setText(programs.get(position).getInternationalTransport());
        // Any saved language other than "en" shows the Arabic status text.
        if (LocaleHelper.getSavedLanguage(context).equals("en"))
            holder.statusText.setText(programs.get(position).getStatusEn());
        else
            holder.statusText.setText(programs.get(position).getStatusAr());
        holder.adultText.setText(programs.get(position).getAdultPrice());
        holder.kidText.setText(programs.get(position).getChildPrice());
        holder.babyText.setText(programs.get(position).getInfantPrice());

        // status 200 enables send and delete, status 0 enables cancel
        if (Integer.parseInt(programs.get(position).getStatusCode()) == 200) {
            // Every branch sets clickability and alpha on all three icons, because recycled
            // holders carry the state of whichever row they last showed.
            holder.deleteButton.setClickable(true);
            holder.deleteButton.setAlpha(fullAlpha);
            holder.sendButton.setClickable(true);
            holder.sendButton.setAlpha(fullAlpha);
            holder.cancelButton.setClickable(false);
            holder.cancelButton.setAlpha(dimAlpha);
        } else if (Integer.parseInt(programs.get(position).getStatusCode()) == 0) {
            // The status code string is parsed again for this test. For example, "0" fails the
            // first test and lands here, while "1" or "404" falls through to the last branch with
            // all three icons dimmed. A non-numeric code makes parseInt throw
            // NumberFormatException.
            holder.cancelButton.setClickable(true);
            holder.cancelButton.setAlpha(fullAlpha);
            holder.deleteButton.setClickable(false);
            holder.deleteButton.setAlpha(dimAlpha);
            holder.sendButton.setClickable(false);
            holder.sendButton.setAlpha(dimAlpha);
        } else {
            holder.deleteButton.setClickable(false);
            holder.deleteButton.setAlpha(dimAlpha);
            holder.sendButton.setClickable(false);
            holder.sendButton.setAlpha(dimAlpha);
            holder.cancelButton.setClickable(false);
            holder.cancelButton.setAlpha(dimAlpha);
        }
        // Even positions get a light grey background and odd ones white, so positions 0 and 2 are
        // grey and 1 is white. Both branches set a color so that a recycled row never keeps the
        // other shade.
        if (position % 2 == 0)
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFEDEDED"));
        else
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Declared as an inner class so its click listeners can read programs and call performAction
     * with the adapter's context.
     */
    public class ProgramInfoViewHolder extends RecyclerView.ViewHolder {
        TextView numberText, packageNameText, durationText, fromDateText, toDateText, transportText, internationalTransportText,
                statusText, adultText, kidText, babyText;
        ImageView sendButton, deleteButton, cancelButton;
        RelativeLayout rowLayout;

        public ProgramInfoViewHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.program_information_number_text);
            packageNameText = view.findViewById(R.id.program_information_package_name_text);
            durationText = view.findViewById(R.id.program_information_duration_text);
            fromDateText = view.findViewById(R.id.program_information_from_date_text);
            toDateText = view.findViewById(R.id.program_information_to_date_text);
            transportText = view.findViewById(R.id.program_information_transport_text);
            internationalTransportText = view.findViewById(R.id.program_information_international_transportation_text);
            statusText = view.findViewById(R.id.program_information_status_text);
            adultText = view.findViewById(R.id.program_information_adult_text);
            kidText = view.findViewById(R.id.program_information_kid_text);
            babyText = view.findViewById(R.id.program_information_baby_text);
            rowLayout = view.findViewById(R.id.relative);
            cancelButton = view.findViewById(R.id.cancel_);
            // Listeners are set once per holder, not on each bind. Each one reads
            // getAdapterPosition at tap time, so a recycled holder acts on the row it currently
            // shows. Cancel sends action "2", send sends "1" and delete sends "3".
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(programs.get(getAdapterPosition()).getPkgId(), "2", getAdapterPosition());
                }
            });
            sendButton = view.findViewById(R.id.send_);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(programs.get(getAdapterPosition()).getPkgId(), "1", getAdapterPosition());
                }
            });
            deleteButton = view.findViewById(R.id.delet_);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(programs.get(getAdapterPosition()).getPkgId(), "3", getAdapterPosition());
                }
            });
        }

        /**
         * PKG_ID and ACTION become form fields of the POST, and position is kept only to read the
         * room type, package id and basic package for the screen opened after success. A progress
         * dialog is shown before the request is queued and is dismissed by both the success and
         * the error listeners.
         */
        void performAction(final String PKG_ID, final String ACTION, final int position) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.wait));
            progressDialog.show();
            Request<String> request = new StringRequest(Request.Method.POST, context.getString(R.string.api_base_url) + "api/Package/ActionsEaPackage",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The response body is not read, so any successful reply counts as
                            // done and shows the thanks/done dialog.
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.toast_dialog);
                            final TextView textView = dialog.findViewById(R.id.tv_toast_dialog);
                            progressDialog.dismiss();
                            ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.thanks);
                            ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((Activity) context).finish();
                                    // After the hosting activity is finished, UmraPrograms is
                                    // started again with room_type, package_id and basic_package.
                                    // These come from the row at the position captured when the
                                    // action was tapped.
                                    Intent intent = new Intent(context, UmraPrograms.class);
                                    intent.putExtra("room_type", programs.get(position).getRoomType());
                                    intent.putExtra("package_id", programs.get(position).getPackageId());
                                    intent.putExtra("basic_package", programs.get(position).getBasicPackage());
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            textView.setText(R.string.done);
                            dialog.show();
                            // Set after show(), this listener fires for any key event, including
                            // back, and does the same finish-and-reopen as the button. It returns
                            // false, so the dialog still handles the key as well.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    ((Activity) context).finish();
                                    Intent intent = new Intent(context, UmraPrograms.class);
                                    intent.putExtra("room_type", programs.get(position).getRoomType());
                                    intent.putExtra("package_id", programs.get(position).getPackageId());
                                    intent.putExtra("basic_package", programs.get(position).getBasicPackage());
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                    return false;
                                }
                            });
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A missing connection gets the no-connection toast; other errors the error
                    // toast. The progress dialog is closed for every error.
                    if (volleyError instanceof NoConnectionError) {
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
                    // Volley calls this while building the request body, so the user name is read
                    // from the stored session at send time. The keys are ACTION, PKG_ID and
                    // UserName.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("ACTION", ACTION);
                    data.put("PKG_ID", PKG_ID);
                    data.put("UserName", UserSessionStore.getUserData((Activity) context).getUserName());
                    return data;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // The header value is the session's token type, a space, and then the access
                    // token, so a type of Bearer gives "Bearer <token>".
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", UserSessionStore.getUserData((Activity) context).getTokenType() + " "
                            + UserSessionStore.getUserData((Activity) context).getAccessToken());
                    return params;
                }
            };
            // Uses a 30000 ms initial timeout, one retry and a backoff multiplier of 1.0. A
            // timed-out action is sent once more, with its timeout grown to 30000 + 30000 × 1.0 =
            // 60000 ms.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(30000,
                            1,
                            1.0f));
            // All actions share RequestManager's request queue.
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
        }
    }

}
