/*
 * Shows a feed of posts in a RecyclerView, fetched from the mom endpoint, with pull-to-refresh and
 * load-more. STATE records why a fetch started: getSquareData builds its cursor from it, and
 * setAdapterDatas uses it to choose between setDatas, refreshDatas and addMoreDatas. Full reloads
 * with STATE set to NORMAL also come from the like-state callback, from the Observer's onNext, and
 * from onResume when MyApplication flags an update. Tapping a nine-photo grid opens a preview once
 * storage write permission is held, and asks for it through EasyPermissions otherwise. The adapter
 * is static, so updata can redraw it from elsewhere.
 */
package com.jallevio.jallevio.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.CommunityAdapter;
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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SquareFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks,
        DianzanStateChangeListenner, BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener, Observer<String>{

    RecyclerView rlView;
    RefreshLayout refreshLayout;

    /**
     * Replaced each time initContentView runs; getAdapter and the static updata both use it.
     */
    static CommunityAdapter adapter;

    private static final int PRC_PHOTO_PREVIEW = 1;
    /**
     * The grid that was tapped last, set by onClickNinePhotoItem or setmCurrentClickNpl; the
     * preview does nothing while it is null.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    public SquareFragment() {
    }

    private static Context context;

    public static final int NORMAL = 0;
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;
    /**
     * Must be set before getSquareData, because both the request parameters and the handling of
     * the result read it.
     */
    private int STATE = NORMAL;

    @Override
    public int setLayoutId() {
        return R.layout.atten_layout;
    }

    @Override
    public void initContentView(View viewContent) {
        // Sends a local broadcast each time the view is built; only receivers registered with this
        // LocalBroadcastManager for that action get it.
        Intent zanBoastIntent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(getContext());
        bcm.sendBroadcast(zanBoastIntent);

        context = getContext();
        rlView = viewContent.findViewById(R.id.rl_view);
        refreshLayout = viewContent.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Each gesture records its kind in STATE before fetching, so the cursor and the merge
        // match the gesture.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                STATE = LOAD_MORE;
                getSquareData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                STATE = REFRESH;
                getSquareData();
            }
        });
        adapter = new CommunityAdapter(1, getContext());
        rlView.setAdapter(adapter);
        // Registers this fragment as an observer with MyApplication; each onNext then reloads the
        // feed.
        MyApplication.setObserverList(this);
        adapter.setListenner(this);
        rlView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first fetch uses whatever STATE holds, which is NORMAL for a new instance, so no id
        // cursor is sent.
        getSquareData();
    }

    public CommunityAdapter getAdapter() {
        return adapter;
    }

    /**
     * Builds the cursor from STATE. If the first id is 120 and the last is 80, a refresh sends
     * up=1 with id=120, a load-more sends id=80, an empty list sends id=0, and NORMAL sends only
     * userid.
     */
    private void getSquareData() {
        RequestParams params = new RequestParams();
        int userId = SPUtils.getId();
        MomRep.DataBean lastItem = adapter.getLastItem();
        MomRep.DataBean firstItem = adapter.getFirstItem();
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
        // Each request gets its own loading dialog, which both callbacks dismiss.
        final Dialog dialog = DialogUtils.createLoadingDialog(getContext());
        params.put("userid", userId);
        RetrofitManger.getInstance().create(ShareAPI.class).mom(params.getMap()).enqueue(new Callback<MomRep>() {
            @Override
            public void onResponse(Call<MomRep> call, Response<MomRep> response) {
                // Refresh and load-more are both finished in every outcome, whichever gesture
                // started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dialog.dismiss();
                MomRep body = response.body();
                // A missing body or a non-OK status leaves the list as it was.
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    setAdapterDatas(body.getData());
                }
            }

            @Override
            public void onFailure(Call<MomRep> call, Throwable t) {
                Log.d("HHH", t.getMessage());
                dialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }

    private void setAdapterDatas(List<MomRep.DataBean> data) {
        // Reloads from stateChange, onNext or onResume set STATE back to NORMAL first.
        switch (STATE) {
            case NORMAL:
                adapter.setDatas(data);
                break;
            case REFRESH:
                adapter.refreshDatas(data);
                break;
            case LOAD_MORE:
                // An empty load-more page turns load-more off and shows a short notice instead of
                // appending.
                if(data.size() == 0){
                    refreshLayout.setEnableLoadMore(false);
                    Toast.makeText(getContext(),"暂无更多数据",Toast.LENGTH_SHORT).show();
                }else{
                    adapter.addMoreDatas(data);
                }
                break;
        }
    }

    /**
     * Redraws the shared adapter, so it can only be called after some instance has run
     * initContentView.
     */
    public static void updata() {
        adapter.notifyDataSetChanged();
    }


    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    public void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        // This permission is checked before the preview opens; the preview is set to save images
        // into a folder under the external storage root.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .saveImgDir(downloadDir); // 保存图片的目录
            // One photo previews only the tapped item; more than one previews the whole list,
            // starting at the tapped position; a count of zero sets neither.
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
            // If the user grants the request, the annotation runs this method again; if they deny
            // it, onPermissionsDenied shows a notice.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(getContext(), "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The grid is remembered first, so a rerun after the permission grant previews the same
        // photos.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Toast.makeText(getContext(), "点击了item " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        Toast.makeText(getContext(), "长按了item " + position, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press.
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

    @Override
    public void stateChange() {
        STATE = NORMAL;
        getSquareData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips resumes before any view was built; the flag is cleared before
        // fetching, so one flagged update causes one reload.
        if (adapter != null && MyApplication.isReadyToUpdate()) {
            MyApplication.setReadyToUpdate(false);
            STATE = NORMAL;
            getSquareData();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String s) {
        STATE = NORMAL;
        getSquareData();
    }
}
