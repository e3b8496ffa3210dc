/*
 * Signs the user in. The two fields are first checked locally, then posted as a password grant to
 * the server's token endpoint. On success the answer is parsed with Gson into UserData and saved
 * as the session, the home screen opens with the role type as an extra, and this screen closes. On
 * failure a toast is shown when there is no connection; otherwise the server's error_description
 * appears, or a generic message if there is none.
 */
package zenneria.com.babelomra.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.model.UserData;
import app.search.forms.LocaleHelper;
import app.search.forms.RequestManager;
import app.search.forms.UserSessionStore;
import zenneria.com.babelomra.R;

/**
 * The login screen and the app's launcher; the screens come back here after a 401.
 */
public class MainActivity extends AppCompatActivity {

    private EditText userName;
    private EditText password;
    private Button login;
    private ProgressBar progressBar;
    private TextView loginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userName = (EditText) findViewById(R.id.et_user_name);
        password = (EditText) findViewById(R.id.et_password);
        login = (Button) findViewById(R.id.btn_login);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loginError = (TextView) findViewById(R.id.tv_login_error);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        // Hidden at the start so a message from an earlier attempt doesn't stay beside the new
        // field errors.
        loginError.setVisibility(View.GONE);
        boolean valid = true;
        // The user name is trimmed, so spaces alone count as empty, while the password is checked
        // as typed. Both checks run before returning, so both fields can show their error at once.
        if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            userName.setError(getString(R.string.err_empty));
            valid = false;
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError(getString(R.string.err_empty));
            valid = false;
        }
        if (!valid) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Disabled while the request is in flight so a second tap can't send another login; both
        // callbacks enable it again.
        login.setEnabled(false);

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.api_base_url) + "token",
                response -> {
                    progressBar.setVisibility(View.GONE);
                    login.setEnabled(true);
                    UserData userData = new Gson().fromJson(response, UserData.class);
                    // Saved before Group_Activity starts, because that screen reads the session in
                    // onCreate and would otherwise send the user straight back here.
                    UserSessionStore.saveUserData(MainActivity.this, userData);
                    Intent intent = new Intent(MainActivity.this, Group_Activity.class);
                    intent.putExtra("role_type", userData.getRoleType());
                    startActivity(intent);
                    finish();
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    login.setEnabled(true);
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String message = getString(R.string.error);
                    // The body is decoded as UTF-8 JSON. If it is not JSON or has no
                    // error_description, the generic error text stays.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8))
                                    .getString("error_description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    loginError.setText(message);
                    loginError.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends these as a form-encoded body. The user name is trimmed, as
                // in the check above, and the password is sent unchanged.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "password");
                params.put("username", userName.getText().toString().trim());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // Same policy as the home request: 50000 ms, and one retry at 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved locale before any view or string is loaded.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }
}
