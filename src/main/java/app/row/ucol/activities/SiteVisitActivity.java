/*
 * Fetches the logged-in user's site visits from the server with the getsitevisit call and lists
 * them. Each row can be expanded to show its description. mExpandedView remembers the last row
 * opened, so tapping a new row collapses the old one first, like an accordion. Parse errors show a
 * toast. A network failure only closes the progress dialog.
 */
package app.row.ucol.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.adapter.SiteVisitAdapter;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.interfaces.RecyclerItemClickListener;
import app.row.ucol.model.SiteVisit;
import app.row.ucol.model.User;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SiteVisitActivity extends BaseActivity {
    RecyclerView mEventsRecyclerView;
    private List<SiteVisit> eventList;
    /**
     * The row view last expanded by a tap, or null when none is open.
     */
    private View mExpandedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_visit);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        setTitle("Site Visit");
        mEventsRecyclerView = findViewById(R.id.recyclerViewSiteVisit);
        mEventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEventsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Always collapses the previously expanded row first, including when it is the row
                // being tapped.
                if (mExpandedView != null) {
                    mExpandedView.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                    mExpandedView.findViewById(R.id.imageViewArrow).setRotation(0);
                }
                // Example with rows A and B. Tapping A when nothing is open expands A and sets its
                // arrow to 90. Tapping A again collapses it at the step above and then clears the
                // field. Tapping B while A is open collapses A, expands B, and records B.
                if (mExpandedView != view) {
                    if (view.findViewById(R.id.layoutEventDescription).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                        view.findViewById(R.id.imageViewArrow).setRotation(0);
                    } else {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.imageViewArrow).setRotation(90);
                    }
                    mExpandedView = view;
                } else {
                    mExpandedView = null;
                }
            }
        }));
        getSiteVisit();
    }

    private void getSiteVisit() {
        // The dialog is shown before the request, and both callbacks hide it.
        showProgressDialog();
        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "getsitevisit");
        JsonObject data = new JsonObject();
        // Requires the "user" preference to hold a serialised User. A missing value makes getId
        // throw before any request is sent.
        data.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());
        JsonObject main = new JsonObject();
        main.add("api", api);
        main.add("data", data);
        // The body has the form {"api":{"apifunction":"getsitevisit"},"data":{"userid":id}}.
        // Unlike the getDatas call, getEvents takes no timestamp.
        EitRowApplication.getService().getEvents(main).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The dialog is hidden before parsing, so it closes even when the parse throws.
                hideProgressDialog();
                try {
                    // Expects a JSON object with an "events" array. Any exception while parsing is
                    // printed and reported, and no adapter is set.
                    eventList = new Gson().fromJson(response.body().getAsJsonObject().getAsJsonArray("events"), new TypeToken<List<SiteVisit>>() {
                    }.getType());
                    // The list is installed only after the whole parse succeeds. A failure leaves
                    // any earlier adapter in place.
                    mEventsRecyclerView.setAdapter(new SiteVisitAdapter(eventList));

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SiteVisitActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures only hide the dialog and show no message, unlike the parse
                // errors above.
                hideProgressDialog();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
