/*
 * Shows a two-column grid of items fetched from the server and filtered by the category tab the
 * user picks. getData puts the current tab's tag into the request URL and hands qiangpian_handler
 * to HttpUtil. The handler then parses the reply into beanList and passes it to the adapter. A
 * fetch starts when the view is created, when a tab is selected and on pull-to-refresh, and
 * tapping an item opens WebActivity with that item's URL.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peldavel.kubo.cloudlingkit.adapter.QiangpianAdapter;
import com.peldavel.kubo.cloudlingkit.adapter.SpacesItemDecoration;
import com.peldavel.kubo.cloudlingkit.bean.QiangpianListBean;
import com.peldavel.kubo.cloudlingkit.config.Config;
import com.peldavel.kubo.cloudlingkit.webapi.Api;
import com.peldavel.kubo.util.HttpUtil;
import com.peldavel.rongyaoyingshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QiangpianFragment extends Fragment implements QiangpianAdapter.MyClickListener {
    private QiangpianAdapter mAdapter;
    private Api s_api;
    Activity mActivity;
    WebView webView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    private List<QiangpianListBean> beanList = new ArrayList<>();
    /**
     * Starts as the first tab's tag. That tab is added before the selection listener is attached,
     * so no selection event fires for it, and this default drives the initial load.
     */
    private String tabTag = "最新";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_qiangpian, container, false);
        mActivity = this.getActivity();
        recyclerView = root.findViewById(R.id.qiangpian_list);
        refreshLayout = root.findViewById(R.id.refresh_list_view);
        tabLayout = root.findViewById(R.id.tab_layout);


        root.findViewById(R.id.qianpianView).setBackgroundResource(R.drawable.base_lanuch);
        root.findViewById(R.id.qianpianView).getBackground().mutate().setAlpha(255);//0~255透明度值 ，0为完全透明，255为不透明

        // The views must be found first because initTab and initView use them. initView also
        // creates mAdapter, which the handler needs when a reply arrives.
        initTab();
        initView();
        getData();
        return root;
    }

    public void initTab() {
        tabLayout.addTab(tabLayout.newTab().setTag("最新").setText("最新"));
        tabLayout.addTab(tabLayout.newTab().setTag("欧美").setText("欧美"));
        tabLayout.addTab(tabLayout.newTab().setTag("日韩").setText("日韩"));
        tabLayout.addTab(tabLayout.newTab().setTag("惊悚").setText("惊悚"));
        tabLayout.addTab(tabLayout.newTab().setTag("动漫").setText("动漫"));
        tabLayout.addTab(tabLayout.newTab().setTag("其他").setText("其他"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's tag equals its label, so the label text is what gets sent.
                // Reselecting the same tab does not refetch, but pull-to-refresh does.
                tabTag =  tab.getTag().toString();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void initView() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // The adapter gets this fragment as its click listener, so taps arrive in clickListener
        // below.
        mAdapter = new QiangpianAdapter(this, beanList, this.getContext());

        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        layoutManager = new GridLayoutManager(this.getContext(), 2);//每行显示两个
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    final Handler qiangpian_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the refresh spinner for every reply, including codes not handled below.
            refreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1:
                    try {
                        // Replaces beanList with a new list on each successful reply, so the
                        // adapter is handed the new list through updateData rather than sharing
                        // the old one.
                        beanList = JSON.parseArray(msg.obj.toString(), QiangpianListBean.class);
                    } catch (Exception e) {
                        // On a parse failure the current list is emptied, so the grid shows no
                        // items instead of the previous category's items.
                        beanList.clear();
                    }
                    mAdapter.updateData(beanList);

                    break;
                // Code 2 carries a text message, which is shown as a toast and leaves the list
                // unchanged.
                case 2:
                    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    Toast.makeText(mActivity, "网络链接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getData() {
        HashMap parmas = new HashMap<>();
        // The map is empty, so the only input is the tag in the URL. For example, selecting the
        // second tab requests tag=欧美.
        HttpUtil.getHttp(Config.getApiUrl("index.php?m=Home&c=Index&a=get_zb&tag="+tabTag), parmas, qiangpian_handler);
    }

    //适配器添加监听事件
    @Override
    public void clickListener(QiangpianListBean bean) {
        Log.i("轮播图视频的播放4",bean.getUrl()+"----");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The item's URL is passed under the key httpUrl for WebActivity to load.
        bundle.putString("httpUrl",bean.getUrl());
        intent.putExtras(bundle);
        intent.setClass(mActivity, WebActivity.class);
        mActivity.startActivity(intent);
    }
}
