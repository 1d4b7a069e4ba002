/*
 * Phone-number login screen. The code button checks the number, starts a 60-second countdown on
 * itself and asks the server for an SMS code. The login button checks the number and the code,
 * then posts them with a "login" token model. A successful reply is saved field by field into
 * SPUtils and adds a push tag from the stored user id. It then reloads the shared
 * MineFragment.webView with a JavaScript bridge and new clients, posts LoginEven(true) on EventBus
 * and closes the screen. The two agreement links open Html5Activity with a title and a URL.
 */
package com.jallevio.jallevio.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.CodeReq;
import com.jallevio.jallevio.data.LoginReq;
import com.jallevio.jallevio.data.even.LoginEven;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.fragment.MineFragment;
import com.jallevio.jallevio.utils.AndroidUtil;
import com.jallevio.jallevio.utils.CountDownTimerUtils;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.utils.TagAliasOperatorHelper;
import com.jallevio.jallevio.web.Html5Activity;
import com.jallevio.jallevio.web.WebviewJs;
import com.jallevio.jallevio.weight.DialogUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {


    private EditText etTel;
    private EditText etVerify;
    private TextView tvVerify;
    private TextView tvLogin;
    private TextView tvConceal;
    private TextView tvUseragree;


    @Override
    protected int setLayoutId() {

        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("登录");

        etTel = findViewById(R.id.etTel);
        etVerify = findViewById(R.id.etVerify);
        tvVerify = findViewById(R.id.tvVerify);
        tvLogin = findViewById(R.id.tv_login);
        tvConceal = findViewById(R.id.tv_conceal);
        tvUseragree = findViewById(R.id.tv_useragree);

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number is trimmed, so a number typed with surrounding spaces can still pass
                // isMobileNO; an empty number and an invalid one get different toasts.
                String tel = etTel.getText().toString().trim();

                if (!TextUtils.isEmpty(tel)) {
                    if (AndroidUtil.isMobileNO(tel)) {
                        // The countdown starts before sendCode and does not wait for its outcome;
                        // it runs on tvVerify itself for 60000 ms in 1000 ms steps, and each tap
                        // that gets this far creates a new timer.
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tvVerify, 60000, 1000);
                        countDownTimerUtils.start();
                        //请求验证码
                        sendCode(tel);

                    } else {
                        toast("手机号码有误");
                    }

                } else {

                    toast("请输入手机号码");
                }

            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tel = etTel.getText().toString().trim();


                String verify = etVerify.getText().toString().trim();

                // The checks run in a fixed order (number present, code present, number valid), so
                // an empty number is reported before an empty code, and login is called only when
                // all three pass.
                if (!TextUtils.isEmpty(tel)) {


                    if (!TextUtils.isEmpty(verify)) {

                        if (AndroidUtil.isMobileNO(tel)) {

                            //如果不为空，检查手机号码是否合法


                            login(tel, verify);


                        } else {
                            toast("手机号码有误");
                        }


                    } else {
                        toast("请输入验证码");
                    }


                } else {

                    toast("请输入手机号码");
                }

            }
        });

        tvConceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two agreement links differ only in the html_title and html_url extras handed
                // to Html5Activity.
                Intent intent = new Intent(LoginActivity.this, Html5Activity.class);
                intent.putExtra("html_title", "隐私协议");
                intent.putExtra("html_url", "https://h5.shop.example/mine/examples?type=conceal");
                startActivity(intent);
            }
        });
        tvUseragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, Html5Activity.class);
                intent.putExtra("html_title", "用户协议");
                intent.putExtra("html_url", "https://h5.shop.example/mine/examples?type=useragree");
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the phone and the code (under the key "verfiy") with the "login" token model; each
     * callback closes the loading dialog before doing anything else.
     */
    private void login(String tel, String verfiy) {
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RequestParams params = new RequestParams();
        params.put("phone", tel);
        params.put("verfiy", verfiy);
        params.putTokenModel("login");
        RetrofitManger.getInstance().create(ShareAPI.class).login(params.getMap()).enqueue(new Callback<LoginReq>() {
            @Override
            public void onResponse(Call<LoginReq> call, Response<LoginReq> response) {
                DialogUtils.closeDialog(dialog);
                LoginReq loginReq = response.body();
                // Only status 200 counts as a successful login; any other status shows the
                // server's info text (an HTTP error, which has no body, its message) and keeps
                // this screen open.
                if (loginReq != null && loginReq.getStatus() == Constant.RESULT_OK) {
//                   登录成功写入本地：
                    SPUtils.put("user_id", loginReq.getData().getId());
                    // Each profile field from the response data is stored under its own user_ key,
                    // next to user_id above.
                    SPUtils.put("user_name", loginReq.getData().getUsername());
                    SPUtils.put("user_phone", loginReq.getData().getPhone());
                    SPUtils.put("user_pic", loginReq.getData().getPic());
                    SPUtils.put("user_level", loginReq.getData().getLevel());
                    SPUtils.put("user_money", loginReq.getData().getMoney());
                    SPUtils.put("user_token", loginReq.getData().getToken());
                    //登录成功后添加推送标签
                    addJPushTag();
                    // MineFragment.webView is a static view shared with that fragment, so the
                    // login reloads the mine page there directly.
                    MineFragment.webView.loadUrl("https://h5.shop.example/mine");
                    // The bridge gets the id from SPUtils.getId() and is exposed to page scripts
                    // under the name "lh".
                    WebviewJs js = new WebviewJs(LoginActivity.this, MineFragment.webView, SPUtils.getId());
                    MineFragment.webView.loadUrl("https://h5.shop.example/mine");
                    MineFragment.webView.addJavascriptInterface(js, "lh");
                    MineFragment.webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {

                            // Progress of 100 means the page finished loading, and the login
                            // dialog is dismissed at that point.
                            if (newProgress == 100) {

                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                            // A page title containing "404" stops the load and hides the shared
                            // web view.
                            if (title.contains("404")) {
                                MineFragment.webView.stopLoading();
                                MineFragment.webView.setVisibility(View.GONE);

                            }
                        }
                    });

                    MineFragment.webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                            // Redirect to deprecated method, so you can use it in all SDK versions
                            onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                        }
                    });
                    // Subscribers to LoginEven hear of the login before this activity finishes;
                    // the event is posted only on the success path.
                    EventBus.getDefault().post(new LoginEven(true));
                    LoginActivity.this.finish();
                } else {
                    //登录失败
                    toast("登录失败:" + (loginReq != null ? loginReq.getInfo() : response.message()));
                }
            }

            @Override
            public void onFailure(Call<LoginReq> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                // A network or parsing failure shows the throwable's message and leaves the screen
                // open for another try.
                toast(t.getMessage());
            }
        });
    }

    /**
     * Tags the device with the user id as a decimal string, so id 1024 gives the single tag
     * "1024"; an id of 0 adds nothing.
     */
    private void addJPushTag() {
        int id = SPUtils.getId();
        Set<String> tags = new LinkedHashSet<>();

        if (id != 0) {

            tags.add(String.valueOf(id));
            // The bean asks for an add of tags rather than an alias and is passed to the helper's
            // singleton together with this activity and the number 1.
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = TagAliasOperatorHelper.ACTION_ADD;
            tagAliasBean.tags = tags;
            tagAliasBean.isAliasAction = false;
            TagAliasOperatorHelper.getInstance().handleAction(this, 1, tagAliasBean);
        }
    }


    /**
     * Requests an SMS code for the phone without a token model or a loading dialog; the countdown
     * is already running when this is called.
     */
    private void sendCode(String tel) {

        RequestParams params = new RequestParams();
        params.put("phone", tel);
        RetrofitManger.getInstance().create(ShareAPI.class).sendCode(params.getMap()).enqueue(new Callback<CodeReq>() {
            @Override
            public void onResponse(Call<CodeReq> call, Response<CodeReq> response) {
                CodeReq codeReq = response.body();
                // A non-200 status or an HTTP error (no body) shows no message, and the
                // countdown already started keeps running.
                if (codeReq != null && codeReq.getStatus() == Constant.RESULT_OK) {
                    toast("短信已发送，请留意短信...");
                }
            }

            @Override
            public void onFailure(Call<CodeReq> call, Throwable t) {
                // A transport failure shows its message, and the countdown is not stopped.
                toast(t.getMessage());
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
