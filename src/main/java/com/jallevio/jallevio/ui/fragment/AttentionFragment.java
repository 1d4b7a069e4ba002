/*
 * Loads the logged-in user's paged feed from ShareAPI.fsub and shows it through CommunityAdapter
 * inside a refresh/load-more layout, or shows a logged-out panel instead. The STATE field links
 * each request to how its reply is merged: NORMAL replaces the list, REFRESH prepends and
 * LOAD_MORE appends. STATE is set just before a request and read again when the reply arrives, so
 * overlapping requests share one value. Reloads come from pull gestures, ChangedataEvent, the
 * like-state listener, the observer's onNext and a ready-to-update flag checked in onResume.
 * Tapping a nine-photo grid opens a preview once storage permission is held.
 */
package com.jallevio.jallevio.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.baseadapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.jallevio.jallevio.InterFace.DianzanStateChangeListenner;
import com.jallevio.jallevio.MyApplication;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.MomRep;
import com.jallevio.jallevio.data.even.ChangedataEvent;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.CommunityAdapter;
import com.jallevio.jallevio.utils.Logger;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.DialogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注模块
 */
public class AttentionFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate, DianzanStateChangeListenner, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, Observer {

    RecyclerView rlView;
    public static final int REFRESH = 1;
    private static final String TAG = "AttentionFragment";
    public static final int LOAD_MORE = 2;
    public static final int NORMAL = 0;
    /**
     * Each trigger writes this right before calling getAttentionData; both the request parameters
     * and setAdapterDatas read it.
     */
    private int STATE = NORMAL;
    /**
     * Static so updata works without an instance; each initContentView replaces it with that
     * fragment's adapter.
     */
    static CommunityAdapter adapter;
    RefreshLayout refreshLayout;
    private boolean datachange;
    private static final int PRC_PHOTO_PREVIEW = 1;
    private static Context context;
    /**
     * The grid tapped last; photoPreviewWrapper does nothing while it is null.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    LinearLayout llNoLogin, llHavaLogin;


    @Override
    public int setLayoutId() {
        return R.layout.atten_layout;
    }

    @Override
    public void initContentView(View viewContent) {
        context = getContext();
        Logger.e("AttentionFragment", getActivity().getClass().getName());
        rlView = viewContent.findViewById(R.id.rl_view);
        refreshLayout = viewContent.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        llNoLogin = viewContent.findViewById(R.id.ll_no_login);
        llHavaLogin = viewContent.findViewById(R.id.ll_hava_login);
        MyApplication.setObserverList(this);


        // Both gestures set STATE before loading, because the request parameters and the merge of
        // the reply depend on it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                STATE = LOAD_MORE;
                getAttentionData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                STATE = REFRESH;
                datachange = true;
                getAttentionData();
            }
        });
        // Created before checkLogin runs, since getAttentionData reads the adapter's first and
        // last items.
        adapter = new CommunityAdapter(NORMAL, getContext());
        rlView.setAdapter(adapter);
        adapter.setListenner(this);
        rlView.setLayoutManager(new LinearLayoutManager(getContext()));
        checkLogin();


    }

    public CommunityAdapter getAdapter() {
        return adapter;
    }

    /**
     * REFRESH sends up=1 with the first item's id and LOAD_MORE sends the last item's id, each
     * falling back to 0 on an empty list; NORMAL sends only userid. With a first id of 30 and a
     * last id of 21, a refresh sends id=30 and a load-more sends id=21.
     */
    private void getAttentionData() {
        RequestParams params = new RequestParams();
        int userId = SPUtils.getId();
        MomRep.DataBean lastItem = adapter.getLastItem();
        MomRep.DataBean firstItem = adapter.getFirstItem();
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(getContext());
        if (STATE == REFRESH) {
            params.put("up", 1);
            if (firstItem != null) {
                params.put("id", firstItem.getId());

            } else {
                params.put("id", 0);
            }
        }
        if (STATE == LOAD_MORE) {
            if (lastItem != null) {
                params.put("id", lastItem.getId());
            } else {
                params.put("id", 0);
            }
        }

        params.put("userid", userId);

        // Both callbacks stop the refresh and load-more animations and close the dialog. Only a
        // non-null body whose status equals Constant.RESULT_OK changes the list, so a failed or
        // rejected request leaves it as it was.
        RetrofitManger.getInstance().create(ShareAPI.class).fsub(params.getMap()).enqueue(new Callback<MomRep>() {
            @Override
            public void onResponse(Call<MomRep> call, Response<MomRep> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loadingDialog.dismiss();
                MomRep body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    setAdapterDatas(body.getData());
                }

            }

            @Override
            public void onFailure(Call<MomRep> call, Throwable t) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Uses STATE as it stands when the reply arrives, not as it was when the request was sent.
     */
    private void setAdapterDatas(List<MomRep.DataBean> data) {

        switch (STATE) {
            case NORMAL:
                adapter.setDatas(data);
                break;
            case REFRESH:
                adapter.refreshDatas(data);
                break;
            case LOAD_MORE:
                // An empty page turns load-more off and shows a toast instead of appending;
                // nothing in this class turns it back on.
                if (data.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.addMoreDatas(data);
                }
                break;

        }


    }

    /**
     * Works only after initContentView has created the adapter; before that, adapter is null.
     */
    public static void updata() {
        adapter.notifyDataSetChanged();
    }


    /**
     * 图片预览，需要存储权限
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    public void photoPreviewWrapper() {
        // EasyPermissions also runs this again after the storage permission is granted, because of
        // @AfterPermissionGranted, so the stored grid is read at that point.
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // 保存图片的目录
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");

            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .saveImgDir(downloadDir); // 保存图片的目录，如果传 null，则没有保存图片功能

            // One image previews only the tapped one. More than one previews the whole set,
            // starting at the tapped index; for example, tapping the third of five starts at
            // position 2.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            // Without permission the preview is not started. The request shows the rationale text,
            // and a later grant comes back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, on success, runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(getContext(), "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stored first, since photoPreviewWrapper reads it now and again if a permission grant
        // re-runs it.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        Toast.makeText(getContext(), "点击了item " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup viewGroup, View view, int position) {
        Toast.makeText(getContext(), "长按了item " + position, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void setmCurrentClickNpl(BGANinePhotoLayout mCurrentClickNpl) {
        this.mCurrentClickNpl = mCurrentClickNpl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getContext());
    }

    /**
     * Only a logged-in user triggers a load; when logged out, the other panel shows and no request
     * is made.
     */
    public void checkLogin() {
        if (SPUtils.isLogin()) {
            llNoLogin.setVisibility(View.GONE);
            llHavaLogin.setVisibility(View.VISIBLE);
            getAttentionData();
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
            llHavaLogin.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread and reloads with whatever STATE the last trigger left, so the reply
     * is merged that way too.
     */
    @Subscribe(priority = 50, threadMode = ThreadMode.MAIN)
    public void change(ChangedataEvent state) {
        getAttentionData();

    }

    @Override
    public void stateChange() {
        // NORMAL makes the reply replace the whole list.
        STATE = NORMAL;
        getAttentionData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The flag is cleared before loading, so each signal causes one reload; nothing
            // happens before the adapter exists.
            if (MyApplication.isReadyToUpdate()) {
                MyApplication.setReadyToUpdate(false);
                STATE = NORMAL;
                getAttentionData();
            }
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.d("aa", "dad");

    }

    /**
     * Any emitted value, whatever it is, reloads the first page.
     */
    @Override
    public void onNext(Object o) {
        // NORMAL makes the reply replace the whole list, as in stateChange.
        STATE = NORMAL;
        getAttentionData();

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
