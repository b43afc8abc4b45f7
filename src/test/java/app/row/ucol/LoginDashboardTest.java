/*
 * Checks the way from the splash screen to the dashboard. splashOpens waits out the splash delay
 * and returns the screen it starts, and logIn fills the form and taps the login button. One test
 * logs in, checks the stored user and checks that the next start goes straight to the dashboard.
 * Another checks the errors for empty fields, the server's refusal message and a failed request. A
 * third checks the screen each dashboard button opens.
 */
package app.row.ucol;

import static app.row.ucol.TestSupport.opened;
import static app.row.ucol.TestSupport.serverAt;
import static app.row.ucol.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import app.row.ucol.activities.AppointmentsActivity;
import app.row.ucol.activities.ChangePasswordActivity;
import app.row.ucol.activities.DashboardActivity;
import app.row.ucol.activities.EditProfileActivity;
import app.row.ucol.activities.ForgotPasswordActivity;
import app.row.ucol.activities.LoginRegisterActivity;
import app.row.ucol.activities.OverviewActivity;
import app.row.ucol.activities.SiteVisitActivity;
import app.row.ucol.activities.SplashActivity;
import app.row.ucol.model.User;
import app.row.ucol.utils.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, logging in against the server stand-in, and the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDashboardTest {

    /**
     * After 2400 ms of idling nothing has started yet, and after 100 ms more the splash is
     * finishing. So the splash moves on after more than 2400 ms and no later than 2500 ms.
     */
    static Activity splashOpens(Class<? extends Activity> type) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return opened(splash, type);
    }

    /**
     * Does not wait for a reply, so callers wait for the effect they expect.
     */
    static void logIn(LoginRegisterActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void logInFromTheStartReachesTheDashboardAndTheNextStartOpensIt() throws Exception {
        final LoginRegisterActivity login = (LoginRegisterActivity) splashOpens(LoginRegisterActivity.class);
        logIn(login, "anna@example.com", "secret1");
        // The login screen finishes only after a successful reply is handled, so this waits for
        // the login to complete.
        waitFor(() -> login.isFinishing());
        opened(login, DashboardActivity.class);
        // The stored JSON parses back into a User carrying the server's id and first name.
        User user = new Gson().fromJson(new SharedPreferencesHelper(login).getString("user", null), User.class);
        assertEquals("1", user.getId());
        assertEquals("Anna", user.getFirst_name());

        // With a user now stored, the splash opens the dashboard instead of the login screen.
        splashOpens(DashboardActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        final LoginRegisterActivity login = UserScreensTest.login();
        logIn(login, "anna@example.com", "");
        // An empty field is refused on the form itself with an error on that field. No dialog is
        // shown for either case.
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        logIn(login, "", "secret1");
        assertEquals("Please enter email", ((EditText) login.findViewById(R.id.editTextEmail)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        logIn(login, "anna@example.com", "wrong");
        // A wrong password shows the server's message in an alert and leaves no user stored.
        waitFor(() -> "Invalid email or password".equals(UserScreensTest.alert()));
        assertNull(new SharedPreferencesHelper(login).getString("user", null));
        // After serverAt("x/") the login request fails, and the generic retry message is shown.
        serverAt("x/");
        logIn(login, "anna@example.com", "secret1");
        waitFor(() -> "Please try again later.".equals(UserScreensTest.alert()));

        login.findViewById(R.id.textViewForgotPassword).performClick();
        // The forgot-password link starts ForgotPasswordActivity.
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardOpensItsFiveScreens() {
        // A stored user lets the dashboard open without logging in first.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putString("user", "{\"id\":\"2\",\"first_name\":\"Ben\"}");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        int[] buttons = {R.id.buttonOverview, R.id.buttonAppointments, R.id.buttonSiteVisit, R.id.buttonEditProfile, R.id.buttonChangePassword};
        Class<?>[] screens = {OverviewActivity.class, AppointmentsActivity.class, SiteVisitActivity.class, EditProfileActivity.class, ChangePasswordActivity.class};
        // buttons and screens are parallel arrays, so clicking button i must start screen i.
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
