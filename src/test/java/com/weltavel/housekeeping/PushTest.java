/*
 * Sends intents carrying the push SDK's action names and extras, the way the SDK delivers them,
 * and checks what the app's receiver does with them. The first test follows the alert's media
 * player from playback to release. It then closes its main screen and counts the players that a
 * second push creates. The second test follows an opened notification into the order detail
 * screen.
 */
package com.weltavel.housekeeping;

import static com.weltavel.housekeeping.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.avtivity.OrderDetailActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the push SDK delivers reaches the app through jigoon's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit applies a rule only from a public field.
     */
    @Rule
    public Backend backend = new Backend();

    private static void push(String action, String extras) {
        // setPackage limits the broadcast to receivers in the app's own package.
        Intent intent = new Intent(action).setPackage("com.weltavel.housekeeping")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新订单").putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Under Robolectric the broadcast is delivered on the main looper, so callers wait or idle
        // that looper before checking its effects.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void customMessagePlaysAlertOnMainScreen() {
        ActivityController<MainActivity> main = Backend.mainScreen("13800000001", "123456");
        MediaPlayer[] player = new MediaPlayer[1];
        int[] created = new int[1];
        // Each source reports a 400 ms duration with no preparation delay, so the alert finishes
        // well inside the one-second idle further down.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // The one-element arrays let the lambda keep the latest player and a count of creations.
        ShadowMediaPlayer.setCreateListener((made, shadow) -> {
            player[0] = made;
            created[0]++;
        });
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "7");
        await(() -> player[0] != null && player[0].isPlaying());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {1000, 3000, 3000, 3000}, shadowOf(vibrator).getPattern());
        // END is the player's state after release(), so the app must release the player once the
        // 400 ms of playback are over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

        // Main screens that earlier tests left open still hear the push; the closed one must not.
        int listening = created[0];
        main.destroy();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "8");
        shadowOf(Looper.getMainLooper()).idle();
        // The first push made one player per listening main screen. For example, if listening is
        // 3, the second push must add 2, so created reaches 5 and 5 - 3 = 2.
        assertEquals(listening - 1, created[0] - listening);
    }

    @Test
    public void openedNotificationShowsThatOrder() {
        Backend.logIn("13800000001", "123456");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "5");
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that finally comes back non-null.
        await(() -> (started[0] = Backend.nextStarted()) != null);
        assertEquals("5", RuntimeEnvironment.getApplication()
                .getSharedPreferences("MYKEY_EXTRA", Context.MODE_PRIVATE).getString("MYKEY_EXTRAS", ""));
        // Building from the receiver's own intent gives the detail screen the same extras it was
        // started with.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started[0]).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.singledetail_title);
        // The title only appears after the order is loaded, so the test waits for it instead of
        // asserting at once.
        await(() -> "月嫂".equals(title.getText().toString()));
    }
}
