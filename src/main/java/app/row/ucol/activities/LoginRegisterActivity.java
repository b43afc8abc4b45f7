/*
 * Validates both fields, hides the keyboard and posts the login request, with the base progress
 * dialog showing until a reply or failure. A reply with no body, or with status "0", shows a
 * dialog and keeps the user on this screen. Any other reply stores its data object and replaces
 * this screen with the dashboard.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.utils.Constants;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with email and password through the server's "login" call. The user JSON of the reply
 * is stored under the "user" preference, which SplashActivity checks on the next start.
 */
public class LoginRegisterActivity extends BaseActivity {
    EditText mEmailEditText, mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        Constants.revealAnim(findViewById(R.id.root));
        mEmailEditText = findViewById(R.id.editTextEmail);
        mPasswordEditText = findViewById(R.id.editTextPassword);
        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only filled-in fields reach the server; a failed check sets an error on the
                // field and sends nothing.
                if (isValidFields()) {
                    hideKeyboard();
                    login();
                }
            }
        });
        findViewById(R.id.textViewForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginRegisterActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    /**
     * Builds the body {"api":{"apifunction":"login"},"data":{"email":...,"password":...}} from the
     * raw field text, without trimming it.
     */
    private void login() {
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "login");
        JsonObject data = new JsonObject();
        data.addProperty("email", mEmailEditText.getText().toString());
        data.addProperty("password", mPasswordEditText.getText().toString());
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("api", api);
        jsonObject.add("data", data);
        // Every branch of the callback below hides this dialog, so it never stays on screen after
        // the request ends.
        showProgressDialog();
        // These callbacks run on the main thread because of the executor set in
        // EitRowApplication.connect, so they can update dialogs directly.
        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();
                // Retrofit leaves body null for non-2xx responses, so server errors fall into this
                // generic message.
                if (response.body() == null) {
                    showErrorDialog("Error", "Please try again later.");
                } else if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                    showErrorDialog("Alert", response.body().get("errorMsg").getAsString());
                } else {
                    // Only the reply's data object is kept, written back out as a JSON string.
                    getSharedPreferencesHelper().putString("user", response.body().getAsJsonObject("data").toString());
                    startActivity(new Intent(LoginRegisterActivity.this, DashboardActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from the
                    // dashboard does not return here.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressDialog();
                showErrorDialog("Error", "Please check your network connection.");
            }
        });
    }

    /**
     * Stops at the first empty field, so only one error and the focus show at a time. isEmpty only
     * tests for zero length, so a field holding only spaces passes.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(mEmailEditText.getText().toString())) {
            mEmailEditText.setError("Please enter email");
            mEmailEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            mPasswordEditText.setError("Please enter password");
            mPasswordEditText.requestFocus();
            return false;
        }
        return true;
    }
}
