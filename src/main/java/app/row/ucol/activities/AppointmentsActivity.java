/*
 * Loads the signed-in user's events from the server and lists them, each row expanding to show its
 * description when tapped. One expanded row at a time is tracked in mExpandedView. Tapping another
 * row collapses that row before opening the new one, and tapping it again only collapses it. The
 * request runs asynchronously behind a progress dialog, and a label is shown when no events come
 * back or the response cannot be parsed.
 */
package app.row.ucol.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.adapter.AppointmentAdapter;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.interfaces.RecyclerItemClickListener;
import app.row.ucol.model.Events;
import app.row.ucol.model.User;
import app.row.ucol.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentsActivity extends BaseActivity {
    RecyclerView mAppointmentsRecyclerView;
    /**
     * The row whose description is open, or null when none is.
     */
    View mExpandedView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Appointments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        mAppointmentsRecyclerView = findViewById(R.id.recyclerViewAppointments);
        mAppointmentsRecyclerView.setLayoutManager(new LinearLayoutManager(AppointmentsActivity.this));
        mAppointmentsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(AppointmentsActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                // collapse the previously expanded item, then toggle the tapped one
                if (mExpandedView != null)
                {
                    mExpandedView.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                    mExpandedView.findViewById(R.id.imageViewArrow).setRotation(0);
                }
                // Tapping the expanded row again only collapses it, which happened above, and
                // clears mExpandedView.
                if (mExpandedView != view)
                {
                    // Toggles on the row's current visibility, so a row that is already open but
                    // untracked is closed instead of opened.
                    if (view.findViewById(R.id.layoutEventDescription).getVisibility() == View.VISIBLE)
                    {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.GONE);
                        view.findViewById(R.id.imageViewArrow).setRotation(0);
                    }
                    else
                    {
                        view.findViewById(R.id.layoutEventDescription).setVisibility(View.VISIBLE);
                        // The arrow turns 90 degrees when open and back to 0 when closed.
                        view.findViewById(R.id.imageViewArrow).setRotation(90);
                    }
                    mExpandedView = view;
                }
                else
                {
                    mExpandedView = null;
                }
            }
        }));
        getEvents();
    }


    /**
     * Sends a body shaped as
     * {"api":{"apifunction":"getevents"},"data":{"userid":<id>,"modules":{}}} with the user id
     * read from stored preferences.
     */
    private void getEvents() {
        showProgressDialog();
        JsonObject modules = new JsonObject();
        JsonObject apiObject = new JsonObject();
        apiObject.addProperty("apifunction", "getevents");
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());
        // Always sent as an empty object.
        dataObject.add("modules", modules);
        JsonObject jsonData = new JsonObject();
        jsonData.add("api", apiObject);
        jsonData.add("data", dataObject);
        EitRowApplication.getService().getEvents(jsonData).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideProgressDialog();
                try {
                    // TypeToken keeps the generic element type, so Gson builds Events objects and
                    // not generic maps.
                    Type listType = new TypeToken<ArrayList<Events>>() {
                    }.getType();
                    // Reads the "events" array from the response object; a null body, a missing
                    // key or a parse error all land in the catch below.
                    List<Events> eventsList = new Gson().fromJson(response.body().getAsJsonObject().getAsJsonArray("events"), listType);
                    mAppointmentsRecyclerView.setAdapter(new AppointmentAdapter(eventsList));
                    // An empty list still gets an adapter; the label is shown on top of it.
                    if (eventsList.size() <= 0) {
                        findViewById(R.id.textVIewNoAppointments).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    findViewById(R.id.textVIewNoAppointments).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure only dismisses the progress dialog; no message or label is
                // shown.
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }return super.onOptionsItemSelected(item);
    }
}
