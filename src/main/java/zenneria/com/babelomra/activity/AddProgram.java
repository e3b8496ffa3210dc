/*
 * Lets a user fill in a package form (name, three prices, a date range, a transport type and an
 * international flag) and POST it to the API's InsertEAPackage endpoint. onCreate applies the
 * font, layout direction and date format, then calls initViews and setupDatePickers, and the
 * activity itself handles every click through onClick. A tap on a date field opens its picker; a
 * tap on the add button validates the form and queues a Volley request whose params, auth header
 * and 400-error parsing are defined inline. On a reply of "true", a thank-you dialog leads to
 * UmraPrograms and forwards extras from this activity's own intent.
 */
package zenneria.com.babelomra.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import zenneria.com.babelomra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.model.LocalizedLabelE;

import org.json.JSONException;
import org.json.JSONObject;

import app.search.forms.FontUtils;
import app.search.forms.LocaleHelper;
import app.search.forms.UserSessionStore;

public class AddProgram extends AppCompatActivity implements View.OnClickListener {
  EditText fromDateEdit;
  EditText programNameEdit;
  EditText adultPriceEdit;
  EditText childPriceEdit;
  EditText infantPriceEdit;
  CheckBox internationalCheckBox;
  Button addButton;
  EditText toDateEdit;
  Spinner transportSpinner;
  DatePickerDialog fromDatePicker;
  DatePickerDialog toDatePicker;
  /**
   * Created in onCreate before the pickers can fire; both date callbacks format through it.
   */
  SimpleDateFormat dateFormat;
  /**
   * Created in onCreate and stopped in onDestroy, so it exists only while the activity does.
   */
  RequestQueue requestQueue;

  private void initViews() {
    this.fromDateEdit = (EditText)this.findViewById(R.id.add_program_from_data_Text);
    this.programNameEdit = (EditText)this.findViewById(R.id.add_program_program_name_Text);
    this.adultPriceEdit = (EditText)this.findViewById(R.id.add_program_price_adult_text);
    this.childPriceEdit = (EditText)this.findViewById(R.id.add_program_price_kid_text);
    this.childPriceEdit = (EditText)this.findViewById(R.id.add_program_price_kid_text);
    this.infantPriceEdit = (EditText)this.findViewById(R.id.add_program_price_baby_text);
    this.internationalCheckBox = (CheckBox)this.findViewById(R.id.add_program_check_box);
    this.transportSpinner = (Spinner)this.findViewById(R.id.add_program_auto_complete);
    // TYPE_NULL keeps the soft keyboard from opening, so a date can only be entered through the
    // picker dialog.
    this.fromDateEdit.setInputType(InputType.TYPE_NULL);
    this.fromDateEdit.requestFocus();

    // Index 0 is a placeholder whose value "-1" the add-button check rejects; the real options
    // send "1", "2" or "3" as TRANSPORTATION_TYPE.
    ArrayList<LocalizedLabelE> transportTypes = new ArrayList<>();

    LocalizedLabelE selectLabel = new LocalizedLabelE(this);
    selectLabel.setArabicText("اختر");
    selectLabel.setEnglishText("Select");
    selectLabel.setValue("-1");
    transportTypes.add(selectLabel);

    LocalizedLabelE transportLabel1 = new LocalizedLabelE(this);
    transportLabel1.setArabicText("طيران");
    transportLabel1.setEnglishText("Air");
    transportLabel1.setValue("1");
    transportTypes.add(transportLabel1);

    LocalizedLabelE transportLabel2 = new LocalizedLabelE(this);
    transportLabel2.setArabicText("بر");
    transportLabel2.setEnglishText("Land");
    transportLabel2.setValue("2");
    transportTypes.add(transportLabel2);

    LocalizedLabelE transportLabel3 = new LocalizedLabelE(this);
    transportLabel3.setArabicText("بحر");
    transportLabel3.setEnglishText("Sea");
    transportLabel3.setValue("3");
    transportTypes.add(transportLabel3);

    // ArrayAdapter shows each item's toString() in both the closed spinner and its dropdown.
    ArrayAdapter<LocalizedLabelE> transportAdapter = new ArrayAdapter<LocalizedLabelE>(this, android.R.layout.simple_spinner_item, transportTypes);
    transportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    transportSpinner.setAdapter(transportAdapter);

    this.toDateEdit = (EditText)this.findViewById(R.id.add_program_to_data_Text);
    this.toDateEdit.setInputType(InputType.TYPE_NULL);
    this.addButton = (Button)this.findViewById(R.id.add_program_add_btn);
  }

