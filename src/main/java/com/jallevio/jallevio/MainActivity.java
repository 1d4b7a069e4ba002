/*
 * Holds the home screen's four tabs, each backed by one fragment. initData builds all four
 * fragments, adds them hidden in a single transaction and wires one click listener per tab, then
 * opens the tab named by the launch intent. showTab shows one fragment and hides the rest,
 * recolours the tab labels, moves the user-visible hint and sets the toolbar title. While the
 * activity lives it stays registered on EventBus, and each BusMessage replaces the right toolbar
 * text with the unread count.
 */
package com.jallevio.jallevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.config.IntentConstant;
import com.jallevio.jallevio.data.even.BusMessage;
import com.jallevio.jallevio.ui.activity.MsgCenterActivity;
import com.jallevio.jallevio.ui.fragment.CommunityFragment;
import com.jallevio.jallevio.ui.fragment.MineFragment;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.Html5Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：首页、社区、福利、我的四个标签，一次显示一个
 */
public class MainActivity extends BaseActivity {

    /**
     * Index-aligned with fragments and tabs: showTab uses one index into all three arrays, so the
     * order of every array must match.
     */
    private String[] titles = {"首页", "社区", "福利", "我的"};
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means no tab has been shown yet, so the first showTab has no previous fragment whose
     * visible hint it must clear.
     */
    private int current = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        EventBus.getDefault().register(this);
        setLeftGone();
        setToolbarRightText("消息");
        setOnRightClickListener(new OnToolBarClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(MainActivity.this, MsgCenterActivity.class));
            }
        });

        fragments = new Fragment[]{html5Fragment(Constant.HOME_URL), new CommunityFragment(),
                html5Fragment(Constant.MONEY_URL), new MineFragment()};
        // 四个页面一开始全部加入（我的页面要在登录前就存在），随后只显示一个
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each fragment is added and hidden in the same transaction, so nothing shows until
        // showTab picks one; only index 1 gets a tag, the others get null.
        for (int i = 0; i < fragments.length; i++) {
            ft.add(R.id.fl_container, fragments[i], i == 1 ? getString(R.string.shai) : null).hide(fragments[i]);
        }
        // commitNow attaches every fragment before showTab runs its own show/hide transaction
        // below.
        ft.commitNow();

        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_community),
                findViewById(R.id.tv_welfare), findViewById(R.id.tv_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Must run after tabs is filled, because showTab recolours every entry of tabs.
        showTab(tabIndex(getIntent()));

        // 推送打开应用时带来的网页
        Bundle bundle = getIntent().getBundleExtra(Constant.EXTRA_BUNDLE);
        if (bundle != null) {
            Intent intent = new Intent(this, Html5Activity.class);
            intent.putExtra(IntentConstant.HTML_TITLE, bundle.getString(IntentConstant.HTML_TITLE));
            intent.putExtra(IntentConstant.HTML_URL, bundle.getString(IntentConstant.HTML_URL));
            startActivity(intent);
        }
    }

    private Html5Fragment html5Fragment(String url) {
        Html5Fragment fragment = new Html5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("html_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int tabIndex(Intent intent) {
        String item = intent.getStringExtra("ShowItem");
        // "社区" gives 1 and "福利" gives 2; a missing extra (null) or any other text gives 0, so the
        // intent can never select index 3.
        return "社区".equals(item) ? 1 : "福利".equals(item) ? 2 : 0;
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            // The selected tab gets main_yellow and every other tab gets barColor.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_yellow : R.color.barColor));
        }
        ft.commitNow();
        // The visible hints are set only after commitNow, so each fragment is already shown or
        // hidden; the old tab is cleared only when it differs from the new one.
        if (current >= 0 && current != index) {
            fragments[current].setUserVisibleHint(false);
        }
        fragments[index].setUserVisibleHint(true);
        current = index;
        setToolBarTitleText(titles[index]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a "ShowItem" extra the current tab is kept.
        if (intent.hasExtra("ShowItem")) {
            showTab(tabIndex(intent));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BusMessage busMessage) {
        // The count replaces the "消息" text set in initData.
        setToolbarRightText(String.valueOf(busMessage.getCount()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
