/*
 * Shows a pull-to-refresh list of order rows loaded from the server, one page at a time. initView
 * gives AdapterHome the allentity list and starts initData, which posts page 1 and tags the reply
 * 100. A load-more gesture calls loadMoreData, which posts the next page and tags the reply 200.
 * The handler parses each reply: it replaces the contents of allentity for 100 and appends to it
 * for 200, then redraws the list. Any MessageEvent from EventBus reloads page 1, and a reply with
 * code "2" opens a dialog whose buttons send the user to the password or login screen.
 */
package com.weltavel.housekeeping.fragment.OneFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.weltavel.housekeeping.avtivity.BaseActivity;
import com.weltavel.housekeeping.avtivity.LoginActivity;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.avtivity.OrderDetailActivity;
import com.weltavel.housekeeping.avtivity.SetPassActivity;
import com.weltavel.housekeeping.entity.MessageEvent;
import com.weltavel.housekeeping.fragment.OneFragment.adapter.AdapterHome;
import com.weltavel.housekeeping.fragment.OneFragment.entity.SingleEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.DialogCreator;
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

public class FragmentOne extends Fragment {

    View view;
    private SwipeRefreshView mSwipeRefreshView;
    ListView home_list;
    AdapterHome adapterHome;
    /**
     * Holds the last parsed page only; Gson assigns a new list to it on each reply.
     */
    List<SingleEntity> muentity = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so it is only ever cleared or added to, never reassigned,
     * or the rows on screen would stop following it.
     */
    List<SingleEntity> allentity = new ArrayList<>();

    String openid = "";
    /**
     * Sent as the status parameter with every page request.
     */
    String status = "1";
    String token = "";
    /**
     * Page counter: initData resets it to 1 and loadMoreData raises it before each request.
     */
    int intpage = 1;
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, container, false);
        // onCreateView can run more than once while the fragment lives, and the registration lasts
        // until onDestroy, so registering again is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the fragment. msg.what is the
     * tag passed to postAsyn, and msg.obj is read as the response text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity has no context to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    try {
                        String info = msg.obj.toString();
                        // An empty body counts as a failed load.
                        if (!info.equals("")) {
                            JSONObject object = new JSONObject(info);
                            // Code "1" carries rows, code "2" means the session must log in again,
                            // and any other code shows the server's info text.
                            if (object.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                // Clearing before adding makes a refresh replace the list: with 10
                                // rows showing and 10 returned, the list holds 10, not 20.
                                allentity.clear();
                                muentity.clear();
                                JSONArray jsonArray = object.getJSONArray("data");
                                muentity = gson.fromJson(jsonArray.toString(), new TypeToken<List<SingleEntity>>() {
                                }.getType());
                                allentity.addAll(muentity);
                                // A successful reply with an empty data array still gets the
                                // failure toast.
                                if (allentity.size() == 0) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
                                }
                                adapterHome.notifyDataSetChanged();
                            } else if (object.getString("code").equals("2")) {
                                ReLogin();
                            } else {
                                // Any other code empties the list; the redraw after the try block
                                // shows the empty list.
                                allentity.clear();
                                muentity.clear();
                                Toast.makeText(getActivity(), object.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
                    }
                    // The spinner is stopped whichever branch ran, including after an exception.
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    adapterHome.notifyDataSetChanged();
                    break;
                case 200:
                    try {
                        muentity.clear();
                        String info = msg.obj.toString();
                        JSONObject object = new JSONObject(info);
                        Gson gson = new Gson();
                        // allentity keeps its rows, so a load-more result is added to the list.
                        muentity.clear();
                        // Load-more replies have a different shape: data is an object holding a
                        // "lists" array, where the first page's data is the array itself.
                        JSONObject object2 = new JSONObject(object.getString("data"));
                        JSONArray jsonArray = object2.getJSONArray("lists");
                        muentity = gson.fromJson(jsonArray.toString(), new TypeToken<List<SingleEntity>>() {
                        }.getType());
                        // Appended rather than replaced: 10 rows plus a page of 10 gives 20.
                        allentity.addAll(muentity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
                    }
                    mSwipeRefreshView.isRefreshing();
                    // Both the load-more footer and the refresh spinner are turned off before the
                    // redraw.
                    mSwipeRefreshView.setLoading(false);
                    mSwipeRefreshView.setRefreshing(false);
                    adapterHome.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initView(View v) {
        mSwipeRefreshView = v.findViewById(R.id.home_swiperefresh);
        home_list = v.findViewById(R.id.home_list);
        // Shares allentity with the adapter, so each handler change shows after
        // notifyDataSetChanged.
        adapterHome = new AdapterHome(getActivity(), allentity);
        home_list.setAdapter(adapterHome);
        // 设置颜色属性的时候一定要注意保持资源的一致性
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(9);
        mSwipeRefreshView.measure(0, 0);
        // The spinner shows while the first page loads; the handler stops it when the reply tagged
        // 100 arrives.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent singleintent = new Intent(getActivity(), OrderDetailActivity.class);
                // position indexes allentity, the same list the adapter draws, so the tapped row
                // and its order id match.
                singleintent.putExtra("id", allentity.get(position).getId());
                startActivity(singleintent);
            }
        });
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh goes back to page 1 through initData.
                initData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void initData() {
        // The user id and token are read again on every reload. loadMoreData reuses openid from
        // here, so it depends on initData having run first.
        SharedPreferences preferences = getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        openid = preferences.getString("id", "");
        token = preferences.getString("token", "");
        intpage = 1;
        HashMap<String, String> fghashMap = new HashMap<>();
        fghashMap.put("uid", openid.trim());
        fghashMap.put("page", intpage + "");
        fghashMap.put("status", status);
        fghashMap.put("appid", MainActivity.registrationID);
        // The reply comes back to the handler tagged 100.
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.SingelUrl, fghashMap, handler, 100);

    }

    private void loadMoreData() {
        HashMap<String, String> fghashMap = new HashMap<>();
        fghashMap.put("uid", openid.trim());
        // Pre-increment: while page 1 is showing, the request asks for page 2.
        fghashMap.put("page", ++intpage + "");
        fghashMap.put("status", status);
        fghashMap.put("appid", MainActivity.registrationID);
        // The reply comes back to the handler tagged 200.
        OkHttpManager.getInstance(getActivity()).postAsyn(Contant.SingelUrl, fghashMap, handler, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. AdapterHome posts a MessageEvent after a successful grab or refund,
     * so this reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FgOneEvent(MessageEvent event) {
        initData();
    }

    /**
     * Click handler for the re-login dialog's two buttons. Each starts its target screen and then
     * finishes the host activity, so Back does not return to the list.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jmui_commit_btn:
                    Intent intent = new Intent(getActivity(), SetPassActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                case R.id.jmui_cancel_btn:
                    // 跳转登录页
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                    getActivity().finish();
                    break;
            }
        }
    };

    void ReLogin() {
        // Shown when a page reply has code "2".
        dialog = DialogCreator.createLogoutStatusDialog(getActivity(),
                "您的账号在其他设备上登陆",
                listener
        );
        // The dialog takes 80% of BaseActivity.mWidth: a width of 1080 gives 864.
        dialog.getWindow().setLayout((int) (0.8 * BaseActivity.mWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the dialog does not close it, so the user has to pick one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
