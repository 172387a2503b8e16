/*
 * Shows a pull-to-refresh list that loads more entries as the user reaches its end, fetched page
 * by page from one endpoint with status "0" for the user id stored in the "personal_info"
 * preferences. onCreateView registers for EventBus and runs initView, which binds the adapter to
 * allentity, wires the listeners and starts the first request. initData posts page 1 with code 100
 * and loadMoreData posts the next page with code 200, both through OkHttpManager with the shared
 * handler. The handler's handleMessage parses the reply and updates allentity. Becoming visible
 * again or a MessageFourEvent reloads page 1.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.TabFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.entity.MessageFourEvent;
import com.weltavel.housekeeping.fragment.TwoFragment.adapter.TabFourAdapter;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.view.SwipeRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragmentFour extends Fragment {
    View rootView;
    private SwipeRefreshView mSwipeRefreshView ;
    ListView home_list;
    TabFourAdapter adapterOne;
    SharedPreferences sharedPreferences;
    String uid;
    boolean isCreated = true;
    boolean isOnce = true; //防止第一次初始化数据时加载两次。
    String status = "0";
    /**
     * Last page requested; only initData sets it back to 1, so after a failed or empty load-more
     * the next one asks for the page after it.
     */
    int intpage = 1;
    /**
     * muentity holds just the latest parsed page and is reassigned on each parse; allentity is the
     * object handed to the adapter, so it is only cleared and appended to in place.
     */
    List<TabFragmentEntity> muentity = new ArrayList();
    List<TabFragmentEntity> allentity = new ArrayList();
    private Dialog dialog;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        // Loaded before initView because initData, reached through initView, reads the stored "id"
        // from it.
        sharedPreferences = getActivity().getSharedPreferences("personal_info",
                Activity.MODE_PRIVATE);
        // Guarded because EventBus rejects a second register of the same object and onCreateView
        // can run again for a new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(rootView);
        isCreated = true;
        // Cleared only after initView's own load, so a visibility callback arriving before the
        // view exists starts no request while sharedPreferences is still null.
        isOnce = false;
        return  rootView;
    }
    private void initView(View view) {
        mSwipeRefreshView = view.findViewById(R.id.home_swiperefresh);
        home_list = view.findViewById(R.id.home_list);
        adapterOne = new TabFourAdapter(getActivity(), allentity);
        home_list.setAdapter(adapterOne);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 设置一屏加载多少条数据
        mSwipeRefreshView.setItemCount(9);
        mSwipeRefreshView.measure(0,0);// 手动调用该方法，不然获取不到列表的高度，因为还没有进入onCreate()方法呢
        // The spinner is on for the first request; the 100 branch turns it off whatever the
        // outcome.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    private void initEvent() {
        // A pull restarts from page 1; reaching the end of the list asks for the next page.
        mSwipeRefreshView .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mSwipeRefreshView .setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

            }
        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser && !isOnce) { //当fragment可见且不是第一次初始化时
            initData();
        }
    }
    //初始化数据
    private void initData() {
        // Read again on every reload; loadMoreData reuses this uid, which initView has always set
        // before any load-more can fire.
        uid = sharedPreferences.getString("id", "");
        intpage = 1;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("page",""+intpage);
        param.put("status",status);
        // A static field on MainActivity read when the request is built, so each request carries
        // its current value.
        param.put("appid",MainActivity.registrationID);
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.GetTabUrl, param,handler, 100);
    }
    private void loadMoreData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        // Pre-increment: right after a reload intpage is 1, so the first load-more sends page 2
        // and leaves intpage at 2.
        param.put("page",""+(++intpage));
        param.put("status",status);
        param.put("appid",MainActivity.registrationID);
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.GetTabUrl, param, handler, 200);
    }
    /**
     * Built with the fragment, so it runs on the constructing thread's looper; msg.what names the
     * request the reply answers and msg.obj carries its text.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity has no context to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 100:
                    String codestring;
                    String info;
                    try {
                        String result=msg.obj.toString();
                        if (!result.equals("")) {
                            JSONObject Strjson = new JSONObject(result);
                            codestring=Strjson.getString("code");
                            // Code "1" replaces the list with the "data" array; code "2" leaves
                            // the list as it was without a notice; any other code empties it and
                            // shows the server's "info" text.
                            if (codestring.equals("1")) {
                                Gson gson = new Gson();
                                allentity.clear();
                                muentity.clear();
                                JSONArray jsonArray = Strjson.getJSONArray("data");
                                muentity = gson.fromJson(jsonArray.toString(), new TypeToken<List<TabFragmentEntity>>(){}.getType());
                                allentity.addAll(muentity);
                                adapterOne.notifyDataSetChanged();
                                // A success with an empty array still empties the list and shows
                                // the failure notice.
                                if (allentity.size() == 0) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();

                                }
                            } else if (!codestring.equals("2")) {
                                allentity.clear();
                                muentity.clear();
                                info=Strjson.getString("info");
                                Toast.makeText(getActivity(),info,Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(),getResources().getString(R.string.getinfofail),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),getResources().getString(R.string.getinfofail),Toast.LENGTH_SHORT).show();
                    }

                    // Reached after success and failure alike, so this branch stops the spinner in
                    // either case.
                    if (mSwipeRefreshView.isRefreshing()){
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    adapterOne.notifyDataSetChanged();
                    break;
                case 200:

                    try {
                        String mresult = msg.obj.toString();
                        // The next-page reply differs from the first-page one: "data" is an
                        // object, or a string holding one, whose "lists" array has the entries,
                        // and no "code" is checked.
                        JSONObject mstrb = new JSONObject(mresult);
                        Gson mgson = new Gson();
                        JSONObject data = new JSONObject(mstrb.getString("data"));
                        JSONArray jsonArray = data.getJSONArray("lists");
                        muentity = mgson.fromJson(jsonArray.toString(), new TypeToken<List<TabFragmentEntity>>() {
                        }.getType());
                        // An empty page ends the data; the notice is shown and appending adds
                        // nothing.
                        if (muentity.size() == 0) {
                            Toast.makeText(getActivity(), "数据到头了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        allentity.addAll(muentity);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(),getResources().getString(R.string.getinfofail),Toast.LENGTH_SHORT).show();
                    }
                    mSwipeRefreshView.isRefreshing();
                    // Both the load-more state and the spinner are reset whether or not parsing
                    // worked.
                    mSwipeRefreshView .setLoading(false);
                    mSwipeRefreshView.setRefreshing(false);
                    adapterOne.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TabFourEvent(MessageFourEvent event) {
        initData();
    }
}
