package app.row.ucol;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Holds the app-wide Retrofit service and the Universal Image Loader with its display options.
 */
public class EitRowApplication extends Application {
    public static DisplayImageOptions options;
    public static DisplayImageOptions profile_pic_options;
    private static ApiService service;

    /**
     * Every call posts {"api":{"apifunction":...},"data":{...}} to the same address.
     */
    public interface ApiService {
        @POST("api")
        Call<JsonObject> getDatas(@Query("timestamp") long timestamp, @Body JsonObject body);

        @POST("api")
        Call<JsonElement> getEvents(@Body JsonObject body);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The profile picture keeps its address while its content changes, so it is not cached on disk.
        profile_pic_options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
        connect(getString(R.string.server_url));
    }

    /**
     * Points the service at the server. Replies are handed to the main thread, as the screens
     * update their views from them.
     */
    static void connect(String baseUrl) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    public static ApiService getService() {
        return service;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
