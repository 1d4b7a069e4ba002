/*
 * Loads the page given by the html_url argument into a WebView with JavaScript on and a WebviewJs
 * object exposed as "lh". When the page asks for a file, the fragment keeps the WebView's callback
 * and starts an image picker from its activity. The result therefore arrives in Html5Activity's
 * onActivityResult, which reads the kept callbacks through the getters.
 */
package com.jallevio.jallevio.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.utils.SPUtils;

/**
 * 加载参数 html_url 的网页，带 lh 接口；选择文件的结果由 Html5Activity 的 onActivityResult 交回
 */
public class Html5Fragment extends BaseFragment {

    public WebView webView;
    /**
     * Callback from onShowFileChooser.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Callback from the older openFileChooser entry point.
     */
    private ValueCallback<Uri> mUploadMessage;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_html5;
    }

    @Override
    public void initContentView(View viewContent) {
        webView = viewContent.findViewById(R.id.wv_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user id is read once here, so a later login change is not seen until the view is set
        // up again.
        webView.addJavascriptInterface(new WebviewJs(getActivity(), webView, SPUtils.getId()), "lh");
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                openImageChooser();
                // Returning true means the fragment keeps the callback and must complete it later.
                return true;
            }

            // 5.0 以下的 WebView 调用
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openImageChooser();
            }
        });
        // Requires arguments to have been set; with none, getArguments() is null and this throws.
        webView.loadUrl(getArguments().getString("html_url"));
    }

    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Started from the activity, not the fragment, so the request code reaches Html5Activity's
        // onActivityResult unchanged.
        getActivity().startActivityForResult(intent, Html5Activity.FILECHOOSER_RESULTCODE);
    }

    public WebView getWebView() {
        return webView;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }
}
