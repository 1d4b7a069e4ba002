/*
 * Builds the personal tab: a native header with the user's name, avatar, level and available
 * balance, above a ScrollWebView that loads a fixed page with a JavaScript bridge. The web view,
 * loading dialog, error panel, page URL and error flag are static, and both the click handlers and
 * the WebView callbacks read them. A 404 title or a failed page load hides the web view and shows
 * the error panel, and the reload button clears the flag and loads the page again. onResume
 * refreshes the header and balance. Returning from the user-info screen with isExit set runs
 * outLogin in the page.
 */
package com.jallevio.jallevio.ui.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.data.WalletReq;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.activity.UserInfoActivity;
import com.jallevio.jallevio.utils.GlideImageUtils;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.WebviewJs;
import com.jallevio.jallevio.weight.CircleImageView;
import com.jallevio.jallevio.weight.DialogUtils;
import com.jallevio.jallevio.weight.ScrollWebView;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
    /**
     * Each initContentView replaces this shared view, which other code can reach through the field
     * or getWebView.
     */
    public static ScrollWebView webView;
    CircleImageView ivAvater;
    TextView tvUser;
    TextView tvLevel;
    TextView tvRetureMoney;
    TextView tvGetMoney;
    LinearLayout noLogin;
    LinearLayout havaLogin;
    CardView cvHavaLogin;
    TextView tvLogin;
    TextView tvReload;

    /**
     * Set when the current load fails, so onPageFinished leaves the web view hidden; it is cleared
     * by setWebView and by reload.
     */
    static boolean isError;
    static Dialog dialog;
    static RelativeLayout rlNetworkError;
    /**
     * The page address that setWebView assigns and the reload button loads again.
     */
    private static String pUrl;

    public MineFragment() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.mine_layou;
    }

    @Override
    public void initContentView(View viewContent) {
        webView = viewContent.findViewById(R.id.wv_html5);
        ivAvater = viewContent.findViewById(R.id.iv_avater);
        tvUser = viewContent.findViewById(R.id.tv_user);
        tvLevel = viewContent.findViewById(R.id.tv_level);
        tvRetureMoney = viewContent.findViewById(R.id.mine_mingxi);
        tvGetMoney = viewContent.findViewById(R.id.tv_get_money);
        noLogin = viewContent.findViewById(R.id.ll_no_login);
        havaLogin = viewContent.findViewById(R.id.ll_have_login);
        cvHavaLogin = viewContent.findViewById(R.id.cv_have_login);
        tvLogin = viewContent.findViewById(R.id.tv_login);
        tvReload = viewContent.findViewById(R.id.tv_reload);

        // The loading dialog is dismissed by onProgressChanged when progress reaches 100.
        dialog = DialogUtils.createLoadingDialog(getContext());
        rlNetworkError = viewContent.findViewById(R.id.rl_network_error);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        ivAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the user-info screen with request code 1, which
                // onActivityResult checks; other users go to login.
                if (SPUtils.isLogin()) {
                    Intent intent = new Intent(getContext(),UserInfoActivity.class);
                    startActivityForResult(intent,1);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL loads and the flag is reset before the new page's callbacks run, and a
                // new dialog replaces the shared one so that the next progress of 100 dismisses
                // it.
                webView.loadUrl(pUrl);
                isError = false;
                dialog = DialogUtils.createLoadingDialog(getContext());
                rlNetworkError.setVisibility(View.GONE);
            }
        });
        tvRetureMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the balance-detail page in Html5Activity, passing the title and address
                // through the "html_title" and "html_url" extras.
                Intent intent = new Intent(getContext(), Html5Activity.class);
                intent.putExtra("html_title", "余额明细");
                intent.putExtra("html_url", "https://h5.app.example/mine/balance");
                startActivity(intent);
            }
        });
        // Both calls need the views found above; setWebView also reads rlNetworkError.
        setWebView();
        initView();

    }

    /**
     * Switches between the logged-in and logged-out layouts using the values stored in SPUtils; it
     * runs at start-up, on resume and when the fragment is hidden.
     */
    private void initView() {
        String name = SPUtils.getName();
        int level = SPUtils.getLevel();
        SPUtils.getMoney();
        String pic = SPUtils.getPic();
        if (SPUtils.isLogin()) {
            noLogin.setVisibility(View.GONE);
          havaLogin.setVisibility(View.VISIBLE);
            cvHavaLogin.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                tvUser.setText(name);
            }
            if (!TextUtils.isEmpty(pic)) {
                // A full image address is used as it is; a bare path gets the image host prefix,
                // so "/a.png" becomes host + "/a.png".
                if (pic.contains("https://img.app.example")) {
                    GlideImageUtils.getInstance().loadUserImage(getContext(), pic, ivAvater);
                } else {
                    GlideImageUtils.getInstance().loadUserImage(getContext(), "https://img.app.example" + pic, ivAvater);
                }
            } else {
                // With no stored picture, the bundled default avatar is shown.
                ivAvater.setImageResource(R.mipmap.ic_user_default);
            }
            // The level is shown with a "v" prefix, so level 3 reads "v3".
            tvLevel.setText("v" + level);
        } else {
            // When logged out, only the login prompt shows and both logged-in blocks are hidden.
            noLogin.setVisibility(View.VISIBLE);
            havaLogin.setVisibility(View.GONE);
            cvHavaLogin.setVisibility(View.GONE);
        }
    }

    public void setWebView() {
        // Each call sets the URL, adds a new bridge and client and loads the page again; it runs
        // both at start-up and whenever the fragment is hidden, and clears an earlier error.
        pUrl ="https://h5.app.example/mine";
        isError = false;
        rlNetworkError.setVisibility(View.GONE);
        // The bridge holds the activity, the web view and the stored user id, and page scripts
        // reach it under the name "lh".
        WebviewJs js = new WebviewJs(getActivity(), webView,SPUtils.getId());
        webView.loadUrl(pUrl);
        webView.addJavascriptInterface(js, "lh");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // Dismisses whichever dialog the static field holds at that moment, which may
                    // be one made by reload.
                    dialog.dismiss();
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page whose title contains "404" is handled like a load error: loading stops,
                // the flag is set, and the error panel replaces the web view.
                if (title.contains("404")) {
                    webView.stopLoading();
                    isError = true;
                    webView.setVisibility(View.GONE);
                    rlNetworkError.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web view appears only if nothing flagged an error during this load, so the
                // error panel stays in front.
                if(!isError) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the page, shows the panel, and sets the flag so that a later
                // onPageFinished does not show the page again.
                webView.setVisibility(View.GONE);
                rlNetworkError.setVisibility(View.VISIBLE);
                isError = true;
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // On newer APIs the request-based error of the page itself is passed to the older
                // overload so both take the same path; a failed image or favicon is not.
                if (req.isForMainFrame()) {
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page and header are rebuilt when the fragment is hidden, not shown, so they are
        // fresh the next time it appears; before its view exists initContentView builds them.
        if(! isVisibleToUser && getView() != null){
            setWebView();
            initView();
        }
    }

    public ScrollWebView getWebView(){
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the avatar click; with RESULT_OK the data intent is read, and
        // isExit set to true runs the page's outLogin function through a javascript: URL.
        if(resultCode == getActivity().RESULT_OK && requestCode==1){
            boolean isExit = data.getBooleanExtra("isExit", false);
            if(isExit){
                webView.loadUrl("javascript:outLogin()");
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The header is read again and the balance is fetched on every resume, so changes made on
        // other screens show up.
        initView();
        getWallet();
    }

    private void getWallet() {
        // When logged out, no request is made and the balance text stays as it was.
        if(SPUtils.isLogin()){
            RequestParams params = new RequestParams();
            params.put("userid",SPUtils.getId());
            RetrofitManger.getInstance().create(ShareAPI.class)
                    .getWallet(params.getMap())
                    .enqueue(new Callback<WalletReq>() {
                        @Override
                        public void onResponse(Call<WalletReq> call, Response<WalletReq> response) {
                            WalletReq body = response.body();
                            if(body != null){
                                body.getData().getRmoney();
                                body.getData().getWmoney();
                                // Only the available balance is shown, formatted with
                                // transfromNums; for example, 1234 becomes "1234.00".
                                int abalance = body.getData().getAbalance();
                                tvGetMoney.setText(transfromNums(abalance));
                            }
                        }

                        // A failed request leaves the balance text unchanged.
                        @Override
                        public void onFailure(Call<WalletReq> call, Throwable t) {

                        }
                    });
        }
    }

    private String transfromNums(double f){
        // The pattern always gives at least one integer digit and exactly two decimals, without
        // grouping: 0 gives "0.00" and 5.678 gives "5.68".
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(f);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
