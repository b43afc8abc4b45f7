/*
 * Presents a form that creates a note, or edits one, for a chosen unit and sub-unit with attached
 * images, and stores it in the local database. With the HASEDIT extra, the note is parsed from the
 * NOTE JSON extra and its stored images are loaded; otherwise a new note takes its unit and
 * sub-unit ids from extras and defaults to today's date. setUpSpinner fills the unit spinner from
 * the database and preselects the matching unit, whose selection rebuilds the sub-unit spinner.
 * The image picker result, the gallery's remove callback and save() all share imagesList and
 * mRemovedimagesList. save() validates, fills the note, writes it, adds new images, deletes
 * removed ones and closes the screen.
 */
package app.row.ucol.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.adapter.NotesGalleryAdapter;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.interfaces.ItemRemoveListener;
import app.row.ucol.model.Images;
import app.row.ucol.model.Notes;
import app.row.ucol.model.RowUnit;
import app.row.ucol.model.User;
import app.row.ucol.utils.Constants;
import app.row.ucol.utils.SpacesItemDecoration;

import com.google.gson.Gson;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddNotesActivity extends BaseActivity implements ItemRemoveListener
{
    EditText mDateEditText, mLocationEditText, mHoursEditText, mDetailEditText , mTitleEditText;
    Spinner mUnitsSpinner, mSubUnitsSpinner;
    /**
     * Ids used to preselect the spinners; save() overwrites subunitid with the sub-unit actually
     * chosen.
     */
    String unitid, subunitid;
    RecyclerView mGalleryRecyclerView;
    /**
     * Positions in this list match unit spinner positions, because the adapter is filled in the
     * same order, so a spinner position indexes it directly.
     */
    List<RowUnit> rowUnitList;
    /**
     * Matched in onActivityResult to recognise the image picker's result.
     */
    private int REQUEST_CODE_PICKER = 200;
    /**
     * Holds stored images of an edited note and images picked in this session, in gallery order;
     * gallery positions index into it.
     */
    private List<Images> imagesList = new ArrayList<>();
    /**
     * Stored images the user removed; they are only deleted from the database when save() runs.
     */
    private List<Images> mRemovedimagesList = new ArrayList<>();
    ItemRemoveListener listener;
    /**
     * In edit mode this keeps every field parsed from the intent, including the local id that
     * save() does not replace.
     */
    Notes notes;
    TextView mInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
        Constants.revealAnim(findViewById(R.id.root));
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Add Note");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
        mDateEditText = findViewById(R.id.editTextDate);
        mLocationEditText = findViewById(R.id.editTextLocation);
        mHoursEditText = findViewById(R.id.editTextHours);
        mDetailEditText  = findViewById(R.id.editTextDetails);
        mTitleEditText = findViewById(R.id.editTextTitle);
        mUnitsSpinner = findViewById(R.id.spinnerUnits);
        mSubUnitsSpinner = findViewById(R.id.spinnerSubUnits);
        mInfoTextView = findViewById(R.id.textViewInfo);
        mGalleryRecyclerView = findViewById(R.id.recyclerViewGallery);
        // Three images per row, with 10 as the spacing passed to the item decoration.
        mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mGalleryRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        mGalleryRecyclerView.setNestedScrollingEnabled(false);
        listener = this;
        if (getIntent().hasExtra("HASEDIT"))
        {
            setTitle("Edit Note");
            notes = new Gson().fromJson(getIntent().getStringExtra("NOTE"), Notes.class);
            mTitleEditText.setText(notes.getTitle());
            // The stored date may contain literal double-quote characters; they are stripped so
            // the field shows only the date text.
            mDateEditText.setText(notes.getDate().replaceAll("\"", ""));
            mLocationEditText.setText(notes.getLocation());
            mHoursEditText.setText(notes.getHours());
            mDetailEditText.setText(notes.getDetails());
            // The adapter gets this activity as its remove listener, so removals come back through
            // onRemoveItem.
            imagesList = new DatabaseManage(AddNotesActivity.this).getAllImages(notes);
            mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
            unitid = notes.getUnitid();
            subunitid = notes.getSubunitid();

        }
        else
        {
            notes = new Notes();
            unitid = getIntent().getStringExtra("UNITID");
            subunitid = getIntent().getStringExtra("SUBUNITID");
            // Same yyyy-MM-dd pattern the date picker writes, so new and picked dates share one
            // format.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mDateEditText.setText(simpleDateFormat.format(new Date()));
        }
        // Must run after unitid and subunitid are set, since it selects the spinner items whose
        // ids match them.
        setUpSpinner();
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                hideKeyboard();
                // The id must equal the 999 that onCreateDialog checks, or no dialog is built.
                showDialog(999);
            }
        });
        findViewById(R.id.buttonAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up to 10 images per pick; each pick is appended to imagesList in
                // onActivityResult, so repeated picks can exceed 10 in total.
                ImagePicker.create(AddNotesActivity.this)
                        .folderMode(true) // set folder mode
                        .folderTitle("Folder") // folder selection title
                        .imageTitle("Tap to select") // image selection title
                        .multi() // multi mode
                        .limit(10) // max images can be selected
                        .showCamera(true) // show camera or not
                        .imageDirectory("Camera")   // directory name for captured image
                        .start(REQUEST_CODE_PICKER); // start image picker activity with request code

            }
        });
        findViewById(R.id.textViewSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save()
    {
        // Stops at the first empty required field, which is flagged and focused.
        if (isValidFields())
        {
            // The signed-in user is stored as JSON in shared preferences under "user".
            User user = new Gson().fromJson(getSharedPreferencesHelper().getString("user" , null), User.class);
            notes.setUserid(user.getId());
            notes.setTaskid(0);
            // The unit comes from the current spinner position, not from unitid, so a changed
            // selection is what gets saved.
            notes.setUnitid(rowUnitList.get(mUnitsSpinner.getSelectedItemPosition()).getId());
            notes.setDetails(mDetailEditText.getText().toString());
            // For a unit titled "Other" (any case), the sub-unit id is the empty string and the
            // typed title is saved. For any other unit, the selected sub-unit's id is saved and
            // the title is empty.
            subunitid = (rowUnitList.get(mUnitsSpinner.getSelectedItemPosition()).getTitle().equalsIgnoreCase("Other")) ? ""  :  (rowUnitList.get(mUnitsSpinner.getSelectedItemPosition()).getRowSubUnits().get(mSubUnitsSpinner.getSelectedItemPosition()).getId());
            notes.setSubunitid(subunitid);
            notes.setTitle((rowUnitList.get(mUnitsSpinner.getSelectedItemPosition()).getTitle().equalsIgnoreCase("Other")) ? mTitleEditText.getText().toString() : "");
            notes.setLocation(mLocationEditText.getText().toString());
            // Each save resets the notification count to "0" and sets isupdate to "1".
            notes.setNoti_count("0");
            notes.setDate(mDateEditText.getText().toString());
            notes.setHours(mHoursEditText.getText().toString());
            // Only new notes get a local id; edits keep the one parsed from the intent. The loop
            // retries until the generator returns a non-null id.
            if (!getIntent().hasExtra("HASEDIT")) {
                String localid = null;
                do {
                    localid = Constants.randomId(AddNotesActivity.this);
                }
                while (localid == null);
                notes.setLocalid(localid);
            }
            notes.setLocal_time(Constants.getTimeStamp());
            notes.setIsupdate("1");
            DatabaseManage databaseManage = new DatabaseManage(AddNotesActivity.this);
            databaseManage.addNotes(notes);
            // Runs after the note's local id is set, because each new image is linked through it.
            for (int i = 0 ; i < imagesList.size() ; i++)
            {

                // only images picked in this session are new; stored ones already have an id
                if (imagesList.get(i).getImageid() == null && imagesList.get(i).getLocalid() == null)
                {
                    String localid = null;
                    do {
                        localid = Constants.randomIdImage(AddNotesActivity.this);
                    }
                    while (localid == null);
                    Images image = new Images();
                    image.setFile(imagesList.get(i).getFile());
                    // A new note has no server id yet, so its images carry only the local note id.
                    image.setNoteid((getIntent().hasExtra("HASEDIT")) ? notes.getId() : null);
                    image.setLocalnoteid(notes.getLocalid());
                    image.setUserid(user.getId());
                    image.setLocalid(localid);
                    image.setUnix_updated_on(Constants.getTimeStamp()+"");
                    image.setIsupdate("1");
                    databaseManage.addImages(image);
                }


            }
            // Each removed image is first recorded through addImagesForDelete and then deleted
            // locally.
            for (int i = 0 ; i < mRemovedimagesList.size() ; i++)
            {
                databaseManage.addImagesForDelete(mRemovedimagesList.get(i));
                databaseManage.deleteImage(mRemovedimagesList.get(i));
            }
            Toast.makeText(AddNotesActivity.this, "Saving...", Toast.LENGTH_SHORT).show();

              // The screen closes right after the writes; the toast is the only feedback.
              finish();


        }
    }

    /**
     * Builds the unit spinner from units stored in the database, wires both selection listeners,
     * then selects the unit whose id equals unitid, ignoring case.
     */
    private void setUpSpinner()
    {
        rowUnitList = new DatabaseManage(AddNotesActivity.this).getUnites();
        ArrayAdapter arrayAdapter = new ArrayAdapter(AddNotesActivity.this, android.R.layout.simple_list_item_1);
        for (int i = 0 ; i < rowUnitList.size() ; i++)
        {
            arrayAdapter.add(rowUnitList.get(i).getTitle());
        }
        mUnitsSpinner.setAdapter(arrayAdapter);
        // Also fires for the programmatic selection below, which builds the sub-unit list for the
        // preselected unit.
        mUnitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {

                RowUnit rowUnit = rowUnitList.get(i);
                // A fresh adapter per unit replaces the previous unit's sub-units.
                ArrayAdapter arrayAdapter = new ArrayAdapter(AddNotesActivity.this, android.R.layout.simple_list_item_1);
                for (int x = 0; x < rowUnit.getRowSubUnits().size(); x++)
                {
                    arrayAdapter.add(rowUnit.getRowSubUnits().get(x).getTitle());
                }
                mSubUnitsSpinner.setAdapter(arrayAdapter);
                for (int x =0 ; x < rowUnit.getRowSubUnits().size() ; x++)
                {

                    // Reselects the sub-unit matching subunitid, ignoring case; with no match the
                    // spinner stays on its first item.
                    if (subunitid.equalsIgnoreCase(rowUnit.getRowSubUnits().get(x).getId()))
                    {
                        mSubUnitsSpinner.setSelection(x);
                        break;
                    }
                }
                // "Other" swaps the sub-unit picker for a free-text title field, matching the
                // branch save() takes.
                if (rowUnit.getTitle().equalsIgnoreCase("Other"))
                {
                    mTitleEditText.setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewTitle).setVisibility(View.VISIBLE);
                    mSubUnitsSpinner.setVisibility(View.GONE);
                    findViewById(R.id.textViewSubUnit).setVisibility(View.GONE);

                }
                else
                {
                    mTitleEditText.setVisibility(View.GONE);
                    findViewById(R.id.textViewTitle).setVisibility(View.GONE);
                    mSubUnitsSpinner.setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewSubUnit).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        mSubUnitsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The info text is the selected sub-unit's webview value, looked up through the
                // currently selected unit.
                mInfoTextView.setText(rowUnitList.get(mUnitsSpinner.getSelectedItemPosition()).getRowSubUnits().get(i).getWebview());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With no matching id, the unit spinner stays at position 0.
        for (int i=0 ; i<rowUnitList.size() ; i++)
        {
            if (unitid.equalsIgnoreCase(rowUnitList.get(i).getId()))
            {
                mUnitsSpinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        if (id == 999)
        {
            // The picker opens on the current date, not on the date already in the field.
            final Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(this, myDateListener, y, m, d);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
        {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd" );
            mDateEditText.setText(simpleDateFormat.format(calendar.getTime()));
            // Clears any "Please select a date" error left by validation.
            mDateEditText.setError(null);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and results from other requests.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");
            for (int i = 0; i < images.size(); i++) {
                Images image = new Images();
                // Each picked file is downsampled, Base64-encoded and kept in the file field. It
                // has no image id or local id, which marks it as new for save().
                image.setFile(Constants.base64Encode(Constants.decodeSampledBitmapFromResource(images.get(i).getPath())));
                imagesList.add(image);
            }
            // A new adapter over the whole list refreshes the grid after appending.
            mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as the back button.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }return super.onOptionsItemSelected(item);
    }

    /**
     * Requires date, location, hours and details, in that order, to be non-empty; their content
     * and the "Other" title field are not checked.
     */
    private boolean isValidFields()
    {
        if (TextUtils.isEmpty(mDateEditText.getText().toString()))
        {
            mDateEditText.setError("Please select a date");
            mDateEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mLocationEditText.getText().toString()))
        {
            mLocationEditText.setError("Please enter location");
            mLocationEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mHoursEditText.getText().toString()))
        {
            mHoursEditText.setError("Please enter valid hours");
            mHoursEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mDetailEditText.getText().toString()))
        {
            mDetailEditText.setError("Please enter details");
            mDetailEditText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onRemoveItem(int imageId)
    {
        // imageId is a position in imagesList. A stored image is recorded before removal, which
        // shifts later positions; one picked in this session was never stored.
        if (imagesList.get(imageId).getImageid() != null || imagesList.get(imageId).getLocalid() != null)
            mRemovedimagesList.add(imagesList.get(imageId));
        // imageId is an int, so this calls List.remove(int) and removes by position, not by
        // matching object.
        imagesList.remove(imageId);
        mGalleryRecyclerView.setAdapter(new NotesGalleryAdapter(imagesList, true, listener));
    }
}
