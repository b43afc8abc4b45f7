/*
 * Lets the signed-in user set a new password. Both fields are checked locally, then a
 * "changepassword" request with the user id and the new password is sent. The server reply is
 * reported in a Snackbar, and the screen closes on success. Validation problems appear in an alert
 * dialog, and the offending field gets focus.
 */
package app.row.ucol.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.model.User;
import app.row.ucol.utils.Constants;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {
    EditText mNewPasswordEditText, mConfirmPasswordEditText;
    Button mChangePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        mNewPasswordEditText = findViewById(R.id.editTextNewPassword);
        mConfirmPasswordEditText = findViewById(R.id.editTextConfirmPassword);
        mChangePwd = findViewById(R.id.buttonChangePassword);
        // Nothing is sent unless both fields pass validation.
        mChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidFields()) {
                    hideKeyboard();
                    showProgressDialog();
                    // The user id comes from the JSON stored under "user" in shared preferences.
                    User user = new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class);
                    JsonObject apiObject = new JsonObject();
                    apiObject.addProperty("apifunction", "changepassword");
                    JsonObject dataObject = new JsonObject();
                    dataObject.addProperty("userid", user.getId());
                    // The password is sent exactly as typed, with no trimming.
                    dataObject.addProperty("password", mNewPasswordEditText.getText().toString());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("api", apiObject);
                    jsonObject.add("data", dataObject);
                    showProgressDialog();
                    // The request body is
                    // {"api":{"apifunction":"changepassword"},"data":{"userid":<id>,"password":<text>}},
                    // sent with the current timestamp as the first argument.
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonObject).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            hideProgressDialog();
                            // Retrofit gives a null body when the response is not successful, so
                            // that case only asks the user to retry.
                            if (response.body() == null) {
                                Snackbar.make(findViewById(R.id.root), "Please try again later.", Snackbar.LENGTH_SHORT).show();
                            } else if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                                Snackbar.make(findViewById(R.id.root), response.body().get("errorMsg").getAsString(), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(findViewById(R.id.root), "Password successfully changed", Snackbar.LENGTH_SHORT).show();
                                // Leaves the screen once the change succeeds; the Snackbar is
                                // attached to this screen's root view.
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideProgressDialog();
                            // Covers transport failures only; server-side errors arrive in
                            // onResponse.
                            Snackbar.make(findViewById(R.id.root), "Please check your network connection.", Snackbar.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });

    }

    /**
     * The new password must be non-empty and equal the confirmation exactly, including case. An
     * empty confirmation is caught by the mismatch check, because the first check has already
     * rejected an empty new password.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(mNewPasswordEditText.getText().toString())) {
            mNewPasswordEditText.requestFocus();
            showAlert("Field is mandatory", "Please enter new password");
            mNewPasswordEditText.requestFocus();
            return false;
        }
        if (!mNewPasswordEditText.getText().toString().equals(mConfirmPasswordEditText.getText().toString())) {
            showAlert("Alert", "Mismatch password");
            mConfirmPasswordEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Shows a blocking alert whose single button just dismisses it.
     */
    void showAlert(String title, String message) {
        new AlertDialog.Builder(ChangePasswordActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
