/*
 * Robolectric tests of the my-orders page, whose tab fragments each hold a list. A test logs in,
 * takes and optionally confirms orders by posting to the server itself, switches the bottom bar to
 * this page, then finds a tab's list through the page's child fragment manager. Cases cover
 * confirming with a price, cancelling with a reason, finishing, dialling, paging and what a
 * destroyed main screen still receives.
 */
package com.weltavel.housekeeping;

import static com.weltavel.housekeeping.Backend.await;
import static com.weltavel.housekeeping.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.fragment.OneFragment.FragmentOne;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentOne;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentThree;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentTwo;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, in four tabs, moved through accepted, in service and finished. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Read by tab and title, so each test sets it, through open or directly, before calling them.
     */
    private MainActivity main;

    /** Logs in, takes the given orders (and confirms the first `confirmed` of them), opens my orders. */
    private void open(int orders, int confirmed) throws Exception {
        main = Backend.openMain("13800000001", "123456");
        for (int id = 1; id <= orders; id++) {
            // Passes the app's own registrationID as appid, where other tests pass a foreign id to
            // end the session.
            Backend.post("grab", "uid", "1", "orderid", "" + id, "appid", MainActivity.registrationID);
            // Example: open(3, 1) takes orders 1 to 3 and confirms only order 1 at price 99.
            if (id <= confirmed) {
                Backend.post("confirm", "uid", "1", "orderid", "" + id, "price", "99", "appid", MainActivity.registrationID);
            }
        }
        main.findViewById(R.id.bottom_bar_btn2).performClick();
        // The tab pager exists only once the second bottom page is shown.
        await(() -> main.findViewById(R.id.tab_viewpager) != null);
    }

    private ListView tab(Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            // Tabs are child fragments of the page in main_content; a match counts only once its
            // view exists, as the list is read from it, and a later match replaces an earlier one.
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.home_list);
    }

    private String title(int position) {
        // Tab titles carry a bracketed count that the tests await after an order moves.
        return ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(position).getText().toString();
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first, returning the first EditText met or null if there is none; the cancel
        // dialog's input is reached this way through its decor view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void confirmWithPriceMovesOrderToSecondTab() throws Exception {
        open(2, 0);
        ListView accepted = tab(TabFragmentOne.class);
        // Both taken orders sit in the accepted tab.
        await(() -> accepted.getAdapter().getCount() == 2);
        row(accepted, 0).findViewById(R.id.item_tab_affirgoods).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // An empty price is refused at once and the dialog stays open for the second try.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.text_dialog_message)).setText("150");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming turns the pager to the second tab, where the order then appears with the
        // entered price while the other stays accepted.
        await(() -> ((ViewPager) main.findViewById(R.id.tab_viewpager)).getCurrentItem() == 1);
        ListView inService = tab(TabFragmentTwo.class);
        await(() -> inService.getAdapter().getCount() == 1 && accepted.getAdapter().getCount() == 1);
        assertEquals("150", ((TabFragmentEntity) inService.getAdapter().getItem(0)).getPay_money());
        await(() -> title(1).equals("待送货(1)"));
    }

    @Test
    public void cancelWithReasonPutsOrderBackInHall() throws Exception {
        open(2, 0);
        ListView accepted = tab(TabFragmentOne.class);
        await(() -> accepted.getAdapter().getCount() == 2);
        row(accepted, 0).findViewById(R.id.item_tab_cancle_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty reason only shows this toast, so the row's cancel button is pressed again for a
        // fresh dialog.
        await(() -> ShadowToast.showedToast("输入不能为空"));
        row(accepted, 0).findViewById(R.id.item_tab_cancle_order).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText("客户改期");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling order 1 leaves only order 2 in the accepted tab.
        await(() -> ShadowToast.showedToast("取消成功") && accepted.getAdapter().getCount() == 1);
        assertEquals("2", ((TabFragmentEntity) accepted.getAdapter().getItem(0)).getId());
    }

    @Test
    public void finishMovesOrderToThirdTab() throws Exception {
        // open(1, 1) confirms order 1, so it starts in service, the second tab, which the pager is
        // turned to.
        open(1, 1);
        ((ViewPager) main.findViewById(R.id.tab_viewpager)).setCurrentItem(1);
        ListView inService = tab(TabFragmentTwo.class);
        await(() -> inService.getAdapter().getCount() == 1);
        row(inService, 0).findViewById(R.id.item_tab_affirgoods).performClick();
        // Finishing empties the in-service tab; the finished tab then lists the order and its
        // title counts one.
        await(() -> ShadowToast.showedToast("成功!") && inService.getAdapter().getCount() == 0);
        ((ViewPager) main.findViewById(R.id.tab_viewpager)).setCurrentItem(2);
        ListView finished = tab(TabFragmentThree.class);
        await(() -> finished.getAdapter().getCount() == 1 && title(2).equals("已完成(1)"));
    }

    @Test
    public void callButtonDialsOnlyWithPermission() throws Exception {
        open(1, 0);
        ListView accepted = tab(TabFragmentOne.class);
        await(() -> accepted.getAdapter().getCount() == 1);
        row(accepted, 0).findViewById(R.id.item_tab_callphone).performClick();
        // Without CALL_PHONE the button only toasts; once granted it starts a dial intent for the
        // row's phone number.
        assertEquals("未开启权限!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(accepted, 0).findViewById(R.id.item_tab_callphone).performClick();
        Intent dial = Backend.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        open(11, 0);
        ListView accepted = tab(TabFragmentOne.class);
        // A page holds ten rows, so the eleventh order needs a second request.
        await(() -> accepted.getAdapter().getCount() == 10);
        accepted.setSelection(9);
        await(() -> accepted.getAdapter().getCount() == 11);
        // The second page brings one row, which is not yet the end; scrolling to it asks again,
        // gets nothing and shows the end-of-data toast while the count stays eleven.
        assertFalse(ShadowToast.showedToast("数据到头了"));
        accepted.setSelection(10);
        await(() -> ShadowToast.showedToast("数据到头了"));
        assertEquals(11, accepted.getAdapter().getCount());
    }

    @Test
    public void closedMainScreenDropsItsEventsAndLateReplies() {
        // Kept as a controller so the test can destroy the activity.
        ActivityController<MainActivity> screen = Backend.mainScreen("13800000001", "123456");
        main = screen.get();
        FragmentOne hall = (FragmentOne) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        main.findViewById(R.id.bottom_bar_btn2).performClick();
        tab(TabFragmentOne.class);
        Fragment two = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TabFragmentOne accepted = (TabFragmentOne) two.getChildFragmentManager().getFragments().get(0);
        // After destroy, neither the activity nor any of its three fragments may stay registered
        // on EventBus.
        screen.destroy();
        for (Object subscriber : new Object[] {main, hall, two, accepted}) {
            assertFalse(EventBus.getDefault().isRegistered(subscriber));
        }
        // Late messages to the fragments' handlers after destroy; the test passes only if the main
        // looper handles them without throwing.
        hall.handler.obtainMessage(100, "").sendToTarget();
        accepted.handler.obtainMessage(100, "").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
