/*
 * Hosts four pages in a ViewPager under a fixed-mode TabLayout and lets other screens steer them
 * through EventBus. onCreateView inflates the layout, registers for events, then calls initView,
 * which fills the default titles and attaches MyViewPagerAdapter so the tabs are built from it.
 * Each tab label comes from getPageTitle, which prefers a count label in mNumberTitles over the
 * default in mTabTitles. The count handlers write that array and call notifyDataSetChanged so the
 * labels are rebuilt. Other handlers select a page or change how many neighbouring pages stay
 * alive.
 */
package com.weltavel.housekeeping.fragment.TwoFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentFour;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentOne;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentThree;
import com.weltavel.housekeeping.fragment.TwoFragment.TabFragment.TabFragmentTwo;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabJumpMessageOne;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabJumpMessageTwo;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabMessageOne;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabMessageThr;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabMessageTwo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTwo extends Fragment{
    View view;
    private TabLayout tabLayout = null;
    private ViewPager viewPager;
    private Fragment[] mFragmentArrays = new Fragment[4];
    private String[] mTabTitles = new String[4];
    /**
     * Count labels per tab; a null entry falls back to the default title. Only indices 1 and 2 are
     * ever written, by the count handlers.
     */
    private String[] mNumberTitles=new String[4];
    PagerAdapter pagerAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_two,container,false);
        tabLayout=view.findViewById(R.id.tablayout);
        viewPager=view.findViewById(R.id.tab_viewpager);
        // EventBus throws on a second register of the same subscriber, and this view can be
        // recreated, hence the check; unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return view;
    }
    private void initView() {
        mTabTitles[0]="已接单";
        mTabTitles[1]="服务中";
        mTabTitles[2]="服务完成";
        mTabTitles[3]="历史订单";
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mFragmentArrays[0]=new TabFragmentOne();
        mFragmentArrays[1]=new TabFragmentTwo();
        mFragmentArrays[2]=new TabFragmentThree();
        mFragmentArrays[3]=new TabFragmentFour();
        pagerAdapter=new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
    /**
     * FragmentPagerAdapter keeps each created page in the child FragmentManager, so getItem runs
     * only for a position that has no page yet.
     */
    final class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
                // getCount returns 4, so positions run 0 to 3 and one case always matches.
                switch (position){
                    case 0:
                        fragment = new TabFragmentOne();
                        break;
                    case 1:
                        fragment =new TabFragmentTwo();
                        break;
                    case 2:
                        fragment =new TabFragmentThree();
                        break;
                    case 3:
                        fragment =new TabFragmentFour();
                        break;
                }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: after a SendTabMessageTwo carrying "5", position 1 shows its count label
            // ending in (5); positions 0 and 3 always use mTabTitles.
            if(mNumberTitles[position]==null){
                return mTabTitles[position];
            }
            return mNumberTitles[position];
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * MAIN mode delivers on the UI thread, which the ViewPager and adapter calls in every handler
     * here need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOTwoEvent(SendTabMessageOne event) {
        viewPager.setCurrentItem(1);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOTwoEvent(SendTabMessageTwo event) {
        // notifyDataSetChanged makes the TabLayout, set up with this adapter, read getPageTitle
        // again.
        mNumberTitles[1]="待送货("+event.getMessage()+")";
        pagerAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOTwoEvent(SendTabMessageThr event) {
        mNumberTitles[2]="已完成("+event.getMessage()+")";
        pagerAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOTwoJumpEvent(SendTabJumpMessageOne event) {
        // With four pages, a limit of 3 keeps all of them alive from any tab.
        viewPager.setOffscreenPageLimit(3);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOThrJumpEvent(SendTabJumpMessageTwo event) {
        // A limit of 2 seen from page 0 keeps pages 0 to 2, so page 3 can be torn down.
        viewPager.setOffscreenPageLimit(2);
    }
}
