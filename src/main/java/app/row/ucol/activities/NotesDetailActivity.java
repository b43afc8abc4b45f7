/*
 * Shows one note passed in as JSON under the "NOTE" extra. onCreate decodes it, sets up the image
 * grid and the comment list, and calls readComments for the note's id. onResume then reloads the
 * note with getNotebyId and refills every text field and the gallery. Because of that reload,
 * changes made through the edit button show up when the user comes back. The notes field is shared
 * by all three paths: onCreate seeds it, onResume replaces it, and the edit click serialises
 * whatever it holds at that moment.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.adapter.CommentsAdapter;
import app.row.ucol.adapter.NotesGalleryAdapter;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.interfaces.RecyclerItemClickListener;
import app.row.ucol.model.Images;
import app.row.ucol.model.Notes;
import app.row.ucol.utils.Constants;
import app.row.ucol.utils.SpacesItemDecoration;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotesDetailActivity extends AppCompatActivity {
    RecyclerView mGalleryRecyclerView, mCommentRecyclerView;
    /**
     * Holds the decoded note until the first onResume, and the database copy after that. It must
     * be non-null before onResume runs, because the reload and the id lookups both read from it.
     */
    Notes notes;
    List<Images> imagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        // The toolbar title is looked up from the UNITID extra, not from the note itself.
        setTitle(new DatabaseManage(this).getUniteTitle(getIntent().getStringExtra("UNITID")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        // The NOTE extra is required. Gson returns null for a null string, and the getId calls
        // below would then throw.
        notes = new Gson().fromJson(getIntent().getStringExtra("NOTE"), Notes.class);
        mGalleryRecyclerView = findViewById(R.id.recyclerViewGallery);
        // The gallery is a three-column grid, with 10 passed as the spacing to
        // SpacesItemDecoration.
        mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mGalleryRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mGalleryRecyclerView.setNestedScrollingEnabled(false);
        mGalleryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent imageGalleryIntent = new Intent(NotesDetailActivity.this, ImageGalleryActivity.class);
                // The image list goes to the gallery screen through a static field rather than the
                // intent. Only the tapped position travels as an extra. The list is the one built
                // in the most recent onResume.
                ImageGalleryActivity.imagesList = imagesList;
                imageGalleryIntent.putExtra("POSITION", position);
                startActivity(imageGalleryIntent);

            }
        }));
        mCommentRecyclerView = findViewById(R.id.recyclerViewComments);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Comments are read once here, not in onResume, so this list is not refreshed when the
        // user returns from editing.
        mCommentRecyclerView.setAdapter(new CommentsAdapter(new DatabaseManage(this).getAllComments(notes.getId())));
        mCommentRecyclerView.setNestedScrollingEnabled(false);
        new DatabaseManage(this).readComments(notes.getId());
        findViewById(R.id.textViewEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addNoteIntent = new Intent(NotesDetailActivity.this, AddNotesActivity.class);
                addNoteIntent.putExtra("UNITNAME", getIntent().getStringExtra("UNITNAME"));
                addNoteIntent.putExtra("SUBUNITNAME", getIntent().getStringExtra("SUBUNITNAME"));
                addNoteIntent.putExtra("HASEDIT", true);
                // The extra carries the current notes value as JSON, which after any onResume is
                // the reloaded database copy. HASEDIT true is passed alongside it.
                addNoteIntent.putExtra("NOTE", new Gson().toJson(notes));
                startActivity(addNoteIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is treated the same as the back button.
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces notes with the stored version, so the screen shows the latest saved state each
        // time it returns to the foreground.
        notes = new DatabaseManage(this).getNotebyId(notes);
        // TextUtils.isEmpty is true for both null and "". A note with no subunit shows its own
        // title as the heading. Otherwise the heading is the SUBUNITNAME extra.
        if (TextUtils.isEmpty(notes.getSubunitid())) {
            ((TextView) findViewById(R.id.textViewSubUnitName)).setText(notes.getTitle());
        } else {
            ((TextView) findViewById(R.id.textViewSubUnitName)).setText(getIntent().getStringExtra("SUBUNITNAME"));
        }
        // Double quotes are stripped before parsing. A value in yyyy-MM-dd form is shown as
        // two-digit day, full month name, a comma, then the year. If parsing fails, the raw stored
        // value is shown instead. Html.fromHtml renders the text after "Date :" in bold.
        try {
            DateFormat oldDate = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat newDate = new SimpleDateFormat("dd MMMM,yyyy");
            ((TextView) findViewById(R.id.textViewDate)).setText(Html.fromHtml("Date : <b>" + newDate.format(oldDate.parse(notes.getDate().replaceAll("\"", "")))));
        } catch (ParseException e) {
            ((TextView) findViewById(R.id.textViewDate)).setText(Html.fromHtml("Date : <b>" + notes.getDate()));
        }
        ((TextView) findViewById(R.id.textViewLocation)).setText("Location : " + notes.getLocation());
        ((TextView) findViewById(R.id.textViewHours)).setText("Hours : " + notes.getHours());
        ((TextView) findViewById(R.id.textViewStatus)).setText("Status : " + notes.getStatus());
        ((TextView) findViewById(R.id.textViewDescription)).setText(notes.getDetails());
        // The image list and the gallery adapter are rebuilt on every resume, so images added by
        // an edit appear. The click handler reads this same field.
        imagesList = new DatabaseManage(this).getAllImages(notes);
        mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, false, null));

    }
}
