/*
 * Lists the notes for a unit, or for one of its subunits, from the local database. onResume
 * rebuilds the list every time, so a note added in AddNotesActivity appears on return. Tapping a
 * row opens NotesDetailActivity with that note as JSON plus the unit extras. The add button opens
 * AddNotesActivity with the unit and subunit ids taken from this screen's own intent.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.adapter.NotesAdapter;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.interfaces.RecyclerItemClickListener;
import app.row.ucol.model.Notes;
import app.row.ucol.utils.Constants;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class NotesListActivity extends BaseActivity {
    RecyclerView mNotesRecyclerView;
    /**
     * Rebuilt by getAllNotes on each resume. The click handler indexes into it, and the adapter is
     * built from the same list object, so a tapped position always maps to the row shown.
     */
    List<Notes> notesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Notes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        mNotesRecyclerView = findViewById(R.id.notesRecyclerView);
        mNotesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNotesRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent notesDetailIntent = new Intent(NotesListActivity.this, NotesDetailActivity.class);
                // The note is serialised whole. The detail screen decodes it and then reloads it
                // from the database by that object.
                notesDetailIntent.putExtra("NOTE", new Gson().toJson(notesList.get(position)));
                notesDetailIntent.putExtra("SUBUNITNAME", getIntent().getStringExtra("SUBUNITNAME"));
                notesDetailIntent.putExtra("UNITNAME", getIntent().getStringExtra("UNITNAME"));
                // The detail screen needs UNITID for its title. SUBUNITID is not forwarded there,
                // only the subunit name.
                notesDetailIntent.putExtra("UNITID", getIntent().getStringExtra("UNITID"));
                startActivity(notesDetailIntent);
            }
        }));
        findViewById(R.id.buttonAddNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addNotesIntent = new Intent(NotesListActivity.this, AddNotesActivity.class);
                addNotesIntent.putExtra("SUBUNITNAME", getIntent().getStringExtra("SUBUNITNAME"));
                addNotesIntent.putExtra("UNITNAME", getIntent().getStringExtra("UNITNAME"));
                // SUBUNITID may be null or empty here when this list was opened for a whole unit.
                addNotesIntent.putExtra("SUBUNITID", getIntent().getStringExtra("SUBUNITID"));
                addNotesIntent.putExtra("UNITID", getIntent().getStringExtra("UNITID"));
                startActivity(addNotesIntent);
            }
        });
    }

    /**
     * Picks the query by SUBUNITID, reverses the result and installs a fresh adapter. It runs from
     * onResume, so it must not be called before mNotesRecyclerView is set in onCreate.
     */
    private void getAllNotes() {
        DatabaseManage databaseManage = new DatabaseManage(this);

        // A missing or empty SUBUNITID (TextUtils.isEmpty covers both) lists every note of the
        // unit. Otherwise only that subunit's notes are listed.
        notesList = TextUtils.isEmpty(getIntent().getStringExtra("SUBUNITID")) ? databaseManage.getAllNotesByUnitId(getIntent().getStringExtra("UNITID")) : databaseManage.getAllNotes(getIntent().getStringExtra("SUBUNITID"));
        // Reverses the list in place, so rows appear in the opposite order to the database result.
        Collections.reverse(notesList);
        mNotesRecyclerView.setAdapter(new NotesAdapter(this, notesList, getIntent().getStringExtra("SUBUNITNAME")));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first one right after onCreate.
        getAllNotes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
}
