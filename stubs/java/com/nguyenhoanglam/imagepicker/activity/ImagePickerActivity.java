/*
 * Stand-in for the image picker library's picker screen, which no registry here serves: lists the
 * image files of the device's Pictures folder and returns the ones ticked, at most "limit", as
 * model.Image under "selectedImages".
 */
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(ImagePicker.EXTRA_TITLE));
        // Only image files directly in the public Pictures folder are listed, matched by file-name
        // ending; the library's picker reads images from the device's media store instead.
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<String> names = new ArrayList<>();
        if (found != null) {
            for (File file : found) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        final boolean multi = getIntent().getBooleanExtra(ImagePicker.EXTRA_MULTI, false);
        final ListView listView = new ListView(this);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Image> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i))
                        selected.add(new Image(files.get(i).getAbsolutePath()));
                }
                if (selected.size() > getIntent().getIntExtra(ImagePicker.EXTRA_LIMIT, Integer.MAX_VALUE)) {
                    Toast.makeText(ImagePickerActivity.this, "Too many images selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
