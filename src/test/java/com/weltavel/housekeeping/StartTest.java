/*
 * Checks the app's start. The running application is MyApplation, and the launcher activity that
 * the package manager resolves from the manifest is LoginActivity. That screen is drawn in native
 * graphics mode and saved as a PNG. A second test clicks login with empty fields and checks which
 * toast comes first, then checks that the set-password button starts SetPassActivity.
 */
package com.weltavel.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.weltavel.housekeeping.application.MyApplation;
import com.weltavel.housekeeping.avtivity.LoginActivity;
import com.weltavel.housekeeping.avtivity.SetPassActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start: the host opens the manifest's launcher under MyApplation (saved as target/screen.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplation);
        // The class is resolved from the manifest's launcher entry rather than named in the test,
        // so a change to the manifest shows up here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weltavel.housekeeping");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity instanceof LoginActivity);
        // Idling runs the work posted to the main looper before the screen is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if either size is zero, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void loginRefusesEmptyFields() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.btn_login).performClick();
        // The username toast comes first while both fields are empty. The password toast shows
        // only once a username is filled in.
        assertEquals(activity.getString(R.string.username), ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) activity.findViewById(R.id.login_userName)).setText("13800000001");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.userpass), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_setpass).performClick();
        assertEquals(SetPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
