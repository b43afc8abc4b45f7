package app.row.ucol.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import app.row.ucol.database.DatabaseManage;

public class Constants {
    /**
     * Largest width and height, in pixels, of a picked image once it is sampled down.
     */
    private static final int MAX_IMAGE_SIZE = 800;
    private static final Random random = new Random();

    /**
     * Reveals the view in a circle from its centre. Screens call this in onCreate, before the view
     * is attached, so the animation starts at its first layout.
     */
    public static void revealAnim(View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                int cx = v.getWidth() / 2;
                int cy = v.getHeight() / 2;
                ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, (float) Math.hypot(cx, cy)).start();
            }
        });
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A random local id for a note, or null when a stored note already has it.
     */
    public static String randomId(Context context) {
        return randomLocalId(context, DatabaseManage.TABLE_NOTES);
    }

    /**
     * A random local id for an image, or null when a stored image already has it.
     */
    public static String randomIdImage(Context context) {
        return randomLocalId(context, DatabaseManage.TABLE_IMAGES);
    }

    private static String randomLocalId(Context context, String table) {
        String id = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        return new DatabaseManage(context).isLocalIdStored(table, id) ? null : id;
    }

    public static String base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64Decode(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes the image file at path, sampled down by a power of two until it fits MAX_IMAGE_SIZE.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        int sampleSize = 1;
        while (bitmapOptions.outWidth / sampleSize > MAX_IMAGE_SIZE || bitmapOptions.outHeight / sampleSize > MAX_IMAGE_SIZE)
            sampleSize *= 2;
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, bitmapOptions);
    }
}
