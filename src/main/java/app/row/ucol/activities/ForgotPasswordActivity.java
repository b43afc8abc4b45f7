/*
 * Runs a two-step password reset. A valid email is sent as requestPassword. On success, a dialog
 * collects the emailed pin and a new password and sends them with the same email as resetPassword.
 * Both requests use the shared service with the api/data JSON envelope and a timestamp. A status
 * of "0" marks failure and shows the server's errorMsg. A successful reset shows the server's
 * message and closes both the dialog and the screen.
 */
package app.row.ucol.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.utils.Constants;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    EditText mEmailEditText;

    Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Constants.revealAnim(findViewById(R.id.root));

        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEmailEditText = findViewById(R.id.editTextEmail);
        mSubmitButton = findViewById(R.id.buttonSubmit);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid address sends nothing and only shows a snackbar.
                if (isValidEmail(mEmailEditText.getText().toString())) {
                    hideKeyboard();
                    showProgressDialog();

                    JsonObject api = new JsonObject();
                    api.addProperty("apifunction", "requestPassword");
                    JsonObject data = new JsonObject();
                    data.addProperty("email", mEmailEditText.getText().toString());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("api", api);
                    jsonObject.add("data", data);

                    showProgressDialog();
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonObject).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            hideProgressDialog();
                            try {
                                // Status "0" shows the server's error; any other status opens the
                                // reset dialog. A missing body or field throws into the catch,
                                // which shows a generic toast.
                                if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                                    Toast.makeText(ForgotPasswordActivity.this, response.body().get("errorMsg").getAsString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Hands the dialog the email as currently typed; the second
                                    // request reuses that value rather than reading the field
                                    // again.
                                    showResetPasswordDialog(mEmailEditText.getText().toString());
                                }
                            } catch (Exception e) {
                                Toast.makeText(ForgotPasswordActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideProgressDialog();
                            Toast.makeText(ForgotPasswordActivity.this, "Please check your network connection.", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Snackbar.make(findViewById(R.id.root), "Enter a valid email", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a title-less dialog from dialog_forgot_password. Each submit sends one resetPassword
     * request. On error the dialog stays open, so the user can correct the pin or password and
     * submit again.
     */
    private void showResetPasswordDialog(final String email) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);

        final EditText pin = dialog.findViewById(R.id.editTextPin);
        final EditText new_password = dialog.findViewById(R.id.editTextPassword);
        Button submitButton = dialog.findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; otherwise only a toast is shown and no request is
                // made.
                if (!TextUtils.isEmpty(pin.getText().toString()) && !TextUtils.isEmpty(new_password.getText().toString())) {
                    JsonObject api = new JsonObject();
                    api.addProperty("apifunction", "resetPassword");
                    JsonObject data = new JsonObject();
                    data.addProperty("email", email);
                    data.addProperty("password", new_password.getText().toString());
                    // The pin the user typed is sent under the key random_number, alongside the
                    // email and new password.
                    data.addProperty("random_number", pin.getText().toString());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("api", api);
                    jsonObject.add("data", data);

                    hideKeyboard();
                    showProgressDialog();
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonObject).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            hideProgressDialog();
                            // A null body or a missing status is checked explicitly here and shown
                            // as a generic message instead of throwing.
                            if (response.body() == null || !response.body().has("status")) {
                                Toast.makeText(ForgotPasswordActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                            } else if(response.body().get("status").getAsString().equalsIgnoreCase("0")){
                                Toast.makeText(ForgotPasswordActivity.this, response.body().get("errorMsg").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // On success the server's message is read from the data field. The
                                // dialog is dismissed before finish so it closes together with the
                                // activity.
                                Toast.makeText(ForgotPasswordActivity.this, response.body().get("data").getAsString(), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideProgressDialog();
                            Toast.makeText(ForgotPasswordActivity.this, "Please check your network connection.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
