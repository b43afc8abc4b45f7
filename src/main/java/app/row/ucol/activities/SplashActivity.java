/*
 * Shows the splash layout with a reveal animation. After 2500 ms it opens DashboardActivity if a
 * "user" preference is stored, or LoginRegisterActivity if not. It then finishes, so pressing back
 * from either screen does not return here.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.utils.Constants;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splah);
        Constants.revealAnim(findViewById(R.id.bg));
        // This Handler is created in onCreate, so the delayed task runs on the main thread, where
        // starting activities is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getSharedPreferencesHelper().getString("user", null) != null) {
                    Intent dashBoardIntent = new Intent(SplashActivity.this, DashboardActivity.class);
                    startActivity(dashBoardIntent);
                } else {
                    Intent loginRegisterIntent = new Intent(SplashActivity.this, LoginRegisterActivity.class);
                    startActivity(loginRegisterIntent);
                }
                finish();
            }
        }, 2500);

    }
}
