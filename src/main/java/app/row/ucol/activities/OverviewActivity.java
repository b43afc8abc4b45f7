/*
 * Shows an overview with one "Saved Notes" group whose children are all subunits stored in the
 * local database. onCreate asks the server for getUnitSubunits with the logged-in user's id and
 * stores each returned unit and subunit. The list is built only if it has not been built already.
 * onResume builds the list from the database whenever any units are stored, so cached data shows
 * before the reply arrives. In that case the reply does not rebuild the list, and freshly stored
 * subunits appear on the next onResume. The progress dialog is shown only when no units are stored
 * yet.
 */
package app.row.ucol.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.adapter.StandardUnitsExpandableListAdapter;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.model.RowUnit;
import app.row.ucol.model.User;
import app.row.ucol.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OverviewActivity extends BaseActivity {
    RecyclerView mOverviewRecyclerView;
    /**
     * Empty until setUpRecyclerView first runs, then holds exactly one group. The network callback
     * checks its size to decide whether to build the list.
     */
    List<RowUnit> overViewList = new ArrayList<>();
    /**
     * Only index 0 is read, as the label of the single group.
     */
    String overviews[] = {"Saved Notes"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Overview");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        mOverviewRecyclerView = findViewById(R.id.overviewRecyclerView);
        mOverviewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog appears only on a first run with no stored units. Both callbacks hide it,
        // which is harmless when it was never shown.
        if (new DatabaseManage(this).getUnites().size() <= 0)
            showProgressDialog();
        getStandards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (new DatabaseManage(this).getUnites().size() > 0)
            setUpRecyclerView();
    }

    private void getStandards() {

        JsonObject api = new JsonObject();
        api.addProperty("apifunction", "getUnitSubunits");
        JsonObject data = new JsonObject();
        // Requires the "user" preference to hold a serialised User. Gson returns null for a
        // missing value, and getId would then throw.
        data.addProperty("userid", new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class).getId());
        JsonObject main = new JsonObject();
        main.add("api", api);
        main.add("data", data);
        // The request body has the form
        // {"api":{"apifunction":"getUnitSubunits"},"data":{"userid":id}}, and a timestamp from
        // Constants is passed with it.
        EitRowApplication.getService().getDatas(Constants.getTimeStamp(), main).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, or one without "data", takes the failure path with a null
                // Throwable. That way the dialog is still hidden.
                if (response.body() == null || !response.body().has("data")) {
                    onFailure(call, null);
                    return;
                }
                JsonObject jObject = response.body().getAsJsonObject("data");
                JsonArray rowunit_array = jObject.getAsJsonArray("rowunit");
                JsonArray rowsubunit_array = jObject.getAsJsonArray("rowsubunit");
                DatabaseManage databaseManage = new DatabaseManage(OverviewActivity.this);
                // Units are stored before subunits, all in this callback on the main thread.
                for (int i = 0; i < rowunit_array.size(); i++) {
                    JsonObject unit = rowunit_array.get(i).getAsJsonObject();
                    RowUnit rowUnit = new Gson().fromJson(unit, RowUnit.class);
                    databaseManage.addUnits(rowUnit);
                }
                for (int i = 0; i < rowsubunit_array.size(); i++) {
                    JsonObject unit = rowsubunit_array.get(i).getAsJsonObject();
                    RowUnit.RowSubUnit rowSubUnit = new Gson().fromJson(unit, RowUnit.RowSubUnit.class);
                    databaseManage.addSubUnits(rowSubUnit);
                }
                // Builds the list only when onResume has not done so already, which happens on a
                // first run with an empty database.
                if (overViewList.size() <= 0)
                    setUpRecyclerView();
                hideProgressDialog();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    private void setUpRecyclerView() {
        // Clearing first keeps repeated resumes from stacking extra groups.
        overViewList.clear();
        // Builds a single placeholder RowUnit carrying the label overviews[0] and every stored
        // subunit. Its other string fields are empty.
        RowUnit rowUnit = new RowUnit("", overviews[0], "", "", "", new DatabaseManage(this).getSubUnites());
        overViewList.add(rowUnit);
        mOverviewRecyclerView.setAdapter(new StandardUnitsExpandableListAdapter(overViewList));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