  /**
   * This must run after initViews because it registers listeners on the date fields. Both dialogs
   * open on the date current when this method runs.
   */
  private void setupDatePickers() {
    fromDateEdit.setOnClickListener(this);
    toDateEdit.setOnClickListener(this);

    Calendar calendar = Calendar.getInstance();
    fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so a picker month of 2 is formatted as "03" under
        // MM/dd/yyyy.
        c.set(year, month, dayOfMonth);
        fromDateEdit.setText(dateFormat.format(c.getTime()));
      }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        toDateEdit.setText(dateFormat.format(c.getTime()));
      }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public void onClick(View v) {
    if (v == fromDateEdit) {
      fromDatePicker.show();
    } else if (v == toDateEdit) {
      toDatePicker.show();
    } else if (v == addButton) {
      // An empty trimmed text field, or the placeholder transport entry, ends the tap silently
      // with no message and no request.
      if (programNameEdit.getText().toString().trim().equals("") ||
              adultPriceEdit.getText().toString().trim().equals("") ||
              childPriceEdit.getText().toString().trim().equals("") ||
              infantPriceEdit.getText().toString().trim().equals("") ||
              ((LocalizedLabelE) transportSpinner.getSelectedItem()).getValue().equals("-1")) {
        return;
      }

      // Prices are checked in order and only the first failure is reported. For example, adult
      // "700" and child "300" pass the adult test but fail 300 < 325, so child_error is shown and
      // nothing is sent.
      if (Integer.parseInt(adultPriceEdit.getText().toString()) < 650) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_message);

        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(R.string.adult_error);
        dialog.show();

        // Any key event dismisses the message dialog, and returning false lets the key go on to
        // normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialogInterface, int keyCode,
                               KeyEvent event) {
            dialogInterface.dismiss();
            return false;
          }
        });
      } else if (Integer.parseInt(childPriceEdit.getText().toString()) < 325) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_message);

        TextView text = (TextView) dialog.findViewById(R.id.text);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialogInterface, int keyCode,
                               KeyEvent event) {
            dialogInterface.dismiss();
            return false;
          }
        });
        text.setText(R.string.child_error);
        dialog.show();
      } else {
        // The progress dialog stays up until the response or error listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("جاري انشاء البرنامج");
        progressDialog.show();

        // Volley calls both listeners on the main thread, so they can touch views and dialogs
        // directly.
        Request<String> newReq = new StringRequest(Request.Method.POST, getString(R.string.api_base_url) + "api/Package/InsertEAPackage", new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            try {
              Log.d("fgfhgfghfghgfhfg", response);
              progressDialog.dismiss();
              // The body must be exactly the quoted JSON string "true". Any other body only
              // dismisses the progress dialog and shows nothing.
              if (response.equals("\"true\"")) {
                final Dialog dialog = new Dialog(AddProgram.this);
                progressDialog.dismiss();
                dialog.setContentView(R.layout.toast_dialog);
                final TextView text = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                final TextView title = (TextView) dialog.findViewById(R.id.tv_title);
                title.setText(R.string.thanks);
                text.setText(R.string.sell_program_thanks);
                dialog.show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                  @Override
                  public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                       KeyEvent event) {
                    // Only the key release continues past this check, so one key press opens
                    // UmraPrograms once instead of on both down and up.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                      return false;
                    }
                    dialogInterface.dismiss();
                    Intent intent = new Intent(AddProgram.this, UmraPrograms.class);
                    // package_id is filled from this activity's UA_UOEA_PACKAGE_ID extra, so the
                    // next screen gets the same package the form was posted for.
                    intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                    intent.putExtra("package_id", getIntent().getExtras().getString("UA_UOEA_PACKAGE_ID"));
                    intent.putExtra("room_type", getIntent().getExtras().getString("room_type"));
                    startActivity(intent);
                    return false;
                  }
                });
                Button dialogButton = (Button) dialog.findViewById(R.id.button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(AddProgram.this, UmraPrograms.class);
                    intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                    intent.putExtra("package_id", getIntent().getExtras().getString("UA_UOEA_PACKAGE_ID"));
                    intent.putExtra("room_type", getIntent().getExtras().getString("room_type"));
                    startActivity(intent);
                  }
                });
              }
            } catch (Exception e) {
              // If building the success dialog throws, the only recovery is clearing the
              // not-touchable window flag; the progress dialog was already dismissed above.
              getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // A toast appears only when there is no connection. Other failures, including a 400
            // already reported by parseNetworkError, just close the progress dialog.
            if (error instanceof NoConnectionError) {
              Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          }
        }) {
          @Override
          protected Map<String, String> getParams() {
            // Values are read from the views when Volley asks for the body, after the tap. Prices
            // go as the typed text, and INTERNATIONAL_TRANS_INCLUDED is "true" or "false".
            Map<String, String> myParam = new HashMap<>();
            Log.d("dattta", getIntent().getExtras().getString("UA_UOEA_PACKAGE_ID"));
            Log.d("dattta", ((LocalizedLabelE) transportSpinner.getSelectedItem()).getValue());
            Log.d("dattta", fromDateEdit.getText().toString());
            Log.d("dattta", toDateEdit.getText().toString());
            Log.d("dattta", adultPriceEdit.getText().toString());
            Log.d("dattta", childPriceEdit.getText().toString());
            Log.d("dattta", internationalCheckBox.isChecked() + "");
            myParam.put("UA_UOEA_PACKAGE_ID", getIntent().getExtras().getString("UA_UOEA_PACKAGE_ID"));
            myParam.put("TRANSPORTATION_TYPE", ((LocalizedLabelE) transportSpinner.getSelectedItem()).getValue());
            myParam.put("FIRST_VALID_DATE", fromDateEdit.getText().toString());
            myParam.put("LAST_VALID_DATE", toDateEdit.getText().toString());
            myParam.put("PRICE_ADULT", adultPriceEdit.getText().toString());
            myParam.put("PRICE_CHILD", childPriceEdit.getText().toString());
            myParam.put("PRICE_INFANT", infantPriceEdit.getText().toString());
            myParam.put("PACKAGE_NAME", programNameEdit.getText().toString());
            // The creator id comes from the stored user session, not from the form.
            myParam.put("Created_by", UserSessionStore.getUserData(AddProgram.this).getUserId());
            myParam.put("INTERNATIONAL_TRANS_INCLUDED", internationalCheckBox.isChecked() + "");

            return myParam;
          }

          @Override
          protected VolleyError parseNetworkError(VolleyError error) {
            // Only a response that carries a body is inspected, and only status 400 is rewritten;
            // any other code returns the error unchanged.
            if ((((error.networkResponse != null) &&
                    (error.networkResponse.data != null)))) {
              switch (error.networkResponse.statusCode) {
                case 400:
                  // The body becomes the message of a new VolleyError, which replaces the original
                  // and is what onErrorResponse receives.
                  error = new VolleyError(new String(error.networkResponse.data));

                  try {
                    String errorMsg = error.toString();
                    // The JSON is cut from the first '{' to the last '}' inclusive, dropping any
                    // text around it in toString(). A body with no braces makes substring throw,
                    // which the catch below absorbs, so no toast appears.
                    final JSONObject errobj = new JSONObject(errorMsg.substring(errorMsg.indexOf("{"), errorMsg.lastIndexOf("}") + 1));

                    // parseNetworkError runs on a Volley worker thread, so the toast and the
                    // window-flag change are posted to the UI thread.
                    AddProgram.this.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        try {
                          Toast.makeText(getBaseContext(), errobj.getString("error_description"), Toast.LENGTH_LONG).show();
                          getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                      }
                    });
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  break;
              }
            }

            return error;
          }

          @Override
          public Map<String, String> getHeaders() {
            Map<String, String> params = new HashMap<>();
            // The header value is the session's token type and access token joined by a single
            // space.
            params.put("Authorization", UserSessionStore.getUserData(AddProgram.this).getTokenType() + " " + UserSessionStore.getUserData(AddProgram.this).getAccessToken());
            return params;
          }
        };

        // Each attempt gets a 30000 ms timeout, with one retry and the default backoff multiplier,
        // so at most two attempts are made.
        newReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All taps share one request queue.
        requestQueue.add(newReq);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The font override runs before super.onCreate so it is in place before any view is inflated.
    FontUtils.overrideFont(this, "MONOSPACE", "NeoSans-regular.ttf");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_program);
    requestQueue = Volley.newRequestQueue(this);
    this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    // Only a saved language of "en" gets left-to-right; every other saved value gets
    // right-to-left.
    if (LocaleHelper.getSavedLanguage(this).equals("en")) {
      setLayoutLtr();
    } else {
      setLayoutRtl();
    }

    // Locale.US keeps the date digits and separators fixed whatever locale the app is showing.
    dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    // initViews must come first because setupDatePickers and the listener calls below use the
    // views it assigns.
    initViews();
    setupDatePickers();

    fromDateEdit.setOnClickListener(this);
    toDateEdit.setOnClickListener(this);
    addButton.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    // Stopping the queue halts its dispatcher threads before the activity is torn down.
    requestQueue.stop();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes the screen with the same slide animation, and the item is
    // still passed to the superclass.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
    return super.onOptionsItemSelected(item);
  }

  private void setLayoutLtr() {
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
  }

  private void setLayoutRtl() {
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The saved locale is wrapped into the base context before any resources load, so getString
    // and the layouts use that language.
    super.attachBaseContext(LocaleHelper.applySavedLocale(base));
  }
}
