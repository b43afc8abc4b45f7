/*
 * Reads the picture at the Uri string passed under mArgs and decodes it into the single bitmap
 * held in mCropped. When the type extra is propic, it trims that bitmap to a centred square before
 * showing it. Done writes the bitmap as a JPEG into the app's cache directory and returns the
 * file's absolute path with RESULT_OK. A picture that cannot be opened or decoded closes the
 * screen with a toast and no result set.
 */
package app.row.ucol.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.row.ucol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture whose Uri comes under mArgs: to a centred square for a profile picture (type
 * propic). Done saves the crop as a JPEG file and returns its path under mArgs.
 */
public class CropImageActivity extends AppCompatActivity {
    /**
     * One key serves both ways: the caller's Uri string comes in under it, and the saved file's
     * path goes back under it.
     */
    public static final String mArgs = "mArgs";
    public static final String type = "type";
    public static final String propic = "propic";
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        try (InputStream input = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra(mArgs)))) {
            mCropped = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // An IOException lands on the same path as undecodable data, for which decodeStream
            // returns null.
            mCropped = null;
        }
        if (mCropped == null) {
            Toast.makeText(this, "Cannot open the picture", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the rest of onCreate from touching a null bitmap.
            return;
        }
        if (propic.equals(getIntent().getStringExtra(type))) {
            // Example: a 400x300 picture gives side 300, x offset (400-300)/2 = 50 and y offset 0,
            // so a 300x300 square starting at (50,0).
            int side = Math.min(mCropped.getWidth(), mCropped.getHeight());
            mCropped = Bitmap.createBitmap(mCropped, (mCropped.getWidth() - side) / 2, (mCropped.getHeight() - side) / 2, side, side);
        }
        ((ImageView) findViewById(R.id.imageViewCrop)).setImageBitmap(mCropped);
        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The millisecond stamp in the name makes each save a new file, so a later save
                // does not overwrite an earlier one.
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream output = new FileOutputStream(file)) {
                    mCropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
                } catch (IOException e) {
                    Toast.makeText(CropImageActivity.this, "Cannot save the picture", Toast.LENGTH_SHORT).show();
                    // Returning without finish keeps the screen open, so Done can be tried again.
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(mArgs, file.getAbsolutePath()));
                finish();
            }
        });
    }
}
