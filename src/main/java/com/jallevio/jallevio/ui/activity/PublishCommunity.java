/*
 * Lets the user write a topic with an optional title, required content and any number of picked
 * images, then upload it. onActivityResult adds each picked image Uri to uris. publish reads every
 * Uri into bytes and sends the text fields and images as one multipart request. On success it
 * emits "publish" on the shared subject and closes the screen.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.jallevio.MyApplication;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.upLoadMoreRep;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.utils.AndroidUtil;
import com.jallevio.jallevio.utils.SPUtils;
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
 * 发布话题：标题、内容和图片
 */
public class PublishCommunity extends BaseActivity {

    private static final int PICK_IMAGES = 1;
    EditText etTitle;
    EditText etContent;
    TextView tvAddPic;
    TextView tvPicCount;
    TextView tvPublish;
    /**
     * Picks add to this list and nothing here clears it, so images chosen in several rounds are
     * all uploaded.
     */
    List<Uri> uris = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("发布");
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        tvAddPic = findViewById(R.id.tv_add_pic);
        tvPicCount = findViewById(R.id.tv_pic_count);
        tvPublish = findViewById(R.id.tv_publish);

        tvAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Lets the picker return more than one image; the result then comes back as
                // ClipData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_IMAGES);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toast("请输入内容");
                } else {
                    publish(etTitle.getText().toString().trim(), content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            // Several images come back in ClipData; a single one can come back only through
            // getData, so both are checked.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Shows the running total: picking 2 images and then 1 more shows 3.
            tvPicCount.setText("已选择" + uris.size() + "张图片");
        }
    }

    private void publish(String title, String content) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The text fields go first as plain form fields; the title can be empty, since only
        // content is checked.
        parts.add(MultipartBody.Part.createFormData("userid", String.valueOf(SPUtils.getId())));
        parts.add(MultipartBody.Part.createFormData("title", title));
        parts.add(MultipartBody.Part.createFormData("content", content));
        try {
            for (int i = 0; i < uris.size(); i++) {
                // Images are numbered by their position in uris: two images give parts file0 named
                // image0.png and file1 named image1.png, five parts in all.
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), AndroidUtil.readBytes(this, uris.get(i)));
                parts.add(MultipartBody.Part.createFormData("file" + i, "image" + i + ".png", body));
            }
        } catch (IOException e) {
            toast("图片读取失败");
            return;
        }
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).uploadMoreIcon("mom", parts).enqueue(new Callback<upLoadMoreRep>() {
            @Override
            public void onResponse(Call<upLoadMoreRep> call, Response<upLoadMoreRep> response) {
                DialogUtils.closeDialog(dialog);
                upLoadMoreRep body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    // 通知各个列表重新加载
                    MyApplication.getSubject().onNext("publish");
                    finish();
                } else if (body != null) {
                    toast(body.getInfo());
                }
            }

            @Override
            public void onFailure(Call<upLoadMoreRep> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }
}
