package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;

/**
 * Launch screen. Restores the saved customer, loads the app settings and then opens MainActivity
 * with this intent's extras and data (a push's fromPush/venue_id, or a deep link).
 */
public class SplashActivity extends AppCompatActivity {

    @Inject Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        new AppSettings();
        // retrieve() answers with a LogInOutEvent once the customer is read from the database, so
        // MainActivity starts with the session already restored.
        bus.register(this);
        new NortatoSession().retrieve();
    }

    @Subscribe
    public void logInOutListener(NortatoSession.LogInOutEvent event) {
        if (isFinishing()) return;
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }
}
