/*
 * Covers browsing notes and the local database. The first test stores notes, images and a comment
 * directly in the database, then walks from the dashboard through the overview, notes list, note
 * detail and gallery. Along the way it checks ordering, formatting, read marks and the gallery's
 * rotate and close, then checks that the overview restores unit titles. The second test calls
 * DatabaseManage directly. It checks that repeated adds keep one row per id, that a clashing
 * random id gives null, that images belong to their note by localnoteid, and that comments are
 * found by the note's server id.
 */
package app.row.ucol;

import static app.row.ucol.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.row.ucol.activities.*;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.model.*;
import app.row.ucol.utils.Constants;
import app.row.ucol.utils.SharedPreferencesHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import uk.co.senab.photoview.PhotoView;

/** The overview, notes list, note detail and gallery, and the local data. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shares the application context with the screens, so both use the same database.
     */
    final DatabaseManage db = new DatabaseManage(app);

    <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Joins the texts with "|" and drops the leading separator. At least one id is needed, because
     * substring(1) of an empty string throws.
     */
    static String text(View view, int... ids) {
        String text = "";
        for (int id : ids)
            text += "|" + ((TextView) view.findViewById(id)).getText();
        return text.substring(1);
    }

    void comment(String noteid) {
        // Inserts the comment by raw SQL with id noteid + "c" and isread '0'. Any later '1'
        // therefore comes from the screens.
        db.getWritableDatabase().execSQL("INSERT INTO comments (id, noteid, comment, isread) VALUES (?, ?, 'Good', '0')", new Object[]{noteid + "c", noteid});
    }

    Images image(String localnoteid, int size) {
        // localid is "i" followed by the size, so two images of the same size would share a
        // localid. The size also sets the bitmap's width and height, which lets the gallery check
        // tell the images apart.
        Images image = json("{localid:'i" + size + "',localnoteid:'" + localnoteid + "'}", Images.class);
        image.setFile(Constants.base64Encode(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
        db.addImages(image);
        return image;
    }

    @Test
    public void overviewOpensASubUnitsNotesTheirDetailAndGallery() throws Exception {
        new SharedPreferencesHelper(app).putString("user", "{\"id\":\"1\",\"first_name\":\"Anna\"}");
        // With serverAt("x/") the overview's requests fail. The test waits only for its progress
        // dialog to close, then calls serverAt("") before the later screens load.
        serverAt("x/");
        Robolectric.buildActivity(OverviewActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        serverAt("");
        // Each string closes the localid value early and adds more fields. The first gives localid
        // '1', id '7' and date '2024-03-05'. The fourth also gives subunitid '12' after '11', and
        // the list below shows only three notes.
        for (String n : new String[]{"1',id:'7',date:'2024-03-05", "2',date:'2024-05-01", "3',date:'2024-01-10", "4',subunitid:'12',date:'2024-06-01"})
            db.addNotes(json("{subunitid:'11',location:'Site',hours:'4',status:'Open',details:'Walls',localid:'" + n + "'}", Notes.class));
        // Both images belong to localid '1', the note with server id 7. They are 8 and 16 pixels
        // square.
        image("1", 8);
        image("1", 16);
        comment("7");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.buttonOverview).performClick();
        OverviewActivity overview = opened(dashboard, OverviewActivity.class);
        RecyclerView units = overview.findViewById(R.id.overviewRecyclerView);
        waitFor(() -> units.getAdapter() != null);
        // Row 0 is a "Saved Notes" header. After row 0 is tapped, row 3 reads "Cabinets" and row 1
        // opens sub-unit 11.
        assertEquals("Saved Notes", ((TextView) row(units, 0)).getText());
        tapRow(units, 0);
        assertEquals("Cabinets", ((TextView) row(units, 3)).getText());
        tapRow(units, 1);
        NotesListActivity notes = opened(overview, NotesListActivity.class);
        String extras = "";
        for (String key : new String[]{"UNITID", "SUBUNITID", "UNITNAME", "SUBUNITNAME"})
            extras += notes.getIntent().getStringExtra(key) + ",";
        assertEquals("1,11,Carpentry,Framing,", extras);
        RecyclerView list = notes.findViewById(R.id.notesRecyclerView);
        // The rows are sorted newest date first: 2024-05-01, 2024-03-05, 2024-01-10.
        for (int i = 0; i < 3; i++)
            assertEquals(new String[]{"2024-05-01", "2024-03-05", "2024-01-10"}[i], text(row(list, i), R.id.textViewDate));

        tapRow(list, 0);
        assertEquals("Framing", text(opened(notes, NotesDetailActivity.class).findViewById(R.id.root), R.id.textViewSubUnitName));
        tapRow(list, 1);
        NotesDetailActivity detail = opened(notes, NotesDetailActivity.class);
        // Row 1 is the note with server id 7, and its date 2024-03-05 is shown as "05 March,2024".
        assertEquals("Date : 05 March,2024|Location : Site|Hours : 4|Status : Open|Walls", text(detail.findViewById(R.id.root),
                R.id.textViewDate, R.id.textViewLocation, R.id.textViewHours, R.id.textViewStatus, R.id.textViewDescription));
        assertEquals("Good", text(row(detail.findViewById(R.id.recyclerViewComments), 0), android.R.id.text1));
        // Opening the detail changed the inserted comment's isread from '0' to '1'.
        assertEquals("1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT isread FROM comments", null));

        // Tapping gallery row 1 opens the pager at item 1, which is the 16-pixel image.
        tapRow(detail.findViewById(R.id.recyclerViewGallery), 1);
        ImageGalleryActivity gallery = opened(detail, ImageGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        View page = pager.getChildAt(0);
        PhotoView photo = page.findViewById(R.id.photoView);
        assertEquals(16, photo.getDrawable().getIntrinsicWidth());
        page.findViewById(R.id.imageViewRotate).performClick();
        // Mapping the vector (1, 0) through the display matrix gives x = 0 and a positive y after
        // rotate, which means a quarter turn.
        float[] v = {1, 0};
        photo.getDisplayMatrix().mapVectors(v);
        assertEquals(0, v[0], 0.001);
        assertTrue(v[1] > 0);
        gallery.findViewById(R.id.imageViewClose).performClick();
        assertTrue(gallery.isFinishing());
        // With imagesList cleared, a freshly built gallery finishes at once.
        ImageGalleryActivity.imagesList = null;
        assertTrue(Robolectric.buildActivity(ImageGalleryActivity.class).setup(new Bundle()).get().isFinishing());

        // Overwrites every unit title with "X". Opening the overview again restores "Carpentry"
        // and still leaves three units and three sub-units, so reloading replaces rows rather than
        // adding them.
        db.getWritableDatabase().execSQL("UPDATE units SET title = ?", new Object[]{"X"});
        dashboard.findViewById(R.id.buttonOverview).performClick();
        opened(dashboard, OverviewActivity.class);
        waitFor(() -> db.getUniteTitle("1").equals("Carpentry"));
        assertEquals(3, db.getUnites().size());
        assertEquals(3, db.getSubUnites().size());
    }

    @Test
    public void databaseKeepsOneCopyAndFindsWhatBelongsToANote() throws Exception {
        // i % 2 gives ids 0, 1, 0, 1, so each unit and its sub-unit ("01", "11") is added twice.
        // Two units remain, each with one sub-unit.
        for (int i = 0; i < 4; i++) {
            db.addUnits(json("{id:'" + i % 2 + "'}", RowUnit.class));
            db.addSubUnits(json("{id:'" + i % 2 + "1',unitid:'" + i % 2 + "',title:'S" + i % 2 + "'}", RowUnit.RowSubUnit.class));
        }
        List<RowUnit> units = db.getUnites();
        assertEquals(2, units.size());
        assertEquals(1, units.get(0).getRowSubUnits().size());
        assertEquals("S1", units.get(1).getRowSubUnits().get(0).getTitle());

        // Reaches the private Random through reflection. Seeding it with 5 twice repeats the same
        // nextInt, so the second randomId clashes with the stored note and returns null.
        Field field = Constants.class.getDeclaredField("random");
        field.setAccessible(true);
        Random random = (Random) field.get(null);
        random.setSeed(5);
        Notes note = json("{id:'7',subunitid:'11'}", Notes.class);
        note.setLocalid(Constants.randomId(app));
        db.addNotes(note);
        random.setSeed(5);
        assertNull(Constants.randomId(app));
        // Adding the same note again with the same localid replaces the stored row, leaving one
        // note with the new location.
        note.setLocation("Site B");
        db.addNotes(note);
        assertEquals("Site B", db.getAllNotes("11").get(0).getLocation());
        assertEquals(1, db.getAllNotes("11").size());

        // The image for "other" is not returned for this note, because images are matched by
        // localnoteid.
        Images image = image(note.getLocalid(), 8);
        image("other", 9);
        assertEquals(1, db.getAllImages(note).size());
        // Records the image in images_delete before deleting it. The image row is then gone and
        // one images_delete row remains.
        db.addImagesForDelete(image);
        db.deleteImage(image);
        assertEquals(0, db.getAllImages(note).size());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "images_delete"));

        comment("7");
        // A null noteid finds no comments, while the server id "7" finds the one that was
        // inserted.
        assertEquals(0, db.getAllComments(null).size());
        assertEquals("Good", db.getAllComments("7").get(0).getComment());
        db.readComments("7");
        assertEquals("1", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT isread FROM comments", null));
    }
}
