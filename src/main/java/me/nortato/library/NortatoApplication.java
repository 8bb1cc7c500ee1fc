package me.nortato.library;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.okhttp.OkHttpClient;

import me.nortato.library.activities.SplashActivity;
import me.nortato.library.dagger.components.ApplicationComponent;
import me.nortato.library.dagger.components.DaggerApplicationComponent;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.http.HeadersInterceptor;
import me.nortato.library.other.Utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app singleton: holds the Dagger component, the database helper, the Volley queue and the
 * HTTP clients.
 */
public class NortatoApplication extends Application {

    private static final String TAG = "NortatoApplication";

    private static NortatoApplication sInstance;
    /**
     * Built on first use with the API address of that moment; cleared on start and on rebirth.
     */
    private static Retrofit sRetrofit;

    private ApplicationComponent applicationComponent;
    private DatabaseHelper databaseHelper;
    private RequestQueue requestQueue;
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sRetrofit = null;

        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule())
                .build();
        databaseHelper = new DatabaseHelper(this);
        Fresco.initialize(this);
        requestQueue = Volley.newRequestQueue(this);
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());
    }

    public static NortatoApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Closes the helper and opens a new one, whose file name follows the current environment.
     */
    public void resetDatabaseHelper() {
        databaseHelper.close();
        databaseHelper = new DatabaseHelper(this);
    }

    /**
     * The OkHttp 2 client used for the image upload.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Retrofit for the Rx APIs: okhttp3 with HeadersInterceptor signing each call, RxJava 1 call
     * adapter, Gson converter and Utils.getApiAddress() as the base URL.
     */
    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(new HeadersInterceptor())
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getApiAddress())
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /**
     * Queues request under tag, which cancelPendingRequests can later cancel.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        requestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * The versionName from the manifest; empty if it can't be read.
     */
    public static String getAppVersion() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        return sInstance.getString(R.string.app_name);
    }

    public static String getAppPackageName() {
        return sInstance.getPackageName();
    }

    public static boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(sInstance, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the app again from the splash screen in a fresh task, e.g. after the environment
     * changed. Retrofit is rebuilt on next use, so it takes the new API address; the session is
     * restored again by the splash screen.
     */
    public static void triggerRebirth() {
        synchronized (NortatoApplication.class) {
            sRetrofit = null;
        }
        Intent intent = new Intent(sInstance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sInstance.startActivity(intent);
    }
}
