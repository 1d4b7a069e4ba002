/*
 * Lets the logged-in user change their nickname and avatar, and log out. initData fills the fields
 * from SPUtils and wires three clicks: the avatar opens the system picker, save sends the
 * nickname, and exit clears the stored login. A picked image goes from onActivityResult to
 * uploadIcon, which uploads the bytes; on success changeInfo sends the returned picture path for
 * the stored user id. One loading dialog covers both avatar requests and is closed by whichever
 * step ends the chain. A successful change is saved back into SPUtils, so other screens read the
 * new value.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.ChangeInfoReq;
import com.jallevio.jallevio.data.upLoadImg;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.utils.AndroidUtil;
import com.jallevio.jallevio.utils.GlideImageUtils;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.CircleImageView;
import com.jallevio.jallevio.weight.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息：修改昵称、头像，退出登录
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Request code for the image picker, checked in onActivityResult so other results are ignored.
     */
    private static final int PICK_IMAGE = 2;
    CircleImageView ivAvater;
    EditText etName;
    TextView tvSave;
    TextView tvExit;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("个人信息");
        ivAvater = findViewById(R.id.iv_avater);
        etName = findViewById(R.id.et_name);
        tvSave = findViewById(R.id.tv_save);
        tvExit = findViewById(R.id.tv_exit);

        // With nothing stored these are empty strings, and showPic then leaves the avatar as the
        // layout sets it.
        etName.setText(SPUtils.getName());
        showPic(SPUtils.getPic());
        ivAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chosen image comes back through onActivityResult with this request code.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a nickname of only spaces is rejected before any request is
                // made.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toast("请输入昵称");
                } else {
                    changeName(name);
                }
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the login keys are removed; the caller gets RESULT_OK with isExit true and
                // can react to the logout.
                SPUtils.clear();
                setResult(RESULT_OK, new Intent().putExtra("isExit", true));
                finish();
            }
        });
    }

    /**
     * A null or empty path loads nothing. A path that already contains the image host is used as
     * is; a relative path gets the host prefixed, e.g. "/a.png" becomes host + "/a.png".
     */
    private void showPic(String pic) {
        if (!TextUtils.isEmpty(pic)) {
            // 服务器给的是相对路径，和我的页面一样补上图片域名
            GlideImageUtils.getInstance().loadUserImage(this, pic.contains("https://img.app.example") ? pic : "https://img.app.example" + pic, ivAvater);
        }
    }

    /**
     * Sends userid and username. On a reply with status RESULT_OK it saves the name under
     * "user_name" and toasts success. Any other reply with a body shows the server's info text. A
     * reply with no body only closes the dialog. A network failure shows the exception message.
     */
    private void changeName(final String name) {
        RequestParams params = new RequestParams();
        params.put("userid", SPUtils.getId());
        params.put("username", name);
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).changeName(params.getMap()).enqueue(new Callback<ChangeInfoReq>() {
            @Override
            public void onResponse(Call<ChangeInfoReq> call, Response<ChangeInfoReq> response) {
                DialogUtils.closeDialog(dialog);
                ChangeInfoReq body = response.body();
                // Retrofit gives a null body for non-2xx replies, so an HTTP error shows no toast.
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    SPUtils.put("user_name", name);
                    toast("修改成功");
                } else if (body != null) {
                    toast(body.getInfo());
                }
            }

            @Override
            public void onFailure(Call<ChangeInfoReq> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a non-OK result or no data URI, so nothing is uploaded.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The whole image is read into memory before the upload starts; a read error ends
                // the flow with a toast and no request.
                uploadIcon(AndroidUtil.readBytes(this, data.getData()));
            } catch (IOException e) {
                toast("图片读取失败");
            }
        }
    }

    private void uploadIcon(byte[] bytes) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("file", "avatar.png", RequestBody.create(MediaType.parse("image/*"), bytes)));
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).uploadMemberIcon(parts).enqueue(new Callback<upLoadImg>() {
            @Override
            public void onResponse(Call<upLoadImg> call, Response<upLoadImg> response) {
                upLoadImg body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    // On status OK, getData() is used without a null check.
                    changeInfo(body.getData().getPic(), dialog);
                } else {
                    DialogUtils.closeDialog(dialog);
                    if (body != null) {
                        toast(body.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<upLoadImg> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }

    /**
     * Second avatar step: it links the uploaded path to the user. Every callback closes the dialog
     * it receives from uploadIcon. On success the raw path is stored under "user_pic", and showPic
     * adds the host when it is displayed.
     */
    private void changeInfo(final String pic, final Dialog dialog) {
        RequestParams params = new RequestParams();
        params.put("userid", SPUtils.getId());
        params.put("pic", pic);
        RetrofitManger.getInstance().create(ShareAPI.class).changeInfo(params.getMap()).enqueue(new Callback<ChangeInfoReq>() {
            @Override
            public void onResponse(Call<ChangeInfoReq> call, Response<ChangeInfoReq> response) {
                DialogUtils.closeDialog(dialog);
                ChangeInfoReq body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    SPUtils.put("user_pic", pic);
                    showPic(pic);
                    toast("修改成功");
                } else if (body != null) {
                    toast(body.getInfo());
                }
            }

            @Override
            public void onFailure(Call<ChangeInfoReq> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }
}
