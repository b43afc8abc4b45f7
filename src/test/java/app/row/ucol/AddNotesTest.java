/*
 * Drives the note form through the real screens under Robolectric. add stores a minimal user,
 * opens the overview so sub-units load, then opens a sub-unit's notes list and taps add. pick
 * writes small JPEGs, selects them in the image picker and passes its result back to the form.
 * save fills fields and taps save. The tests check the database and the list after adding a note
 * with two images and after an edit that swaps one image. A third test checks that each empty
 * field is refused and that a note saved under a unit without a sub-unit spinner keeps its title.
 */
package app.row.ucol;

import static app.row.ucol.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.activities.*;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.utils.SharedPreferencesHelper;

import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;

import java.io.*;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Adding and editing a note with images. */
@RunWith(RobolectricTestRunner.class)
public class AddNotesTest {
    /**
     * Uses the same application context as the screens, so it reads the database they write.
     */
    DatabaseManage db = new DatabaseManage(RuntimeEnvironment.getApplication());
    ActivityController<NotesListActivity> list;

    /**
     * Joins the values with no separator, so assertions compare one concatenated string. A Spinner
     * contributes its selected item and any other view its text.
     */
    String text(Activity a, int... ids) {
        String s = "";
        for (int id : ids)
            s += a.findViewById(id) instanceof Spinner ? ((Spinner) a.findViewById(id)).getSelectedItem() : ((TextView) a.findViewById(id)).getText();
        return s;
    }

    /**
     * values needs at least ids.length entries, and extra values are ignored. Save is clicked even
     * when ids is empty, which is how the edit test saves without touching fields.
     */
    void save(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++)
            ((TextView) a.findViewById(ids[i])).setText(values[i]);
        a.findViewById(R.id.textViewSave).performClick();
    }

    AddNotesActivity add() throws Exception {
        // The stored user JSON holds only id "1".
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putString("user", "{\"id\":\"1\"}");
        Robolectric.buildActivity(OverviewActivity.class).setup();
        // Waits until three sub-units are stored, so the form's unit and sub-unit spinners have
        // data.
        waitFor(() -> db.getSubUnites().size() == 3);
        list = Robolectric.buildActivity(NotesListActivity.class, new Intent().putExtra("UNITID", "1")
                .putExtra("SUBUNITID", "11").putExtra("UNITNAME", "Carpentry").putExtra("SUBUNITNAME", "Framing")).setup();
        list.get().findViewById(R.id.buttonAddNotes).performClick();
        // Returns the AddNotesActivity that the add button started.
        return opened(list.get(), AddNotesActivity.class);
    }

    void pick(AddNotesActivity a, String... names) throws Exception {
        for (String name : names)
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)));
        a.findViewById(R.id.buttonAttach).performClick();
        var picker = opened(a, ImagePickerActivity.class);
        var root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's content root has the ListView of images as its second child. Rows whose
        // item equals one of the names are selected.
        var rows = (ListView) root.getChildAt(1);
        for (int i = 0; i < rows.getCount(); i++)
            if (Arrays.asList(names).contains(rows.getItemAtPosition(i)))
                rows.performItemClick(null, i, i);
        // Clicking the root's first child ends the selection and sets the picker's result.
        root.getChildAt(0).performClick();
        // Hands the picker's result code and intent to the form, as its onActivityResult would
        // receive them.
        shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addsNoteWithTwoPickedImages() throws Exception {
        var a = add();
        // The expected date is today in ISO form. The last part is the selected sub-unit's
        // description shown in textViewInfo.
        assertEquals(LocalDate.now() + "CarpentryFramingFraming: walls, floors and roof frames.", text(a, R.id.editTextDate, R.id.spinnerUnits, R.id.spinnerSubUnits, R.id.textViewInfo));
        pick(a, "a.jpg", "b.jpg");
        save(a, new int[]{R.id.editTextLocation, R.id.editTextHours, R.id.editTextDetails}, "Yard", "3", "Walls");
        // Pausing and resuming the list makes it show the newly saved note.
        list.pause().resume();
        assertEquals(2, db.getAllImages(db.getAllNotes("11").get(0)).size());
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.notesRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void editReplacesAnImageInTheSameNote() throws Exception {
        // Starts from the first test's state: one note under sub-unit 11 with two images.
        addsNoteWithTwoPickedImages();
        var note = db.getAllNotes("11").get(0);
        var removed = db.getAllImages(note).get(0).getLocalid();
        // Opens the edit form through the list, then the note detail, then its edit button.
        tapRow(list.get().findViewById(R.id.notesRecyclerView), 0);
        var detail = opened(list.get(), NotesDetailActivity.class);
        detail.findViewById(R.id.textViewEdit).performClick();
        var e = opened(detail, AddNotesActivity.class);
        assertEquals("Yard3Walls" + note.getDate() + "Framing", text(e, R.id.editTextLocation, R.id.editTextHours, R.id.editTextDetails, R.id.editTextDate, R.id.spinnerSubUnits));
        ((RecyclerView) e.findViewById(R.id.recyclerViewGallery)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewRemove).performClick();
        // Removing the first image and picking c.jpg should keep the image count at two. The
        // removed image's localid should be recorded in images_delete.
        pick(e, "c.jpg");
        save(e, new int[0]);
        // Editing must update the existing note rather than add a second one.
        assertEquals(1, db.getAllNotes("11").size());
        assertEquals(2, db.getAllImages(note).size());
        assertTrue(db.isLocalIdStored("images_delete", removed));
    }

    @Test
    public void formRefusesEmptyFieldsAndOtherUnitSavesItsTitle() throws Exception {
        var a = add();
        ((Spinner) a.findViewById(R.id.spinnerUnits)).setSelection(2);
        waitFor(() -> a.findViewById(R.id.editTextTitle).isShown() && a.findViewById(R.id.textViewTitle).isShown() && !a.findViewById(R.id.spinnerSubUnits).isShown());
        int[] ids = {R.id.editTextDate, R.id.editTextLocation, R.id.editTextHours, R.id.editTextDetails};
        String[] errors = {"Please select a date", "Please enter location", "Please enter valid hours", "Please enter details"};
        // Each pass blanks exactly one of the four fields and expects that field's error. For
        // example, i = 2 leaves hours "" and expects "Please enter valid hours".
        for (int i = 0; i < 4; i++) {
            String[] values = {"2024-01-02", "Yard", "1", "Safety"};
            values[i] = "";
            save(a, ids, values);
            assertEquals(errors[i], ((EditText) a.findViewById(ids[i])).getError().toString());
        }
        // Date, location and hours keep their last loop values, so only title and details are set
        // here.
        save(a, new int[]{R.id.editTextTitle, R.id.editTextDetails}, "Toolbox", "Safety");
        var notes = db.getAllNotesByUnitId("3");
        assertEquals(1, notes.size());
        // Because the title is "Toolbox", this passes only when the saved subunitid is an empty
        // string.
        assertEquals("Toolbox", notes.get(0).getTitle() + notes.get(0).getSubunitid());
    }
}
