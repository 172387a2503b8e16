/*
 * Robolectric tests of the order detail screen, each run after a login in @Before and against the
 * server the Backend rule starts. The screen is opened with an order id extra and checked for its
 * fields, taking the order, an unknown id, and a session ended by a login from another app id.
 */
package com.weltavel.housekeeping;

import static com.weltavel.housekeeping.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.weltavel.housekeeping.avtivity.OrderDetailActivity;
import com.weltavel.housekeeping.avtivity.SetPassActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One order's detail, taking it from there, and re-login from the detail. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void logIn() {
        // The intent of the screen the login opens is not needed here.
        Backend.logIn("13800000001", "123456");
    }

    private static OrderDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView number = (TextView) detail.findViewById(R.id.singledetail_odernum);
        // The order number fills only once the reply is handled; await idles the main looper until
        // it does.
        await(() -> number.getText().length() > 0);
        return detail;
    }

    private static String text(OrderDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOrderAndTakesIt() {
        OrderDetailActivity detail = open("3");
        assertEquals("擦玻璃", text(detail, R.id.singledetail_title));
        assertEquals("订单编号:HK20260003", text(detail, R.id.singledetail_odernum));
        assertEquals("110", text(detail, R.id.singledetail_money));
        detail.findViewById(R.id.singledetail_affirgoods).performClick();
        // A successful take finishes the screen, so the toast is read after that.
        await(detail::isFinishing);
        assertEquals("抢单成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sourceFourShowsEarnestAndTakenOrderStaysOpen() {
        OrderDetailActivity detail = open("4");
        assertEquals("24", text(detail, R.id.singledetail_money));
        // A second screen on the same order, opened before the first takes it, so its own take
        // must fail and leave it open.
        OrderDetailActivity again = open("4");
        detail.findViewById(R.id.singledetail_affirgoods).performClick();
        await(detail::isFinishing);
        again.findViewById(R.id.singledetail_affirgoods).performClick();
        await(() -> "抢单失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void unknownOrderShowsServerInfoTakesNothingAndBackCloses() {
        // Built directly because open would wait for an order number; here the error toast is
        // awaited instead.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", "99")).setup().get();
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.singledetail_affirgoods).performClick();
        // Taking an order that never loaded must not finish the screen, though the back image
        // does.
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.back_img).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceOffersNewPassword() throws Exception {
        // The same account logs in with a foreign appid, so the detail's load is expected to
        // answer with the re-login dialog.
        Backend.post("login", "mobile", "13800000001", "password", "123456", "appid", "another-device");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("id", "3")).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        assertEquals(SetPassActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }
}
