/*
 * Hosts one Html5Fragment that shows the web page whose URL comes from the launching intent, with
 * an optional title and a flag that hides the toolbar. File-chooser results are read from the
 * fragment's pending WebView upload callbacks when the result arrives, and are routed to the array
 * callback if one is pending, otherwise to the single-value one. While the activity is alive it is
 * registered on the EventBus, and a login event pushes the stored token, id and phone into the
 * page through a JavaScript call. Back walks the WebView history before closing, and resuming
 * reloads two particular pages.
 */
package com.jallevio.jallevio.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.data.even.LoginEven;
import com.jallevio.jallevio.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 承载Html5Fragment的网页页面
 */
public class Html5Activity extends BaseActivity {

    /**
     * Created in initData, and the result, event, back and resume handlers all dereference it, so
     * they rely on initData having run first.
     */
    Html5Fragment html5Fragment = null;


    @Override
    protected int setLayoutId() {
        return R.layout.web_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        changeStatusBarColor(R.color.barColor);
        EventBus.getDefault().register(this);
        // The URL goes to the fragment unchanged; onResume reads the same extra again and calls
        // equals on it.
        String pUrl = getIntent().getStringExtra("html_url");
        String pTitle = getIntent().getStringExtra("html_title");
        boolean hide = getIntent().getBooleanExtra("hide_toolbar", false);
        if (hide){
            getLlToolbar().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pTitle)) {
            setToolBarTitleText(pTitle);
        }
        // The fragment receives its URL only through this argument bundle, under the same html_url
        // key.
        html5Fragment = new Html5Fragment();

        Bundle bundle = new Bundle();
        bundle.putString("html_url", pUrl);
        html5Fragment.setArguments(bundle);
        showFragment(R.id.fragment_container, html5Fragment);

    }


    public Html5Fragment getHtmlFragment() {
        return html5Fragment;
    }

    /**
     * The file chooser must be started with this request code, or onActivityResult ignores its
     * result.
     */
    final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Both callbacks are fetched from the fragment on every result because the fragment is
            // where a pending upload is stored.
            mUploadCallbackAboveL=html5Fragment.getmUploadCallbackAboveL();
            mUploadMessage=html5Fragment.getmUploadMessage();
            if (null == mUploadMessage && null == mUploadCallbackAboveL)
                return;
            // A cancelled result, or one with no intent, is passed on as null rather than skipped.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            // The array callback takes priority, and the single-Uri callback is used only when no
            // array callback is pending; it is cleared after its one delivery.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Returns early for other request codes or when no array callback is pending.
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Each clip item contributes one Uri, so two selected items with no data string
                // give an array of two.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, that single Uri replaces the clip-item
                // array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Delivers null when the result is not OK or has no data, then clears the field so the
        // callback is answered only once.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }
    public void showFragment(int container, Fragment f) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager
                .beginTransaction();
        // replace removes any fragment already in the container before it adds this one.
        ft.replace(container, f);
        ft.commit();
        ft.show(f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEven loginEven) {
        // The token, id and phone are spliced into the script as single-quoted string arguments,
        // in that order, for the page's savaData function.
        getHtmlFragment().getWebView().loadUrl("javascript:savaData('"+SPUtils.getToken()+"','"+SPUtils.getId()+"','"+SPUtils.getPhone()+"')");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the bus stops delivering login events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        WebView webView = getHtmlFragment().getWebView();
        // Back steps through the page history first; the activity closes only when there is no
        // earlier page.
        boolean canGoBack = webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
        } else {
            finish();     //回退键退出

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String pUrl = getIntent().getStringExtra("html_url");
        // Only these two pages are reloaded from their original URL each time the activity
        // resumes, including the first resume.
        if (pUrl.equals("https://h5.shop.example/earnIntegral")||pUrl.equals("https://h5.shop.example/mine/balance")){
            html5Fragment.webView.loadUrl(pUrl);
        }

    }
}
