/*
 * Shows a full-screen, swipeable gallery over the static imagesList, starting at the POSITION
 * extra (0 by default). Each page holds a zoomable PhotoView that loads its image from a path
 * through the shared image loader or, if there is no path, from base64 file data. A rotate button
 * turns the image a quarter turn per tap.
 */
package app.row.ucol.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.model.Images;
import app.row.ucol.utils.Constants;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageGalleryActivity extends AppCompatActivity {

    /**
     * Static hand-off list assigned by the caller before starting this screen. The pager adapter
     * reads it for both the page count and each page's image.
     */
    public static List<Images> imagesList;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is set by the screen that starts this one, and is lost with the process.
        if (imagesList == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_gallery);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CustomPagerAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Rotates a bitmap about its centre, recycling the original
    public static Bitmap rotate(Bitmap img, int degree) {
        if (degree != 0 && img != null) {
            Matrix matrix = new Matrix();
            // Pivoting at the centre keeps the rotated image centred in the new bitmap.
            matrix.setRotate(degree, img.getWidth() / 2f, img.getHeight() / 2f);
            Bitmap rotated = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            // createBitmap can hand back the source itself, for example at 360 degrees where the
            // matrix is identity. Only a distinct result replaces and recycles the input, so the
            // returned bitmap is never recycled.
            if (img != rotated) {
                img.recycle();
                img = rotated;
            }
        }
        return img;
    }

    /**
     * Pages are created and removed on demand by the ViewPager. The inflated view itself is the
     * page key, which is why isViewFromObject compares by identity.
     */
    class CustomPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter() {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagesList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.list_item_gallery_image, container, false);
            final PhotoView imageView = view.findViewById(R.id.photoView);

            // A non-null image path takes precedence; otherwise the image is decoded from base64
            // data.
            if (imagesList.get(position).getImagepath() != null) {
                EitRowApplication.getImageLoader().displayImage(imagesList.get(position).getImagepath(), imageView, EitRowApplication.options);
            } else {
                imageView.setImageBitmap(Constants.base64Decode(imagesList.get(position).getFile()));
            }
            // One-element array so the click listener can update the angle. It belongs to the
            // page, so the angle resets when the pager recreates it. Taps go 90, 180, 270, then 0.
            final int[] rotation = {0};
            view.findViewById(R.id.imageViewRotate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rotation[0] = (rotation[0] + 90) % 360;
                    imageView.setRotationTo(rotation[0]);
                }
            });
            // The view must be added to the container and returned as the key that destroyItem
            // later removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
