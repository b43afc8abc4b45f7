/*
 * Lets the signed-in user edit their first name, last name, phone, apprenticeship start year and
 * profile picture, starting from the user JSON stored in shared preferences under "user". Tapping
 * the picture checks camera and storage permissions, then opens the crop library's picker. The
 * picked image goes to CropImageActivity, and the cropped result is decoded into mProPic. The
 * update button validates the fields and posts an api/data JSON envelope with a timestamp. When
 * the server accepts it, the edited values are written into the same User object and saved back to
 * preferences before the screen closes.
 */
package app.row.ucol.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.base.BaseActivity;
import app.row.ucol.model.User;
import app.row.ucol.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the two only need
     * to agree on the same int.
     */
    private static final int PERMISSIONS_FLAG = 1000;

    EditText mFirstNameEditText;

    EditText mLastNameEditText;

    EditText mPhoneEditText;

    Spinner mApprenticeshipYearSpinner;

    ImageView mProPicImageView;

    Button mUpdateButton;


    /**
     * Cropped picture chosen on this screen. It stays null until the crop screen returns, and null
     * makes the update send no image data and flag the existing picture as kept.
     */
    private Bitmap mProPic = null;

    /**
     * Spinner entries. Index 0 is the "Select" placeholder, followed by years counting down to
     * 2010, so validation can treat position 0 as "nothing chosen".
     */
    private List<String> yearList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Constants.revealAnim(findViewById(R.id.root));

        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);

        mFirstNameEditText = findViewById(R.id.editTextFirstName);
        mLastNameEditText = findViewById(R.id.editTextLastName);
        mPhoneEditText = findViewById(R.id.editTextPhone);
        mApprenticeshipYearSpinner = findViewById(R.id.spinnetApprenticeshipYear);
        mProPicImageView = findViewById(R.id.imageViewProPic);
        mUpdateButton = findViewById(R.id.buttonUpdate);

        // The stored JSON is parsed once into this object. The update callback captures and
        // mutates the same instance, so the copy saved afterwards carries the edits.
        final User user = new Gson().fromJson(getSharedPreferencesHelper().getString("user", null), User.class);
        mFirstNameEditText.setText(user.getFirst_name());
        mLastNameEditText.setText(user.getLast_name());
        mPhoneEditText.setText(user.getPhone());
        // The loader callbacks only toggle the loading spinner: it is shown when loading starts
        // and hidden on failure, completion or cancellation.
        EitRowApplication.getImageLoader().displayImage(user.getProfilepic(), mProPicImageView, EitRowApplication.profile_pic_options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                findViewById(R.id.progressBarLoading).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
            }
        });


        yearList.add("Select");
        // Counts down so the newest year comes first. With a current year Y, the list is Select,
        // Y, Y-1, …, 2010, which is Y-2010+2 entries.
        for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 2010; i--) {
            yearList.add(i + "");
        }
        mApprenticeshipYearSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, yearList));

        // Preselects the stored year by text match against the list. If the saved sdate is not
        // among the years, the spinner stays on "Select". The catch absorbs the exception a null
        // sdate raises here.
        try {
            for (int i = 0; i < yearList.size(); i++) {
                if (user.getSdate().equalsIgnoreCase(yearList.get(i))) {
                    mApprenticeshipYearSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mProPicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog();
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes; isValidFields shows its own error
                // dialog on the first failure.
                if (isValidFields()) {
                    hideKeyboard();

                    JsonObject api = new JsonObject();
                    api.addProperty("apifunction", "updateProfile");
                    JsonObject data = new JsonObject();
                    data.addProperty("userid", user.getId());
                    data.addProperty("first_name", mFirstNameEditText.getText().toString());
                    data.addProperty("last_name", mLastNameEditText.getText().toString());
                    data.addProperty("phone", mPhoneEditText.getText().toString());
                    // Validation has ruled out position 0, so this is one of the year strings.
                    data.addProperty("sdate", mApprenticeshipYearSpinner.getSelectedItem().toString());
                    // hasImage and hasExsProf are set as opposites. A new picture sends its base64
                    // encoding, and otherwise imageData is empty with hasExsProf "1".
                    if (mProPic != null) {
                        data.addProperty("hasImage", "1");
                        data.addProperty("hasExsProf", "0");
                        data.addProperty("imageData", Constants.base64Encode(mProPic));
                    } else {
                        data.addProperty("hasImage", "0");
                        data.addProperty("hasExsProf", "1");
                        data.addProperty("imageData", "");
                    }
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("api", api);
                    jsonObject.add("data", data);

                    showProgressDialog();
                    // The timestamp from Constants goes as the first argument next to the JSON
                    // body; the reply is handled in the callback.
                    EitRowApplication.getService().getDatas(Constants.getTimeStamp(), jsonObject).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            hideProgressDialog();
                            try {
                                // A status of "0" means the server rejected the update and its
                                // errorMsg is shown; any other status counts as success. A missing
                                // body or field throws into the catch below, which shows a generic
                                // retry dialog.
                                if (response.body().get("status").getAsString().equalsIgnoreCase("0")) {
                                    showErrorDialog("Alert", response.body().get("errorMsg").getAsString());
                                } else {

                                    // The local user changes only after the server accepts. The
                                    // values are read from the views again at this point rather
                                    // than taken from the request that was sent.
                                    user.setFirst_name(mFirstNameEditText.getText().toString());
                                    user.setLast_name(mLastNameEditText.getText().toString());
                                    user.setPhone(mPhoneEditText.getText().toString());
                                    user.setSdate(mApprenticeshipYearSpinner.getSelectedItem().toString());
                                    // Timestamp query forces the image cache to reload the new picture
                                    if (response.body().has("profilepic"))
                                        user.setProfilepic(response.body().get("profilepic").getAsString() + "?" + Constants.getTimeStamp());

                                    // Writing under the same "user" key replaces the copy that
                                    // onCreate read, so later reads see the edits.
                                    getSharedPreferencesHelper().putString("user", new Gson().toJson(user));

                                    Toast.makeText(EditProfileActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog("Error", "Please try again later.");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideProgressDialog();
                            showErrorDialog("Error", "Please check your network connection.");
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, focusing that text field and
     * showing one dialog. Whitespace-only text passes, because TextUtils.isEmpty only tests for
     * null or zero length.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(mFirstNameEditText.getText().toString())) {
            mFirstNameEditText.requestFocus();
            showErrorDialog("Error", "Enter your first name");
            return false;
        }
        if (TextUtils.isEmpty(mLastNameEditText.getText().toString())) {
            mLastNameEditText.requestFocus();
            showErrorDialog("Error", "Enter your last name");
            return false;
        }
        if (TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
            mPhoneEditText.requestFocus();
            showErrorDialog("Error", "Enter your phone number");
            return false;
        }
        if (mApprenticeshipYearSpinner.getSelectedItemPosition() == 0) {
            showErrorDialog("Error", "Please selelct Apprenticeship start year");
            return false;
        }
        return true;
    }

    private void showPickerDialog() {
        // Below Android 6.0 (API 23), permissions are granted at install, so the picker opens
        // directly. From 6.0 on, both camera and storage must already be granted.
        if (
                (ActivityCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        ||
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            CropImage.startPickImageActivity(EditProfileActivity.this);
        } else {
            // Asks for both permissions at once. The answer arrives in onRequestPermissionsResult,
            // which calls this method again.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_FLAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reopens the picker only when both results are granted. Indices 0 and 1 follow the order
        // of the request (camera, then storage). If either is denied, nothing happens until the
        // picture is tapped again.
        if (requestCode == PERMISSIONS_FLAG && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showPickerDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop intent is built up front but only started in the picker branch.
        Intent openCrop = new Intent(EditProfileActivity.this, CropImageActivity.class);
        // 555 is the code used below to start CropImageActivity. Its result carries the cropped
        // image's file path under CropImageActivity.mArgs, which is decoded and previewed.
        if (requestCode == 555 && data != null) {
            mProPic = BitmapFactory.decodeFile(data.getStringExtra(CropImageActivity.mArgs));
            mProPicImageView.setImageBitmap(mProPic);
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(EditProfileActivity.this, data);
            openCrop.putExtra(CropImageActivity.mArgs, imageUri.toString());
            openCrop.putExtra(CropImageActivity.type, CropImageActivity.propic);
            startActivityForResult(openCrop, 555);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
