/*
 * Collects the details for posting a package through an external agent: a country, an agent from
 * that country, a room type, three prices and a validity date range. It sends them to the server.
 * The package id, name and dates arrive as Intent extras, are shown read-only and are reused on
 * submit. Countries load when the screen is created. Choosing a country loads its agents. Each
 * lookup stores the picked id in countryId or agentCode, and that value resets to "-1" whenever
 * the field's text is edited. The save button checks those ids, both picked dates and the price
 * fields before calling submitPackage, whose success dialog replaces this screen with
 * Selled_program.
 */
package zenneria.com.babelomra.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zenneria.com.babelomra.R;

import model.Country;
import model.ExternalAgent;
import model.RoomType;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.search.forms.FontUtils;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class SellProgram extends AppCompatActivity {
    AutoCompleteTextView countryView;
    AutoCompleteTextView externalAgentView;
    /**
     * Kept as the Context for session lookups in the request headers and for some toasts, since
     * `this` inside the anonymous listeners refers to the listener instead.
     */
    Activity activity = this;
    TextView fromDateEdit;
    TextView fromDateText;
    TextView toDateText;
    TextView basicPackageText;
    TextView idText;
    TextView toDateEdit;
    /**
     * Stays null until a date is picked with the to-date dialog. The save check treats null as no
     * date chosen, and getParams sends it as LAST_VALID_DATE.
     */
    StringBuilder toValidDate;
    /**
     * Same rule as toValidDate for the start date, which is sent as FIRST_VALID_DATE.
     */
    StringBuilder fromValidDate;
    String fromDate, toDate;
    Spinner roomTypeSpinner;
    EditText adultEdit, kidsEdit, babyEdit;
    Button saveButton;
    /**
     * Shared between the country item click, which creates and shows it, and the
     * loadExternalAgents callbacks, which dismiss it. It must be set before loadExternalAgents
     * runs. submitPackage uses its own local dialog instead.
     */
    ProgressDialog progressDialog;
    ArrayAdapter<Country> countryAdapter;
    ArrayAdapter<ExternalAgent> agentAdapter;
    String extra = "";
    /**
     * The sentinel "-1" means no country has been picked from the list. Only the country item
     * click sets a real value, and any edit of the country text resets it.
     */
    String countryId = "-1";
    /**
     * Same sentinel for the agent. It is also reset when the agent list comes back empty, and this
     * value is what submitPackage sends as EA_CODE.
     */
    String agentCode = "-1";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before any resources are read, so strings
        // and layouts load in the saved language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontUtils.applyFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_sell_program);
        // Only a saved language of "en" gives left-to-right. Every other value gets right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en")) {
            setLtrLayout();
        } else {
            setRtlLayout();
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar was set as the action bar on the line before, so getSupportActionBar is not
        // null here. The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        fromDateEdit = (TextView) findViewById(R.id.sell_program_from_data_edit_text);
        toDateEdit = (TextView) findViewById(R.id.sell_program_to_data_edit_text);

        //Auto complete country
        countryView = (AutoCompleteTextView) findViewById(R.id.sell_program_auto_text_country);
        //Auto complete external agent
        externalAgentView = (AutoCompleteTextView) findViewById(R.id.sell_program_auto_text_external_agent);
        //Room Type Spinner
        List<RoomType> spinnerArray = new ArrayList<>();

        // The first spinner entry is the default selection, and its count of -1 is what gets sent
        // as ROOM_TYPE when nothing else is chosen. The later entries send counts 1 to 4.
        RoomType allRoomType = new RoomType(this);
        allRoomType.setCount(-1);
        allRoomType.setEnglishText("All");
        allRoomType.setArabicText("الكل");
        spinnerArray.add(allRoomType);

        RoomType singleRoomType = new RoomType(this);
        singleRoomType.setCount(1);
        singleRoomType.setEnglishText("Single");
        singleRoomType.setArabicText("مفرد");
        spinnerArray.add(singleRoomType);

        RoomType doubleRoomType = new RoomType(this);
        doubleRoomType.setCount(2);
        doubleRoomType.setArabicText("مزدوجة");
        doubleRoomType.setEnglishText("Double");
        spinnerArray.add(doubleRoomType);

        RoomType tripleRoomType = new RoomType(this);
        tripleRoomType.setCount(3);
        tripleRoomType.setArabicText("ثلاثية");
        tripleRoomType.setEnglishText("Triple");
        spinnerArray.add(tripleRoomType);

        RoomType quadRoomType = new RoomType(this);
        quadRoomType.setCount(4);
        quadRoomType.setArabicText("رباعية");
        quadRoomType.setEnglishText("Quad");
        spinnerArray.add(quadRoomType);

        roomTypeSpinner = (Spinner) findViewById(R.id.sell_program_room_type_edit_text);

        // ArrayAdapter displays each RoomType through its toString().
        ArrayAdapter<RoomType> adapter1 = new ArrayAdapter<RoomType>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomTypeSpinner.setAdapter(adapter1);

        //Adult and Kids and Baby
        adultEdit = (EditText) findViewById(R.id.sell_program_adult);
        kidsEdit = (EditText) findViewById(R.id.sell_program_kids);
        babyEdit = (EditText) findViewById(R.id.sell_program_baby);
        // From and to date labels and basic package name
        fromDateText = (TextView) findViewById(R.id.from_date_txt);
        toDateText = (TextView) findViewById(R.id.to_date_txt);
        idText = (TextView) findViewById(R.id.IDnumber);
        basicPackageText = (TextView) findViewById(R.id.basic_package_name);
        //Save button
        saveButton = (Button) findViewById(R.id.save_btn);
        // Validates in a fixed order: missing fields first, then the adult value, then the kids
        // value. Only when all pass is the request sent.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks saving until a country and an agent are picked from their lists and both
                // dates are picked. The empty checks run before the parseInt calls below, so an empty
                // field never reaches them.
                if (countryId.equals("-1") || agentCode.equals("-1") || fromValidDate == null || toValidDate == null
                        || adultEdit.getText().toString().trim().equals("") || babyEdit.getText().toString().trim().equals("")
                        || kidsEdit.getText().toString().trim().equals("")) {
                    // Each error dialog uses the shared toast_dialog layout, with a title, a
                    // message and a button that dismisses it.
                    final Dialog dialog = new Dialog(SellProgram.this);
                    dialog.setContentView(R.layout.toast_dialog);
                    TextView textView = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.sorry);
                    ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    textView.setText(R.string.fields_error);
                    dialog.show();
                    // Any key event on the dialog closes it, including Back.
                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            dialogInterface.dismiss();
                            return false;
                        }
                    });
                } else if (Integer.parseInt(adultEdit.getText().toString()) < 650) {
                    // Reached only when every field is filled. An adult value below 650 is
                    // refused: for example, 600 shows adult_error, while 650 passes on to the kids
                    // check.
                    final Dialog dialog = new Dialog(SellProgram.this);
                    dialog.setContentView(R.layout.toast_dialog);
                    TextView textView = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.sorry);
                    textView.setText(R.string.adult_error);
                    dialog.show();
                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            dialogInterface.dismiss();
                            return false;
                        }
                    });
                    ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else if (Integer.parseInt(kidsEdit.getText().toString()) < 325) {

                    // Same kind of check for the kids field, with 325 as the lowest accepted
                    // value. The baby field only has to be non-empty.
                    final Dialog dialog = new Dialog(SellProgram.this);
                    dialog.setContentView(R.layout.toast_dialog);
                    TextView textView = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.sorry);
                    textView.setText(R.string.child_error);
                    dialog.show();
                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            dialogInterface.dismiss();
                            return false;
                        }
                    });
                    ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // All checks passed. The request reads the field values again when it builds
                    // its body.
                    submitPackage();
                }
            }
        });

        // Requires the launching Intent to carry the string extras from_date, to_date,
        // basic_package and package_id. package_id is read again for the POST and when opening
        // Selled_program.
        fromDateText.setText(getIntent().getExtras().getString("from_date"));
        toDateText.setText(getIntent().getExtras().getString("to_date"));
        basicPackageText.setText(getIntent().getExtras().getString("basic_package"));
        idText.setText(getIntent().getExtras().getString("package_id"));
        // Starts the asynchronous country lookup. The field has no suggestions until the response
        // arrives.
        loadCountries(countryView);

        countryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text drops the chosen id. When a suggestion is picked,
                // AutoCompleteTextView replaces the text first and then calls onItemClick, so the
                // id set there survives. A country that is only typed leaves countryId at -1.
                countryId = "-1";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        countryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the whole list on any touch. Returning false lets the field still take
                // focus and place the cursor normally.
                countryView.showDropDown();
                return false;
            }
        });

        countryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // getValue() holds the CountryId read from the lookup response.
                countryId = ((Country) parent.getItemAtPosition(position)).getValue();
                // The dialog stays up until the agent lookup's response or error handler dismisses
                // it.
                progressDialog = new ProgressDialog(SellProgram.this);
                progressDialog.show();
                externalAgentView.setHint(R.string.please_select);
                // Each country pick reloads the agent list for that country.
                loadExternalAgents(countryId);
                // These listeners are attached inside the country click, so the agent field only
                // starts tracking a selection once a country has been picked.
                externalAgentView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Editing the agent text invalidates the pick, in the same way as the
                        // country field.
                        agentCode = "-1";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                externalAgentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        externalAgentView.showDropDown();
                        return false;
                    }
                });
                externalAgentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getValue() holds the EA_ID read from the agent lookup.
                        agentCode = ((ExternalAgent) parent.getItemAtPosition(position)).getValue();
                    }
                });
            }
        });


        fromDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog d = new DatePickerDialog(SellProgram.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Worked example: picking 5 March 2025 gives month 2, because DatePicker
                        // months start at 0. So month + 1 formats to 03, and fromDate becomes
                        // 03/05/2025, which is also shown in the field.
                        DecimalFormat dtFormate = new DecimalFormat("00");
                        fromDate = dtFormate.format(month + 1) + "/" + dtFormate.format(dayOfMonth) + "/" + dtFormate.format(year);
                        fromDateEdit.setText(fromDate);

                        // Rebuild the date with English digits, zero-padding single-digit parts
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
                        // Splitting on a slash plus any following spaces yields 03, 05 and 2025.
                        // Each is parsed to a Number, so 3 and 5 get their leading zero back
                        // below, and fromValidDate ends as 03/05/2025.
                        String[] parts = fromDate.split("/\\s*");
                        try {
                            // Built fresh on each pick, so choosing again replaces the previous
                            // date instead of appending to it.
                            fromValidDate = new StringBuilder();
                            for (String s : parts) {
                                Number number = nf.parse(s);
                                Log.v("Datedev5", number + "DD" + s);
                                // A slash goes before every part except the first.
                                if (fromValidDate.length() != 0) {
                                    fromValidDate.append("/");
                                }
                                Log.v("Datedev7", "" + number.toString());
                                // Only one-digit numbers get a zero prepended. 12 or 2025 are
                                // appended unchanged.
                                if (number.toString().length() == 1) {
                                    fromValidDate.append(0);
                                    fromValidDate.append(number);
                                } else {
                                    fromValidDate.append(number);
                                }
                            }
                            Log.v("Datedev3", "" + fromValidDate);
                        } catch (ParseException p) {

                        }
                        Log.v("DATTTT", "AA" + year + "AA" + month + "AA" + dayOfMonth);
                        Log.v("DATTTT", "AA" + fromDate);
                    }
                }, year, month, day);
                d.show();
            }
        });

        toDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Same flow as the from date, but with the date_picker theme. It fills toDate and
                // toValidDate.
                DatePickerDialog d = new DatePickerDialog(SellProgram.this, R.style.date_picker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        DecimalFormat dtFormate = new DecimalFormat("00");
                        // Produces MM/dd/yyyy, the same shape as fromDate.
                        toDate = dtFormate.format(month + 1) + "/" + dtFormate.format(dayOfMonth) + "/" + dtFormate.format(year);
                        toDateEdit.setText(toDate);

                        // Rebuild the date with English digits, zero-padding single-digit parts
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
                        String[] parts = toDate.split("/\\s*");
                        try {
                            // Replaced on every pick, like fromValidDate.
                            toValidDate = new StringBuilder();
                            for (String s : parts) {
                                Number number = nf.parse(s);
                                Log.v("Datedev5", number + "DD" + s);
                                if (toValidDate.length() != 0) {
                                    toValidDate.append("/");
                                }
                                Log.v("Datedev7", "" + number.toString());
                                if (number.toString().length() == 1) {
                                    toValidDate.append(0);
                                    toValidDate.append(number);
                                } else {
                                    toValidDate.append(number);
                                }
                            }
                            Log.v("Datedev3", "" + toValidDate);
                        } catch (ParseException p) {

                        }
                        Log.v("DATTTT", "AA" + year + "AA" + month + "AA" + dayOfMonth);
                        Log.v("DATTTT", "AA" + toDate);
                    }
                }, year, month, day);
                d.show();
            }
        });
    }

    // load countries
    void loadCountries(final AutoCompleteTextView actv) {

        // GET request that sends the Authorization header. Each element of the response array must
        // have the string keys CountryId, CountryLa and CountryAr. A missing key throws
        // JSONException, and then no adapter is set.
        String url = getString(R.string.api_base_url) + "api/Lookup/GetCountry";
        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<Country> spinnerArray = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        Country country = new Country(SellProgram.this);
                        JSONObject item = response.getJSONObject(i);
                        country.setValue(item.getString("CountryId"));
                        country.setEnglishText(item.getString("CountryLa"));
                        country.setArabicText(item.getString("CountryAr"));
                        spinnerArray.add(country);
                    }
                    // The adapter filters and displays on each Country's toString(). A threshold
                    // of 1 starts showing matches after one typed character.
                    countryAdapter = new ArrayAdapter<Country>(SellProgram.this,
                            android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                    actv.setAdapter(countryAdapter);
                    actv.setThreshold(1);
                } catch (JSONException e) {
                    // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again after a parse
                    // failure.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection shows a message. Other errors leave the country field
                // without suggestions.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(SellProgram.this, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The header value is the session's token type, a space, then its access token. It
                // is read from UserSessionStore each time the request is sent.
                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return headers;
            }
        };
        // 50-second timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).
                addToRequestQueue(jsonObjectRequest);
    }

    //Load External Agents
    private void loadExternalAgents(String countryId) {

        // countryId is the value from the picked Country, passed as the CountryID query parameter.
        String url = getString(R.string.api_base_url) + "api/Package/GetExternalAgentsByCountry?CountryID=" + countryId;
        Request<JSONArray> jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<ExternalAgent> spinnerArray = new ArrayList<>();
                        // Dismissed before parsing, so the dialog closes even if parsing throws.
                        progressDialog.dismiss();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                ExternalAgent agent = new ExternalAgent(SellProgram.this);
                                JSONObject item = response.getJSONObject(i);
                                agent.setValue(item.getString("EA_ID"));
                                agent.setEnglishText(item.getString("EA_NAME_LA"));
                                agent.setArabicText(item.getString("EA_NAME_AR"));
                                spinnerArray.add(agent);
                            }
                            agentAdapter = new ArrayAdapter<ExternalAgent>(SellProgram.this,
                                    android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                            externalAgentView.setAdapter(agentAdapter);
                            externalAgentView.setThreshold(1);
                            //if there are no agent
                            if (spinnerArray.size() == 0) {
                                agentCode = "-1";
                                externalAgentView.setHint(R.string.no_result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(SellProgram.this.activity, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
                // The error path also dismisses the dialog, so it never stays open after a failed
                // lookup.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(getApplicationContext()).
                addToRequestQueue(jsonObjectRequest);
    }

    //Sell program
    private void submitPackage() {
        // This local dialog hides the progressDialog field, so it is separate from the one used by
        // the agent lookup.
        final ProgressDialog progressDialog = new ProgressDialog(SellProgram.this);
        progressDialog.show();
        StringRequest request = new StringRequest
                (Request.Method.POST, getString(R.string.api_base_url) + "api/Package/InsertUoEAPackage",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The dialog is closed first, so it is gone whatever the
                                    // response holds.
                                    progressDialog.dismiss();
                                    // The server answers with a JSON-quoted boolean
                                    if (response.equals("\"true\"")) {
                                        final Dialog dialog = new Dialog(SellProgram.this);
                                        dialog.setContentView(R.layout.toast_dialog);
                                        TextView textView = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
                                        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.thanks);
                                        textView.setText(R.string.sell_program_thanks);
                                        dialog.show();
                                        // Any key, like the dialog button below, closes this
                                        // screen and opens Selled_program with the same four
                                        // extras this screen received, so the next screen shows
                                        // the same package.
                                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                                 KeyEvent event) {
                                                finish();
                                                Intent intent = new Intent(SellProgram.this, Selled_program.class);
                                                intent.putExtra("package_id", getIntent().getExtras().getString("package_id"));
                                                intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                                                intent.putExtra("from_date", getIntent().getExtras().getString("from_date"));
                                                intent.putExtra("to_date", getIntent().getExtras().getString("to_date"));
                                                startActivity(intent);
                                                dialogInterface.dismiss();
                                                return false;
                                            }
                                        });
                                        ((Button) dialog.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                                Intent intent = new Intent(SellProgram.this, Selled_program.class);
                                                intent.putExtra("package_id", getIntent().getExtras().getString("package_id"));
                                                intent.putExtra("basic_package", getIntent().getExtras().getString("basic_package"));
                                                intent.putExtra("from_date", getIntent().getExtras().getString("from_date"));
                                                intent.putExtra("to_date", getIntent().getExtras().getString("to_date"));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        // Any other body, such as "\"false\"", only shows a sorry
                                        // toast and keeps the form filled so the user can try
                                        // again.
                                        Toast.makeText(SellProgram.this, R.string.sorry, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                    // The catch also clears FLAG_NOT_TOUCHABLE, so the window
                                    // takes touches again.
                                    SellProgram.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        }, new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Unlike the lookups, every failure here shows a toast: one for no
                        // connection and a generic error for anything else.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(SellProgram.this.getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SellProgram.this.getBaseContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                        // Closes the progress dialog and clears FLAG_NOT_TOUCHABLE, so the form is
                        // usable again after a failure.
                        progressDialog.dismiss();
                        SellProgram.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Volley form-encodes this map as the POST body. The values are read when
                        // the body is built, which is after validation passed. ROOM_TYPE is the
                        // selected spinner item's count, -1 for the first entry. Both dates are
                        // the zero-padded MM/dd/yyyy strings built by the pickers.
                        params.put("UA_UO_PACKAGE_ID", getIntent().getExtras().getString("package_id"));
                        params.put("EA_CODE", agentCode);
                        params.put("PRICE_ADULT", adultEdit.getText().toString());
                        params.put("PRICE_CHILD", kidsEdit.getText().toString());
                        params.put("PRICE_INFANT", babyEdit.getText().toString());
                        params.put("ROOM_TYPE", String.valueOf(((RoomType) roomTypeSpinner.getSelectedItem()).getCount()));
                        params.put("FIRST_VALID_DATE", fromValidDate.toString());
                        params.put("LAST_VALID_DATE", toValidDate.toString());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        // Same Authorization header as the lookups, built from the stored session.
                        headers.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                        return headers;
                    }
                };
        // 30-second initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // This request goes on the shared RequestManager queue the lookups use.
        RequestManager.getInstance(getApplicationContext()).
                addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here. Every item still reaches super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // Called after finish so the closing screen uses the same slide animations as the
            // opening.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLtrLayout() {
        // Setting the direction on the decor view lets every child view inherit it.
        this.getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setRtlLayout() {
        // Same as setLtrLayout, but right-to-left, used for every language other than "en".
        this.getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }
}
