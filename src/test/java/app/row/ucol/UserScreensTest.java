package app.row.ucol;

import static android.Manifest.permission.*;
import static app.row.ucol.LoginDashboardTest.logIn;
import static app.row.ucol.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.activities.*;
import app.row.ucol.model.User;
import app.row.ucol.utils.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.*;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Stored as the logged-in user for user id 2; the year "2023" must match a spinner item for
     * the profile tests.
     */
    static final String BEN = "{\"id\":\"2\",\"first_name\":\"Ben\",\"last_name\":\"Jones\",\"phone\":\"0217654321\",\"sdate\":\"2023\"}";

    /**
     * Writes the user JSON to preferences before the dashboard is built, since the dashboard reads
     * it on setup; passing null keeps whatever is already stored.
     */
    static <T extends Activity> T fromDashboard(String user, int button, Class<T> type) {
        if (user != null)
            new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putString("user", user);
        var dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(button).performClick();
        return opened(dashboard, type);
    }

    /**
     * Reads the message view of the most recent dialog, so it only sees alerts shown after any
     * earlier ones.
     */
    static String alert() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static LoginRegisterActivity login() {
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    /**
     * Taps row 0, then row 1, then row 1 again, and expects open rows 0, then 1, then none (-1
     * matches no index). So opening one row closes the other, and a second tap closes it. An open
     * row shows its description with the arrow at 90 degrees; a closed one hides it with the arrow
     * at 0. rows[0] and rows[1] are the titles, and rows[2] is the description of row 1.
     */
    static void accordion(RecyclerView list, String... rows) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        int[] taps = {0, 1, 1}, open = {0, 1, -1};
        for (int t = 0; t < 3; t++) {
            tapRow(list, taps[t]);
            for (int i = 0; i < 2; i++) {
                assertEquals(i == open[t] ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.layoutEventDescription).getVisibility());
                assertEquals(i == open[t] ? 90 : 0, row(list, i).findViewById(R.id.imageViewArrow).getRotation(), 0);
                assertEquals(rows[i], text(row(list, i).findViewById(R.id.textViewTitle)));
            }
        }
        assertEquals(rows[2], text(row(list, 1).findViewById(R.id.textViewDescription)));
    }

    /**
     * The old password must first raise the invalid-login alert, and only then does the new one
     * let the login screen finish.
     */
    static void logsInWithOnly(String email, String old, String now) throws Exception {
        var login = login();
        logIn(login, email, old);
        waitFor(() -> "Invalid email or password".equals(alert()));
        logIn(login, email, now);
        waitFor(login::isFinishing);
    }

    @Test
    public void appointmentsOpenOneAtATimeElseEmptyText() throws Exception {
        // User 1 has two appointments on the server; user 2 has none, so the empty-list text must
        // appear.
        var anna = fromDashboard("{\"id\":\"1\"}", R.id.buttonAppointments, AppointmentsActivity.class);
        accordion(anna.findViewById(R.id.recyclerViewAppointments), "Safety briefing", "Framing assessment", "Practical framing test.");
        var ben = fromDashboard(BEN, R.id.buttonAppointments, AppointmentsActivity.class);
        waitFor(() -> ben.findViewById(R.id.textVIewNoAppointments).getVisibility() == View.VISIBLE);
    }

    @Test
    public void siteVisitsOpenOneAtATime() throws Exception {
        var anna = fromDashboard("{\"id\":\"1\"}", R.id.buttonSiteVisit, SiteVisitActivity.class);
        accordion(anna.findViewById(R.id.recyclerViewSiteVisit), "First site visit", "Second site visit", "Follow-up on roofing work.");
    }

    @Test
    public void changePasswordRefusesEmptyOrMismatched() throws Exception {
        var change = fromDashboard("{\"id\":\"3\"}", R.id.buttonChangePassword, ChangePasswordActivity.class);
        View button = change.findViewById(R.id.buttonChangePassword);
        button.performClick();
        assertEquals("Please enter new password", alert());
        // A time-based password, so a rerun never sets the password it already has.
        String password = "pw" + System.nanoTime();
        ((EditText) change.findViewById(R.id.editTextNewPassword)).setText(password);
        EditText again = change.findViewById(R.id.editTextConfirmPassword);
        again.setText(password + "x");
        button.performClick();
        assertEquals("Mismatch password", alert());
        again.setText(password);
        // Aimed off the API so the request fails and the snackbar shows the retry text; then back
        // to "" so the same click succeeds and closes the screen.
        serverAt("x/");
        button.performClick();
        waitFor(() -> "Please try again later.".equals(text(change.findViewById(R.id.snackbar_text))));
        serverAt("");
        button.performClick();
        waitFor(change::isFinishing);
        logsInWithOnly("cara@example.com", "secret3", password);
    }

    @Test
    public void forgotPasswordResetsWithTheIssuedCode() throws Exception {
        var login = login();
        login.findViewById(R.id.textViewForgotPassword).performClick();
        var forgot = opened(login, ForgotPasswordActivity.class);
        EditText email = forgot.findViewById(R.id.editTextEmail);
        // Has no dot after the "@", so it is refused locally before any request.
        email.setText("dan@example");
        View send = forgot.findViewById(R.id.buttonSubmit);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a valid email", text(forgot.findViewById(R.id.snackbar_text)));
        email.setText("dan@example.com");
        send.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editTextPin) != null);
        var dialog = ShadowDialog.getLatestDialog();
        String code = Files.readString(Path.of("stubs/server/outbox/dan@example.com")).replaceAll("\\D", "");
        EditText pin = dialog.findViewById(R.id.editTextPin);
        View submit = dialog.findViewById(R.id.buttonSubmit);
        String password = "pw" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.editTextPassword)).setText(password);
        submit.performClick();
        assertEquals("Enter the fields", ShadowToast.getTextOfLatestToast());
        // Chooses a six-digit pin sure to differ from the issued one: "222222" if the code is
        // "111111", otherwise "111111".
        pin.setText(code.equals("111111") ? "222222" : "111111");
        submit.performClick();
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        pin.setText(code);
        serverAt("x/");
        submit.performClick();
        waitFor(() -> "Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        serverAt("");
        submit.performClick();
        waitFor(forgot::isFinishing);
        logsInWithOnly("dan@example.com", "secret4", password);
    }

    @Test
    public void editProfileUpdatesPhoneAndCroppedPicture() throws Exception {
        var edit = fromDashboard(BEN, R.id.buttonEditProfile, EditProfileActivity.class);
        assertEquals("Ben", text(edit.findViewById(R.id.editTextFirstName)));
        assertEquals("2023", ((Spinner) edit.findViewById(R.id.spinnetApprenticeshipYear)).getSelectedItem());
        // The picture view starts the picker only once these permissions are held.
        shadowOf(edit.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.imageViewProPic).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("picked", ".jpg");
        // side falls in 100..199, and the picked image is 90 pixels wider than it is tall; with
        // side 150 it is 240×150. The crop must yield side×side, 150×150, which is checked on the
        // image the server later serves.
        int side = 100 + (int) (System.nanoTime() % 100);
        ImageIO.write(new BufferedImage(side + 90, side, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        var crop = opened(edit, CropImageActivity.class);
        crop.findViewById(R.id.buttonDone).performClick();
        // Passes the crop screen's result back to the profile screen by hand, as no real activity
        // stack does it here.
        shadowOf(edit).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((EditText) edit.findViewById(R.id.editTextPhone)).setText("0219990000");
        edit.findViewById(R.id.buttonUpdate).performClick();
        waitFor(edit::isFinishing);
        User user = new Gson().fromJson(new SharedPreferencesHelper(edit).getString("user", null), User.class);
        assertEquals("0219990000", user.getPhone());
        // The profile picture field is a URL the server serves, so the stored image is fetched and
        // its size checked.
        BufferedImage served = ImageIO.read(new URL(user.getProfilepic()));
        assertEquals(side, served.getWidth());
        assertEquals(side, served.getHeight());
        // null leaves the preferences as the update saved them, so the new screen must show the
        // updated phone and load the picture.
        var again = fromDashboard(null, R.id.buttonEditProfile, EditProfileActivity.class);
        assertEquals("0219990000", text(again.findViewById(R.id.editTextPhone)));
        waitFor(() -> ((ImageView) again.findViewById(R.id.imageViewProPic)).getDrawable() != null);
    }

    @Test
    public void editProfileRefusesEmptyFieldsAndNoYearElseSavesWithoutPicture() throws Exception {
        // Ben's details under user id 3.
        var edit = fromDashboard(BEN.replace("\"2\"", "\"3\""), R.id.buttonEditProfile, EditProfileActivity.class);
        int[] fields = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextPhone};
        String[] errors = {"Enter your first name", "Enter your last name", "Enter your phone number", "Please selelct Apprenticeship start year"};
        for (int id : fields)
            ((EditText) edit.findViewById(id)).setText("");
        ((Spinner) edit.findViewById(R.id.spinnetApprenticeshipYear)).setSelection(0);
        // Each click stops at the first failing check: first name, last name, phone, then year
        // (index 0 is no year). After each of the first three, that field gets "1", so the next
        // click reaches the next check.
        for (int i = 0; i < 4; i++) {
            edit.findViewById(R.id.buttonUpdate).performClick();
            assertEquals(errors[i], alert());
            if (i < 3)
                ((EditText) edit.findViewById(fields[i])).setText("1");
        }
        ((Spinner) edit.findViewById(R.id.spinnetApprenticeshipYear)).setSelection(1);
        // The error alert proves the save reached the server; the success needs no picture, as
        // none was picked.
        serverAt("x/");
        edit.findViewById(R.id.buttonUpdate).performClick();
        waitFor(() -> "Please try again later.".equals(alert()));
        serverAt("");
        edit.findViewById(R.id.buttonUpdate).performClick();
        waitFor(edit::isFinishing);
    }
}
