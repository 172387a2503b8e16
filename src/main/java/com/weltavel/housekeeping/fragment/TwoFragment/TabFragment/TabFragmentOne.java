/*
 * Presents the entries for status "1" as a list that refreshes on a pull and loads further pages
 * at its end, using the user id kept in the "personal_info" preferences. onCreateView subscribes
 * to EventBus and calls initView, which binds TabOneAdapter to allentity, installs the listeners
 * and sends the first request. Every request goes through OkHttpManager with the shared handler:
 * initData asks for page 1 under code 100 and loadMoreData for the following page under code 200.
 * handleMessage turns each reply into list updates. The list reloads from page 1 when the tab
 * becomes visible again or a MessageOneEvent arrives.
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
import com.weltavel.housekeeping.entity.MessageOneEvent;
import com.weltavel.housekeeping.fragment.TwoFragment.adapter.TabOneAdapter;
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

public class TabFragmentOne extends Fragment{
    View rootView;
    private SwipeRefreshView mSwipeRefreshView ;
    ListView home_list;
    TabOneAdapter adapterOne;
    SharedPreferences sharedPreferences;
    String uid;
    boolean isCreated = true;
    boolean isOnce = true; //防止第一次初始化数据时加载两次。
    String status = "1";
    /**
     * Tracks the page last asked for; it returns to 1 only in initData, so a load-more that failed
     * or came back empty does not make the next one repeat that page.
     */
    int intpage = 1;
    List<TabFragmentEntity> muentity = new ArrayList();
    /**
     * The adapter is built over this very object, so replies change it through clear and addAll
     * only; muentity is just the most recent parsed page and gets replaced each time.
     */
    List<TabFragmentEntity> allentity = new ArrayList();
    private Dialog dialog;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        // Must be set before initView, whose initData call reads the stored "id".
        sharedPreferences = getActivity().getSharedPreferences("personal_info",
                Activity.MODE_PRIVATE);
        // A recreated view calls onCreateView again, and EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(rootView);
        isCreated = true;
        // Set after the first load in initView, so a setUserVisibleHint call that comes before the
        // view is created sends nothing and never touches the still-null preferences.
        isOnce = false;
        return  rootView;
    }
    private void initView(View view) {
        mSwipeRefreshView = view.findViewById(R.id.home_swiperefresh);
        home_list = view.findViewById(R.id.home_list);
        adapterOne = new TabOneAdapter(getActivity(), allentity);
        home_list.setAdapter(adapterOne);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 设置一屏加载多少条数据
        mSwipeRefreshView.setItemCount(9);
        mSwipeRefreshView.measure(0,0);// 手动调用该方法，不然获取不到列表的高度，因为还没有进入onCreate()方法呢
        // Turned on for the first load; handleMessage switches it off in the 100 branch after any
        // outcome.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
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
    private void initEvent() {
        // Pulling down reloads page 1, and the load-more callback fetches the page after intpage.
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
    private void initData() {
        // Fetched anew on each reload; load-more requests reuse this uid, and initView always runs
        // initData before a load-more can be triggered.
        uid = sharedPreferences.getString("id", "");
        intpage = 1;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("page",""+intpage);
        param.put("status",status);
        // MainActivity's static registrationID is read at the moment the request is built.
        param.put("appid",MainActivity.registrationID);
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.GetTabUrl, param,handler, 100);
    }
    private void loadMoreData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        // ++ comes first: with intpage at 1 after a reload, this sends page 2 and keeps 2 as the
        // current page.
        param.put("page",""+(++intpage));
        param.put("appid",MainActivity.registrationID);
        param.put("status",status);
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.GetTabUrl, param, handler, 200);
    }
    /**
     * Constructed together with the fragment and tied to that thread's looper; replies arrive with
     * msg.what set to the request code and the body in msg.obj.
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
                            // Three outcomes: "1" swaps in the "data" array as the new list, "2"
                            // keeps the current list and stays silent, and any other code empties
                            // the list and toasts the server's "info".
                            if (codestring.equals("1")) {
                                Gson gson = new Gson();
                                allentity.clear();
                                muentity.clear();
                                JSONArray jsonArray = Strjson.getJSONArray("data");
                                muentity = gson.fromJson(jsonArray.toString(), new TypeToken<List<TabFragmentEntity>>(){}.getType());
                                allentity.addAll(muentity);
                                adapterOne.notifyDataSetChanged();
                                // An empty successful page leaves the list empty and toasts the
                                // failure message.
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

                    // Runs after every outcome of the branch, so the refresh spinner is not left
                    // spinning.
                    if (mSwipeRefreshView.isRefreshing()){
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    adapterOne.notifyDataSetChanged();
                    break;
                case 200:

                    try {
                        String mresult = msg.obj.toString();
                        JSONObject mstrb = new JSONObject(mresult);
                        Gson mgson = new Gson();
                        // Unlike the first-page reply, "data" here is parsed as an object, or a
                        // string holding one, and its "lists" array supplies the entries; the
                        // "code" field is not looked at.
                        JSONObject data = new JSONObject(mstrb.getString("data"));
                        JSONArray jsonArray = data.getJSONArray("lists");
                        muentity = mgson.fromJson(jsonArray.toString(), new TypeToken<List<TabFragmentEntity>>() {
                        }.getType());
                        // No entries means the end has been reached; a notice shows and the append
                        // below adds nothing.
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
                    // Both loading indicators are reset even when parsing failed.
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
        // Undoes the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TabOneEvent(MessageOneEvent event) {
        initData();
    }
}
