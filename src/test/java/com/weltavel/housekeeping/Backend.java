package com.weltavel.housekeeping;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltavel.housekeeping.avtivity.LoginActivity;
import com.weltavel.housekeeping.avtivity.MainActivity;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.HousekeepingServer;

/** A fresh backend stand-in for each test, and the steps that tests share. */
public class Backend extends ExternalResource {

    private HousekeepingServer server;

    @Override
    protected void before() throws IOException {
        server = new HousekeepingServer(8093, "stubs/server/data.json");
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, so that the app's replies are handled. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000L);
        }
        throw new AssertionError("timed out");
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in on the login screen and returns the intent of the screen it opens. */
    public static Intent logIn(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Logs in and opens the main screen, kept as a controller so that a test can close it. */
    public static ActivityController<MainActivity> mainScreen(String mobile, String password) {
        return Robolectric.buildActivity(MainActivity.class, logIn(mobile, password)).setup();
    }

    public static MainActivity openMain(String mobile, String password) {
        return mainScreen(mobile, password).get();
    }

    /** A list's row as its adapter draws it, with its buttons wired. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Posts to the stand-in as another client would, for example a second device. */
    public static String post(String path, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:8093/" + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
