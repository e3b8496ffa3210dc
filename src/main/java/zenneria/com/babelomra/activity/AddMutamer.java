/*
 * Collects the remaining details of a new mutamer and posts them to the server. It combines values
 * passed in by the launching intent (Latin names, birth date, passport number and expiry, MRZ,
 * group id, gender, nationality code) with what the user types and picks. On creation it fires
 * lookups that run side by side: countries for two dropdowns and the nationality through a Volley
 * queue, and, when gender is 2, relations and group members through Retrofit. Each dropdown keeps
 * its chosen code in an int field where -1 means unset; typing resets it and picking an item sets
 * it. Submission waits for a successful nationality lookup and opens the group screen on success.
 */
package zenneria.com.babelomra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenneria.com.babelomra.R;
import zenneria.com.babelomra.activity.common.Group_Activity;

import app.model.ParsedValue;
import model.LocalizedLabel;

import dto.MutamerRequest;
import dto.RelativeRelation;

import api.ApiClient;

import app.search.forms.FormValidator;
import app.search.forms.LocaleHelper;
import app.search.forms.RegexInputFilter;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between the bound views and the int code fields below. The fields, not the
 * dropdown text, are what createMutamer checks and what submitMutamer sends.
 */
public class AddMutamer extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_first_name)
    EditText et_first_name;
    @BindView(R.id.et_last_name)
    EditText et_last_name;
    @BindView(R.id.et_father_name_ar)
    EditText et_father_name_ar;
    @BindView(R.id.et_gfather_name_ar)
    EditText et_gfather_name_ar;
    @BindView(R.id.et_city_of_birth)
    EditText et_city_of_birth;
    @BindView(R.id.et_address_city)
    EditText et_address_city;
    @BindView(R.id.et_group_Code)
    EditText et_group_Code;
    @BindView(R.id.et_passport_city)
    EditText et_passport_city;
    @BindView(R.id.et_related_to_id)
    AutoCompleteTextView et_related_to_id;
    @BindView(R.id.et_relative_relation)
    AutoCompleteTextView et_relative_relation;
    @BindView(R.id.et_martial_status)
    AutoCompleteTextView et_martial_status;
    @BindView(R.id.et_passport_type)
    AutoCompleteTextView et_passport_type;
    @BindView(R.id.et_country_of_birth)
    AutoCompleteTextView et_country_of_birth;
    @BindView(R.id.et_address_country)
    AutoCompleteTextView et_address_country;
    @BindView(R.id.tv_related_to_id)
    TextView tv_related_to_id;
    @BindView(R.id.tv_relative_id)
    TextView tv_relative_id;
    @BindView(R.id.tv_passport_issue_date)
    TextView tv_passport_issue_date;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Adapter for the fixed marital status list built in setupDropdowns; items carry a numeric
     * code read back on click.
     */
    ArrayAdapter<ParsedValue> maritalStatusAdapter;
    ArrayAdapter<ParsedValue> passportTypeAdapter;
    /**
     * Reassigned by each loadCountries response. The field ends up holding whichever of the two
     * country adapters was built last, while each dropdown keeps its own adapter.
     */
    ArrayAdapter<LocalizedLabel> countryAdapter;
    ArrayAdapter<RelativeRelation> relationAdapter;
    /**
     * Filled only by a successful loadNationality response. submitMutamer sends it in two
     * positions of the request.
     */
    private int nationalityId;
    /**
     * Marital status and passport type start at 99 and 1, the codes of the "others" and "normal"
     * entries, so they pass validation untouched. The other codes start at -1 and must be picked.
     * Any text edit in a dropdown drops its code back to -1.
     */
    int maritalStatusId = 99,passportTypeId = 1, countryOfBirthId = -1, addressCountryId = -1, relativeRelationId = -1, relatedToId = -1;
    /**
     * Alias of this so the anonymous listeners and callbacks can reach the Activity without
     * writing AddMutamer.this.
     */
    Activity activity = this;
    /**
     * Set from the nationality response. When true, createMutamer also requires the first and last
     * name fields.
     */
    private boolean arab;
    /**
     * Gate for createMutamer: stays false until a nationality response parses, so a failed or
     * empty lookup blocks submission.
     */
    private boolean nationalityLoaded;
    /**
     * Read from the "gender" intent extra. Value 2 shows the related-to and relation fields and
     * makes related-to required.
     */
    private int gender;
    /**
     * Rebuilt on every create tap so the required-field set reflects the current gender and arab
     * values.
     */
    FormValidator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the @BindView fields would have
        // nothing to bind to.
        setContentView(R.layout.activity_add_mutamer);
        ButterKnife.bind(this);
        // Only a saved language of "en" gives left-to-right layout; any other saved value mirrors
        // the window to right-to-left.
        if (LocaleHelper.getSavedLanguage(this).equals("en")){
            setLayoutLtr();
        }else setLayoutRtl();
        et_first_name.requestFocus();
        setupToolbar();
        applyNameFilters();
        setupDropdowns();
        // Two separate GetCountry requests fill the two country dropdowns. Each response sets the
        // adapter only on the view it was issued for.
        loadCountries(et_address_country);
        loadCountries(et_country_of_birth);
        // getExtras() and the "gender" key come from the caller. A missing key reads as 0, which
        // keeps the relative fields hidden.
        gender = getIntent().getExtras().getInt("gender");
        if (gender == 2){
            tv_related_to_id.setVisibility(View.VISIBLE);
            et_related_to_id.setVisibility(View.VISIBLE);
            tv_relative_id.setVisibility(View.VISIBLE);
            et_relative_relation.setVisibility(View.VISIBLE);
            loadRelations();
            loadRelatedTo();
        }
        // Fetched last and independently of the other lookups. createMutamer calls it again if
        // this first attempt has not succeeded.
        loadNationality();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar up arrow enabled in setupToolbar by acting like the back button. All
        // items still fall through to the superclass.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLayoutLtr() {
        // Applied on the decor view so every child view inherits the direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void setLayoutRtl() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @OnClick(R.id.btn_create_mutamer)
    void createMutamer(){
        // Without a nationality there is no nationalityId or arab flag yet. The tap only
        // re-requests the lookup, and the user must tap again once it returns.
        if (!nationalityLoaded){
            loadNationality();
            return;
        }
        validator = new FormValidator(this);
        if (gender == 2){
            validator.addRequiredField(et_related_to_id.getId());
        }
        validator.addRequiredField(et_city_of_birth.getId());
        validator.addRequiredField(et_address_city.getId());
        validator.addRequiredField(et_passport_city.getId());

        if(arab) {
            validator.addRequiredField(et_first_name.getId());
            validator.addRequiredField(et_last_name.getId());
        }

        // A picked country is checked through its code, not its text. Choosing the leading "All"
        // entry sets the code to -1 and fails here just like an empty field.
        if (validator.validate()) {
            if (countryOfBirthId != -1){
                if (addressCountryId != -1){
                    Log.v("JHBJHbjhb"," = "+tv_passport_issue_date.getText().toString());
                    // The issue date is a TextView filled only by the date picker. An empty text
                    // means no date was chosen.
                    if (!tv_passport_issue_date.getText().toString().isEmpty()) {
                        // Uses relatedToId rather than the text, so typed text that does not match
                        // a picked item still counts as missing.
                        if (gender == 2 && relatedToId == -1){
                            et_related_to_id.setError(tv_related_to_id.getText());
                            et_related_to_id.requestFocus();
                        } else if (maritalStatusId == -1){
                            et_martial_status.setError(et_martial_status.getHint());
                            et_martial_status.requestFocus();
                        } else if (passportTypeId == -1){
                            et_passport_type.setError(et_passport_type.getHint());
                            et_passport_type.requestFocus();
                        } else {
                            submitMutamer();
                        }
                    }else {
                        tv_passport_issue_date.setError(getString(R.string.passport_issue_date));
                    }
                }else {
                    et_address_country.setError(getString(R.string.address_country));
                }
            }else {
                et_country_of_birth.setError(getString(R.string.country_of_birth));
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    void cancel(){
        onBackPressed();
    }

    @OnClick(R.id.et_passport_issue_date)
    void OpenCalender() {
        showDatePicker(tv_passport_issue_date);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void applyNameFilters() {
        // Both name fields get the same pattern: the Arabic letter range, Arabic digit range and
        // space. The filtering itself happens in RegexInputFilter.
        et_first_name.setFilters(new InputFilter[]{new RegexInputFilter("^[ء-ي٠-٩ ]+$")});
        et_last_name.setFilters(new InputFilter[]{new RegexInputFilter("^[ء-ي٠-٩ ]+$")});
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDropdowns() {

        List<ParsedValue> maritalStatusOptions = new ArrayList<>();
        List<ParsedValue> passportTypeOptions = new ArrayList<>();
        // The numeric codes are what the request carries, while the labels are localized strings,
        // so the displayed text can change with language without changing the sent value.
        maritalStatusOptions.add(new ParsedValue(1, getString(R.string.single)));
        maritalStatusOptions.add(new ParsedValue(2, getString(R.string.married)));
        maritalStatusOptions.add(new ParsedValue(3, getString(R.string.divorced)));
        maritalStatusOptions.add(new ParsedValue(4, getString(R.string.widowed)));
        maritalStatusOptions.add(new ParsedValue(99, getString(R.string.others)));

        passportTypeOptions.add(new ParsedValue(1, getString(R.string.normal)));
        passportTypeOptions.add(new ParsedValue(2, getString(R.string.diplomatic)));
        passportTypeOptions.add(new ParsedValue(3, getString(R.string.traveldocument)));
        passportTypeOptions.add(new ParsedValue(4, getString(R.string.unpassport)));
        passportTypeOptions.add(new ParsedValue(99, getString(R.string.other)));
        passportTypeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, passportTypeOptions);
        passportTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_passport_type.setAdapter(passportTypeAdapter);
        // A threshold of 1 starts filtering after a single typed character.
        et_passport_type.setThreshold(1);
        maritalStatusAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, maritalStatusOptions);
        maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_martial_status.setAdapter(maritalStatusAdapter);
        et_martial_status.setThreshold(1);
        // Typing invalidates the selected id until an item is picked again
        et_martial_status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                maritalStatusId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_martial_status.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the touch continue to the view, so focus and cursor
                // handling still happen after the list is shown.
                et_martial_status.showDropDown();
                return false;
            }
        });
        et_martial_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ParsedValue value = (ParsedValue) adapterView.getItemAtPosition(position);
                // Only this click assigns a real code. Free text that matches a label still leaves
                // the code at -1.
                maritalStatusId = value.getCode();
                Log.d("lolo", maritalStatusId + "");
            }
        });
        et_passport_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                passportTypeId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_passport_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                et_passport_type.showDropDown();
                return false;
            }
        });
        et_passport_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ParsedValue value = (ParsedValue) adapterView.getItemAtPosition(position);
                passportTypeId = value.getCode();
                Log.d("lolo", passportTypeId + "");
            }
        });
        et_country_of_birth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                countryOfBirthId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_country_of_birth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                et_country_of_birth.showDropDown();
                return false;
            }
        });
        et_country_of_birth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LocalizedLabel value = (LocalizedLabel) adapterView.getItemAtPosition(position);
                // LocalizedLabel stores the id as a string, so it is parsed here. For the "All"
                // entry the id "-1" yields -1, the same as unset.
                countryOfBirthId = Integer.valueOf(value.getId());
                Log.d("et_country_of_birth", countryOfBirthId + "");
            }
        });
        et_address_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                addressCountryId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_address_country.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                et_address_country.showDropDown();
                return false;
            }
        });
        et_address_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LocalizedLabel value = (LocalizedLabel) adapterView.getItemAtPosition(position);
                addressCountryId = Integer.valueOf(value.getId());
                Log.d("lolo", addressCountryId + "");
            }
        });
        et_relative_relation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                relativeRelationId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_relative_relation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                et_relative_relation.showDropDown();
                return false;
            }
        });
        et_relative_relation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RelativeRelation value = (RelativeRelation) adapterView.getItemAtPosition(position);
                // The relation id is stored, but createMutamer never checks it, so -1 can be
                // submitted.
                relativeRelationId = value.getId();
                Log.d("lolo", relativeRelationId + "");
            }
        });
        et_related_to_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                relatedToId = -1;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_related_to_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                et_related_to_id.showDropDown();
                return false;
            }
        });
        et_related_to_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RelativeRelation value = (RelativeRelation) adapterView.getItemAtPosition(position);
                // Related-to items are parsed into the same RelativeRelation type as relations,
                // and their id is taken as the related mutamer.
                relatedToId = value.getId();
                Log.d("lolo", relativeRelationId + "");
            }
        });
    }

    private void loadNationality(){
        // The intent's nationality code is URL-encoded into the query string. String.valueOf turns
        // a missing extra into the text "null" instead of throwing.
        String code = getIntent().getExtras().getString("nationality_id");
        progressBar.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String url;
        try {
            // UTF-8 is a charset every Java platform must support, so this exception path is not
            // expected to run.
            url = getString(R.string.api_base_url) + "api/Lookup/GetNationality?code=" + URLEncoder.encode(String.valueOf(code), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        // Touch blocking is one window flag shared by every lookup. The first
                        // response to arrive re-enables touches even if other requests are still
                        // pending.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Only the first array element is read. An empty array throws
                            // JSONException here, which lands in the catch and leaves
                            // nationalityLoaded false.
                            JSONObject object = array.getJSONObject(0);
                            nationalityId = object.getInt("NationalityId");
                            arab = object.getBoolean("Arab");
                            nationalityLoaded = true;
                        } catch (JSONException e) {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The header value is the stored token type, a space, then the access token, read
                // fresh from the session for each request.
                params.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return params;
            }
        };
        // The timeout is 50000 ms with one retry and a backoff multiplier of 1, so a stalled call
        // can keep touches blocked for about two timeouts.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1f));
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);

    }

    /**
     * The dialog opens on the current date. The listener overwrites the calendar fields and writes
     * the result into the given TextView.
     */
    void showDatePicker(final TextView editText) {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // Calendar months are zero-based like monthOfYear, so monthOfYear 2 is stored
                // as-is and formats as MM "03".
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String formatForDate = "yyyy-MM-dd";
                // Locale.US keeps the digits and separators Western even when the app runs in
                // Arabic, giving the yyyy-MM-dd text the request carries.
                SimpleDateFormat sdf = new SimpleDateFormat(formatForDate, Locale.US);
                editText.setText(sdf.format(myCalendar.getTime()));
                Log.d("TIME", myCalendar.getTime().toString());
            }
        };
        new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submitMutamer(){
        // The group id arrives as a string extra. Integer.parseInt throws NumberFormatException if
        // it is missing or not numeric.
        int group_id = java.lang.Integer.parseInt(getIntent().getStringExtra("group_id"));
        int user_id = java.lang.Integer.parseInt(UserSessionStore.getUserData(activity).getUserId());
        String first_name = et_first_name.getText().toString();
        String last_name = et_last_name.getText().toString();
        String father_name_ar = et_father_name_ar.getText().toString();
        String gfather_name_ar = et_gfather_name_ar.getText().toString();
        String city_of_birth = et_city_of_birth.getText().toString();
        String address_city = et_address_city.getText().toString();
        String passport_issue_date = tv_passport_issue_date.getText().toString();
        String passport_city = et_passport_city.getText().toString();
        String firstNameLa = getIntent().getExtras().getString("firstNameLa");
        String fatherNameLa = getIntent().getExtras().getString("fatherNameLa");
        String G_fatherNameLa = getIntent().getExtras().getString("G_fatherNameLa");
        String lastNameLa = getIntent().getExtras().getString("lastNameLa");
        String birth_date = getIntent().getExtras().getString("birth_date");
        String passport_number = getIntent().getExtras().getString("passport_number");
        String passport_expire = getIntent().getExtras().getString("passport_expire");
        String mrz = getIntent().getExtras().getString("MRZ");
        // Arabic name parts longer than 15 characters are cut to their first 15. For example, an
        // 18-character father name keeps characters 0 to 14. Latin names, dates, passport fields
        // and MRZ come straight from the intent extras, unchecked here.
        MutamerRequest request = new MutamerRequest(
                user_id, group_id, relatedToId, relativeRelationId,
                first_name.length() > 15 ? first_name.substring(0,15) : first_name,
                father_name_ar.length() > 15 ? father_name_ar.substring(0,15) : father_name_ar,
                gfather_name_ar.length() > 15 ? gfather_name_ar.substring(0,15) : gfather_name_ar,
                last_name.length() > 15 ? last_name.substring(0,15) : last_name, firstNameLa, fatherNameLa, G_fatherNameLa, lastNameLa,
                gender, maritalStatusId, nationalityId, birth_date, city_of_birth, "address", countryOfBirthId, addressCountryId,
                address_city, passport_number, passportTypeId, passport_issue_date, passport_expire, passport_city, nationalityId, "", mrz );
        // Unlike the lookups, this call shows the progress bar but does not block touches, so the
        // create button can still be tapped while it runs.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getMutamerService(activity, 600).addMutamer(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // String.valueOf guards against a null localized message, which would otherwise
                // print as nothing or fail in makeText.
                Toast.makeText(activity, String.valueOf(t.getLocalizedMessage()), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(activity,getString(R.string.mutamer_added_successfully), Toast.LENGTH_LONG).show();
                    // On success the group screen is started with the session's role type. This
                    // activity is not finished here, so it stays on the back stack.
                    Intent intentGroup = new Intent(AddMutamer.this, Group_Activity.class);
                    Bundle b = new Bundle();
                    b.putString("role_type", UserSessionStore.getUserData(activity).getRoleType());
                    intentGroup.putExtras(b);
                    startActivity(intentGroup);
                } else {
                    try {
                        // Shows the HTTP code with the raw error body appended directly. Reading
                        // the body can throw IOException, which is only logged.
                        Toast.makeText(activity, response.code() + response.errorBody().string(), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Builds a country list for one dropdown. A leading "All" entry with id -1 is followed by the
     * server's countries. Each LocalizedLabel is constructed with the Activity.
     */
    void loadCountries(final AutoCompleteTextView editText) {
        progressBar.setVisibility(View.VISIBLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String url = getString(R.string.api_base_url) + "api/Lookup/GetCountry";
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        List<LocalizedLabel> items = new ArrayList<>();
                        try{
                            // Index -1 adds the leading "All" entry before the server's countries
                            for (int i = -1; i < array.length(); i++) {
                                LocalizedLabel label = new LocalizedLabel(activity);
                                if (i == -1){
                                    label.setId("-1");
                                    label.setNameLa("All");
                                    label.setNameAr("الكل");
                                    items.add(label);
                                } else {
                                    JSONObject object = array.getJSONObject(i);
                                    // The fields CountryId, CountryLa and CountryAr must all be
                                    // present. One missing key throws, and the adapter for that
                                    // dropdown is then never set.
                                    label.setId(object.getString("CountryId"));
                                    label.setNameLa(object.getString("CountryLa"));
                                    label.setNameAr(object.getString("CountryAr"));
                                    items.add(label);
                                }
                            }
                            countryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items);
                            editText.setAdapter(countryAdapter);
                            editText.setThreshold(1);
                            // On success the progress bar is hidden only after the adapter is
                            // attached. Any earlier exception goes to the catch, which hides it
                            // instead.
                            progressBar.setVisibility(View.GONE);
                        }catch (JSONException e){
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", UserSessionStore.getUserData(activity).getTokenType() + " " + UserSessionStore.getUserData(activity).getAccessToken());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1f));
        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fills the relation dropdown shown for gender 2. The progress bar is shared with the other
     * lookups, so whichever finishes first hides it.
     */
    void loadRelations() {
        progressBar.setVisibility(View.VISIBLE);
        final List<RelativeRelation> items = new ArrayList<>();
        ApiClient.getLookupService(activity, 100).getRelations().enqueue(new Callback<List<RelativeRelation>>() {
            @Override
            public void onFailure(Call<List<RelativeRelation>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<RelativeRelation>> call, retrofit2.Response<List<RelativeRelation>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // An empty list leaves the dropdown without an adapter, so it offers nothing
                    // to pick.
                    if (response.body().size() > 0) {
                        items.addAll(response.body());
                        relationAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items);
                        et_relative_relation.setAdapter(relationAdapter);
                        et_relative_relation.setThreshold(1);
                    }
                } else {
                    Toast.makeText(activity, response.code() + "", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /** The mahram candidates: the mutamers already in this mutamer's group. */
    void loadRelatedTo() {
        // Uses the same group_id extra as submitMutamer, with the same parse failure if it is
        // absent or not numeric.
        int group_id = java.lang.Integer.parseInt(getIntent().getStringExtra("group_id"));
        ApiClient.getLookupService(activity, 100).getGroupMutamers(group_id).enqueue(new Callback<List<RelativeRelation>>() {
            @Override
            public void onFailure(Call<List<RelativeRelation>> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<RelativeRelation>> call, retrofit2.Response<List<RelativeRelation>> response) {
                if (response.isSuccessful()) {
                    // Each returned item is a RelativeRelation whose id is used as relatedToId on
                    // click. No progress bar or touch blocking is involved in this call.
                    et_related_to_id.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, response.body()));
                    et_related_to_id.setThreshold(1);
                } else {
                    Toast.makeText(activity, response.code() + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before the Activity is created, so
        // getString and the layout resolve in the chosen language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }




}
