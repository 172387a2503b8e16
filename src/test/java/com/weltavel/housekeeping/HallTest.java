/*
 * Robolectric tests of the main screen and its order hall, each against a fresh server and a user
 * logged in through the login screen. Helpers wait for the hall to fill, read the order id behind
 * a row and find the fragment in main_content; the tests cover taking, refunding, paging, a
 * refused reload and a login from another device.
 */
package com.weltavel.housekeeping;

import static com.weltavel.housekeeping.Backend.await;
import static com.weltavel.housekeeping.Backend.nextStarted;
import static com.weltavel.housekeeping.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltavel.housekeeping.avtivity.LoginActivity;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.avtivity.OrderDetailActivity;
import com.weltavel.housekeeping.entity.MessageEvent;
import com.weltavel.housekeeping.fragment.OneFragment.FragmentOne;
import com.weltavel.housekeeping.fragment.OneFragment.entity.SingleEntity;
import com.weltavel.housekeeping.fragment.ThrFragment.FragmentThree;
import com.weltavel.housekeeping.fragment.TwoFragment.FragmentTwo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the order hall, and the re-login dialog. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @Rule
    public Backend backend = new Backend();

    private static ListView hall(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.home_list);
        // Rows arrive only after the reply is handled on the main looper; a list that stays empty
        // ends in await's timeout error.
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String id(ListView list, int position) {
        // Casts to SingleEntity, so it suits only the hall's adapter.
        return ((SingleEntity) list.getAdapter().getItem(position)).getId();
    }

    private static Fragment shown(MainActivity main) {
        // The bottom bar swaps the fragment in main_content, so tests poll this to learn which
        // page shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void grabTakesOrderReloadsAndSwitchesToMyOrders() {
        MainActivity main = Backend.openMain("13800000001", "123456");
        ListView list = hall(main);
        // The first page holds ten orders, and an ordinary user's rows hide the refund button.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_backirgoods).getVisibility());
        // row builds a fresh view through the adapter, so its buttons carry the same click wiring
        // as the list's own rows.
        row(list, 0).findViewById(R.id.item_affirgoods).performClick();
        // A successful take switches to the my-orders page before the toast is checked.
        await(() -> shown(main) instanceof FragmentTwo);
        assertTrue(ShadowToast.showedToast("抢单成功!"));
        main.findViewById(R.id.bottom_bar_btn1).performClick();
        await(() -> shown(main) instanceof FragmentOne);
        ListView reloaded = hall(main);
        // Order 1 is taken, so the reloaded hall must start with order 2.
        await(() -> id(reloaded, 0).equals("2"));
    }

    @Test
    public void grabOfTakenOrderShowsServerInfo() throws Exception {
        MainActivity main = Backend.openMain("13800000001", "123456");
        ListView list = hall(main);
        // The row is built while order 1 is still open; another account then takes it, so this
        // click asks for an order already gone.
        View first = row(list, 0);
        Backend.post("login", "mobile", "13800000002", "password", "654321", "appid", "b");
        Backend.post("grab", "uid", "2", "orderid", "1", "appid", "b");
        first.findViewById(R.id.item_affirgoods).performClick();
        await(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        // A refused take leaves the hall showing.
        assertTrue(shown(main) instanceof FragmentOne);
    }

    @Test
    public void superUserRefundsByNumber() {
        // This account's rows show the refund button, unlike the first account's.
        MainActivity main = Backend.openMain("13800000002", "654321");
        ListView list = hall(main);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_backirgoods).getVisibility());
        first.findViewById(R.id.item_backirgoods).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the alert's positive button the refund toast appears and the hall reloads without
        // order 1.
        await(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> id(list, 0).equals("2"));
    }

    @Test
    public void rowOpensItsDetail() {
        MainActivity main = Backend.openMain("13800000001", "123456");
        ListView list = hall(main);
        // Row 2 holds order 3, so the click must start the detail screen with id extra 3.
        list.performItemClick(row(list, 2), 2, 2);
        android.content.Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        MainActivity main = Backend.openMain("13800000001", "123456");
        ListView list = hall(main);
        // Selecting the tenth row reaches the list's end and triggers load-more; the next page is
        // appended after the first ten, giving thirteen rows with order 11 at position 10.
        list.setSelection(9);
        await(() -> list.getAdapter().getCount() == 13);
        assertEquals("1", id(list, 0));
        assertEquals("11", id(list, 10));
    }

    @Test
    public void refusedReloadEmptiesTheShownList() {
        MainActivity main = Backend.openMain("13800000001", "123456");
        ListView list = hall(main);
        boolean[] toldEmpty = new boolean[1];
        // Set only if the adapter reports zero rows while the refusal toast is the latest one.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Told by the refused reload itself, not by a load more that fails after it.
                toldEmpty[0] |= list.getAdapter().getCount() == 0 && "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A user id the server does not know, so the reload the event asks for is refused.
        main.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit().putString("id", "99").commit();
        EventBus.getDefault().post(new MessageEvent("刷新"));
        await(() -> ShadowToast.showedToast("请先登录"));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(toldEmpty[0]);
    }

    @Test
    public void loginOnAnotherDeviceOpensReloginDialog() throws Exception {
        MainActivity main = Backend.openMain("13800000001", "123456");
        hall(main);
        // The same account logs in with a foreign appid; leaving the hall for the mine page and
        // coming back reloads it, which is expected to raise the re-login dialog.
        Backend.post("login", "mobile", "13800000001", "password", "123456", "appid", "another-device");
        main.findViewById(R.id.bottom_bar_btn3).performClick();
        main.findViewById(R.id.bottom_bar_btn1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling that dialog opens the login screen and finishes main.
        dialog.findViewById(R.id.jmui_cancel_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomBarSwitchesPagesAndBackAsksTwice() {
        MainActivity main = Backend.openMain("13800000001", "123456");
        main.findViewById(R.id.bottom_bar_btn2).performClick();
        await(() -> shown(main) instanceof FragmentTwo);
        assertTrue(main.findViewById(R.id.bottom_bar_btn2).isSelected());
        main.findViewById(R.id.bottom_bar_btn3).performClick();
        await(() -> shown(main) instanceof FragmentThree);
        assertEquals("您好，王阿姨", ((TextView) main.findViewById(R.id.mine_title)).getText().toString());
        // One back press only shows the press-again toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
    }
}
