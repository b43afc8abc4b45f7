/*
 * Gives subclasses shared helpers. These are a lazily made preferences helper, one reusable
 * non-cancelable progress dialog per screen, keyboard hiding, an OK-only error dialog and an email
 * format check.
 */
package app.row.ucol.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.row.ucol.utils.SharedPreferencesHelper;

/**
 * Shared by the app's screens: preferences, one progress dialog, the keyboard and error dialogs.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on first use and then reused for the activity's lifetime.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;
    private ProgressDialog progressDialog;

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        if (sharedPreferencesHelper == null)
            sharedPreferencesHelper = new SharedPreferencesHelper(this);
        return sharedPreferencesHelper;
    }

    /**
     * Shows the one dialog of this screen; calling it again while it shows changes nothing.
     */
    public void showProgressDialog() {
        // Built once and reused, so repeated show and hide calls act on the same dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // Back cannot dismiss it, so each path that shows it must call hideProgressDialog.
            progressDialog.setCancelable(false);
        }
        // Skipped while the screen is finishing, so a late request does not open a dialog on a
        // closing activity.
        if (!progressDialog.isShowing() && !isFinishing())
            progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showErrorDialog(String title, String message) {
        // The null button listener means OK only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean isValidEmail(String email) {
        // Null or empty input is rejected before the pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
