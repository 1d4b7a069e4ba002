/*
 * Base class for fragments with an optional toolbar and a two-stage data load. onCreateView
 * inflates the layout from setLayoutId only once; later calls return the same view tree after
 * detaching it from its old parent. initContentView runs once on that tree, and toolbar clicks are
 * forwarded to listener fields. After each onViewCreated, initData runs once per instance.
 * loadLazyData runs when onViewCreated and setUserVisibleHint(true) have both happened, in either
 * order. The toolbar setters mirror those in BaseActivity.
 */
package com.jallevio.jallevio.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevio.jallevio.R;

public abstract class BaseFragment extends Fragment {
    /**
     * The view tree is cached across view destruction, so later calls to onCreateView return the
     * same views with their state.
     */
    private android.view.View viewContent;
    private Toolbar mToolbar;
    private int REQUEST_CODE_PERMISSION = 0x99;
    private final String TAG = "BaseFragment";
    private TextView toolbarRightText;
    private ImageView toolbarRightImage;
    private TextView toolbarTitleText;
    private ImageView toolbarLeftImage;

    /**
     * 是否已经初始化过数据
     */
    private boolean isInit = false;
    /**
     * Fragment视图已经初始化完毕
     */
    private boolean isViewCreated = false;
    /**
     * Fragment视图是否可见
     * 此处是在setUserVisibleHint中
     * 手动进行设置
     */
    private boolean isUIVisible = false;
    /**
     * Holds the bundle from the most recent onCreateView call, exposed through
     * getSavedInstanceState.
     */
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is updated on every call, even when the cached view is reused.
        this.savedInstanceState = savedInstanceState;
        // Only the first call inflates the layout, wires the toolbar and runs initContentView;
        // later calls skip all three.
        if (null == viewContent) {
            viewContent = inflater.inflate(setLayoutId(), container, false);
            mToolbar = viewContent.findViewById(R.id.toolbar);
            toolbarRightText = viewContent.findViewById(R.id.toolbar_right_text);
            toolbarRightImage = viewContent.findViewById(R.id.toolbar_right_image);
            toolbarLeftImage = viewContent.findViewById(R.id.toolbar_left_image);
            toolbarTitleText = viewContent.findViewById(R.id.toolbar_title);
            // Unlike the activity, left clicks here neither hide the keyboard nor close anything;
            // they only call the left listener.
            if (mToolbar != null) {
                // The navigation icon and the left image both go to the left listener.
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListenerLeft != null) {
                            onClickListenerLeft.onClick();
                        }
                    }
                });

                toolbarLeftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListenerLeft != null) {
                            onClickListenerLeft.onClick();
                        }
                    }
                });

                toolbarRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListenerRight != null) {
                            onClickListenerRight.onClick();
                        }
                    }
                });

                toolbarRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListenerRight != null) {
                            onClickListenerRight.onClick();
                        }
                    }
                });
            }
            initContentView(viewContent);
        }
        // A reused view may still be attached to its previous container. Adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) viewContent.getParent();
        if (null != parent) {
            parent.removeView(viewContent);
        }
        return viewContent;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public abstract int setLayoutId();

    public abstract void initContentView(android.view.View v);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // If setUserVisibleHint(true) came first, this call performs the lazy load now that the
        // view exists.
        lazyLoad();
        //只有Fragment onCreate之后即视图创建后才会走一下步
        if (!isInit) {
            // The flag is set before initData, so initData runs at most once per fragment instance
            // even though onViewCreated repeats each time the view is recreated.
            isInit = true;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint attempts a load; a false hint only clears the flag.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        }else {
            isUIVisible = false;
        }
    }

    /**
     * Fragment数据的懒加载
     *
     */
    private void lazyLoad() {
        // Either order triggers the load. For example, hint true followed by onViewCreated loads
        // in onViewCreated, while onViewCreated followed by hint true loads in setUserVisibleHint.
        if (isViewCreated && isUIVisible) {
            loadLazyData();
            //数据加载完毕,恢复标记,防止重复加载
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    /**
     * 加载要显示的数据需要在子类加载
     * 在该类中只写明加载数据的时机
     */
    public void loadLazyData() {
    }

    /**
     * 设置右边说明
     *
     * @param title
     */
    public void setToolbarRightText(CharSequence title) {
        if (toolbarRightText != null) {
            toolbarRightImage.setVisibility(View.GONE);
            toolbarRightText.setVisibility(View.VISIBLE);
            // A null or empty title keeps the previous text, yet the view is still made visible.
            if (!TextUtils.isEmpty(title)) {
                toolbarRightText.setText(title);
            }
        }
    }

    /**
     * 设置右边的说明
     *
     * @param title
     */
    public void setToolBarRightText(int title) {
        if (toolbarRightText != null) {
            toolbarRightImage.setVisibility(View.GONE);
            toolbarRightText.setVisibility(View.VISIBLE);
            // The string is resolved only to test whether it is empty; setText(int) then loads the
            // same id.
            if (!TextUtils.isEmpty(getResources().getString(title))) {
                toolbarRightText.setText(title);
            }
        }
    }

    /**
     * 设置图标
     *
     * @param image
     */
    public void setToolBarRightIcon(int image) {
        if (toolbarRightImage != null) {
            toolbarRightImage.setVisibility(View.VISIBLE);
            // Showing the icon hides the text, so only one of the two right-side views is visible.
            toolbarRightText.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(image);
            if (drawable != null) {
                toolbarRightImage.setImageResource(image);
            }
        }
    }

    /**
     * 为工具条左侧图标设置点击事件
     */
    public void setOnLeftClickListener(OnToolBarClickListener onClickListenerLeft) {
        // The listener is read at click time, so it can be set after onCreateView.
        this.onClickListenerLeft = onClickListenerLeft;
    }

    /**
     * 为工具条右侧图片设置点击事件
     *
     * @param onClickListenerRight
     */
    public void setOnRightClickListener(OnToolBarClickListener onClickListenerRight) {
        this.onClickListenerRight = onClickListenerRight;
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public void setToolBarTitleText(CharSequence title) {
        if (toolbarTitleText != null) {
            toolbarTitleText.setVisibility(View.VISIBLE);
            toolbarTitleText.setText(title);
        }
    }

    public void setToolBarLeftIcon(int image) {
        if (toolbarLeftImage != null) {
            // Unlike the activity version, this also makes the left image visible.
            toolbarLeftImage.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(image);
            if (drawable != null) {
                toolbarLeftImage.setImageResource(image);
            }
        }
    }

    /**
     * 左边图标去掉
     */
    public void setLeftIconGone(){
        if (toolbarLeftImage != null) {
            toolbarLeftImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字
     *
     * @param title
     */
    public void setToolBarTitleText(int title) {
        if (toolbarTitleText != null) {
            toolbarTitleText.setVisibility(View.VISIBLE);
            toolbarTitleText.setText(title);
        }
    }

    /**
     * 获取toolbar
     *
     * @return
     */
    public Toolbar getToolbar() {
        // onCreateView must have run first, because the lookup searches the cached viewContent.
        return viewContent.findViewById(R.id.toolbar);
    }

    public interface OnToolBarClickListener {
        void onClick();
    }

    /**
     * Both stay null until set; until then, clicks on the toolbar do nothing.
     */
    private OnToolBarClickListener onClickListenerLeft;
    private OnToolBarClickListener onClickListenerRight;

}
