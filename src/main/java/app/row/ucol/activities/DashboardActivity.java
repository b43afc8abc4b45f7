/*
 * Wires each dashboard button to the screen at the same index of the two parallel arrays, BUTTONS
 * and SCREENS, so a tap starts that activity and leaves the dashboard on the back stack.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.utils.Constants;

/**
 * The logged-in user's start screen: the only way into the five screens below.
 */
public class DashboardActivity extends BaseActivity {
    /**
     * Must match SCREENS in length and order, because the loop runs over BUTTONS.length and
     * indexes both arrays with i.
     */
    private static final int[] BUTTONS = {R.id.buttonOverview, R.id.buttonAppointments, R.id.buttonSiteVisit, R.id.buttonEditProfile, R.id.buttonChangePassword};
    private static final Class<?>[] SCREENS = {OverviewActivity.class, AppointmentsActivity.class, SiteVisitActivity.class, EditProfileActivity.class, ChangePasswordActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Dashboard");
        for (int i = 0; i < BUTTONS.length; i++) {
            // The final local captures this button's screen for the anonymous listener, which
            // cannot read the loop counter i.
            final Class<?> screen = SCREENS[i];
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(DashboardActivity.this, screen));
                }
            });
        }
    }
}
