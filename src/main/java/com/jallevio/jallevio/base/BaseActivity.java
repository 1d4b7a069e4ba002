/*
 * Base class for screens that share an optional custom toolbar, keyboard helpers, status bar
 * styling and analytics hooks. onCreate inflates the subclass layout from setLayoutId, registers
 * the activity with AppManager, looks up the toolbar views by id, wires their clicks, then calls
 * initImmersionBar and initData in that order. Because of that order, a subclass can use the
 * toolbar setters and mImmersionBar inside initData. A click on any toolbar icon first hides the
 * soft keyboard and then calls the listener stored through setOnLeftClickListener or
 * setOnRightClickListener. After the left listener runs, the screen finishes unless isClickLeft is
 * overridden to return false. onResume and onPause report to MobclickAgent, and onDestroy releases
 * the ImmersionBar.
 */
package com.jallevio.jallevio.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.utils.AppManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The toolbar views are looked up in onCreate and stay null when the subclass layout lacks
     * that id, which is why several setters check for null.
     */
    private Toolbar mToolbar;
    private TextView toolbarRightText;
    private ImageView toolbarRightImage;
    private TextView toolbarTitleText;
    private ImageView toolbarLeftImage;
    private LinearLayout llToolbar;
    /**
     * This placeholder view is sized by statusBarView(boolean) to either the status bar height or
     * zero.
     */
    protected View statusBarView;
    /**
     * It is created in initImmersionBar during onCreate, and changeStatusBarColor and
     * changeTransparencyStatus reconfigure this same instance, so those two only work after
     * onCreate has run.
     */
    public ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any of the findViewById lookups below can find
        // their views.
        setContentView(setLayoutId());
        AppManager.getAppManager().addActivity(this);
        mToolbar = findViewById(R.id.toolbar);
        toolbarRightText = findViewById(R.id.toolbar_right_text);
        toolbarRightImage = findViewById(R.id.toolbar_right_image);
        toolbarTitleText = findViewById(R.id.toolbar_title);
        toolbarLeftImage = findViewById(R.id.toolbar_left_image);
        statusBarView = findViewById(R.id.bar_status_view);
        llToolbar = findViewById(R.id.ll_toolbar);
        // When the layout has no toolbar id, all click wiring is skipped, even if the icon views
        // exist.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The default action bar title is hidden so that only the custom toolbar_title
            // TextView shows a title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (toolbarLeftImage != null) {
                toolbarLeftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 收起键盘
                        hideSoftInput(v.getWindowToken());
                        // The left listener runs before the close decision, so it still sees a
                        // live activity; a subclass returning false from isClickLeft keeps the
                        // screen open and handles the click alone.
                        if (onClickListenerLeft != null) {
                            onClickListenerLeft.onClick();
                        }
                        if (isClickLeft()) {
                            finish();
                        }
                    }
                });
            }

            if (toolbarRightImage != null) {
                toolbarRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 收起键盘
                        hideSoftInput(v.getWindowToken());
                        // The right image and the right text share one listener, so either view
                        // triggers the same action.
                        if (onClickListenerRight != null) {
                            onClickListenerRight.onClick();
                        }
                    }
                });
            }

            if (toolbarRightText != null) {
                toolbarRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 收起键盘
                        hideSoftInput(v.getWindowToken());
                        if (onClickListenerRight != null) {
                            onClickListenerRight.onClick();
                        }
                    }
                });
            }


        }
        // mImmersionBar is created here, before initData, so subclasses can restyle the status bar
        // inside initData.
        initImmersionBar();
        initData(savedInstanceState);
    }

    /**
     * It is called last in onCreate, after the content view and toolbar wiring are in place, and
     * receives the same saved state bundle.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * It must return a layout resource id; it is called once, before any view lookup.
     */
    protected abstract int setLayoutId();

    /**
     * 设置右边说明
     *
     * @param title
     */
    public void setToolbarRightText(String title) {
        if (toolbarRightText != null) {
            toolbarRightImage.setVisibility(View.GONE);
            toolbarRightText.setVisibility(View.VISIBLE);
            // A null or empty title keeps whatever text the view already has, yet the view is
            // still made visible.
            if (!TextUtils.isEmpty(title)) {
                toolbarRightText.setText(title);
            }
        }
    }

    /**
     * 左边帅图标去掉
     */

    public void setLeftGone() {
        toolbarLeftImage.setVisibility(View.GONE);
    }

    /**
     * 左边图标展现出来
     */
    public void setLeftVisible() {
        toolbarLeftImage.setVisibility(View.VISIBLE);
    }

    /**
     * 去掉右边方法
     */
    public void setRightGone() {
        toolbarRightImage.setVisibility(View.GONE);
    }

    /**
     * 右边图标显示出来
     */
    public void setRightVisible() {
        toolbarRightImage.setVisibility(View.VISIBLE);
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
            // same resource id again.
            if (!TextUtils.isEmpty(getResources().getString(title))) {
                toolbarRightText.setText(title);
            }
        }
    }


    /**
     * @param id 有两种：
     *           0图片
     *           1文本
     * @param v  show的id
     */
    public void setToolBarRightVisibility(int id, int v) {
        // Any id other than 0 targets the text view, so 1 and 5 both change the text. v goes
        // straight to setVisibility and is one of View.VISIBLE, INVISIBLE or GONE.
        if (id == 0) {
            if (toolbarRightImage != null) {
                toolbarRightImage.setVisibility(v);
            }
        } else {
            if (toolbarRightText != null) {
                toolbarRightText.setVisibility(v);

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
            // The icon and the text are mutually exclusive: showing the icon hides the text.
            toolbarRightImage.setVisibility(View.VISIBLE);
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
        // The listener is read at click time, so it can be set, replaced or cleared with null at
        // any point after onCreate.
        this.onClickListenerLeft = onClickListenerLeft;
    }

    /**
     * 为工具条右侧图片设置点击事件
     *
     * @param onClickListenerRight
     */
    public void setOnRightClickListener(OnToolBarClickListener onClickListenerRight) {
        // The same listener is shared by the right image and the right text.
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


    /**
     * 设置标题左侧图片
     */
    public void setToolBarLeftIcon(int icon) {
        toolbarLeftImage.setImageResource(icon);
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
        // This looks the toolbar up again instead of returning the cached field, and it returns
        // null when the layout has no toolbar id.
        return findViewById(R.id.toolbar);
    }

    public LinearLayout getLlToolbar() {
        return llToolbar;
    }

    public TextView getToolbarTitleText() {
        return toolbarTitleText;
    }

    public void statusBarView(boolean iswhite) {
        // The placeholder is expected to sit in a LinearLayout. Its height becomes the status bar
        // height when iswhite is true, and 0 otherwise to collapse it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (iswhite)
            layoutParams.height = getStatusBarHeight();
        else
            layoutParams.height = 0;
        statusBarView.setLayoutParams(layoutParams);
    }

    private int getStatusBarHeight() {
        int result = -1;
        // This reads the platform dimen status_bar_height by name. getIdentifier returns 0 when
        // that name does not exist, in which case result stays -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A no-argument callback used for both sides of the toolbar.
     */
    public interface OnToolBarClickListener {
        void onClick();
    }

    /**
     * Both stay null until their setter is called; until then a toolbar click only hides the
     * keyboard, and for the left icon may also finish.
     */
    private OnToolBarClickListener onClickListenerLeft;
    private OnToolBarClickListener onClickListenerRight;

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This uses the window token of the given view with flags 0. Unlike hideSoftInput, it does
        // not skip a null token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the current state, so calling it while the keyboard is already
        // open closes it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击工具条左侧图片后是否关闭页面
     *
     * @return
     */
    protected boolean isClickLeft() {
        // The default true makes the left icon act as a back button.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        //umeng
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng
        //友盟统计
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a subclass whose initImmersionBar override never assigns the
        // field.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    protected void initImmersionBar() {
        // with(this) binds the bar to this activity, and init applies the default styling.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    private void hideSoftInput(IBinder token) {
        // A view that is not attached to a window has no token, so there is no keyboard to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

   public void changeStatusBarColor(@ColorRes int color) {
        // fitsSystemWindows(true) keeps the content below a colored status bar; init is required
        // for the change to take effect.
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(color)
                .init();
    }

    public void changeTransparencyStatus(){
        // With fitsSystemWindows(false), the content is drawn under a transparent status bar.
        mImmersionBar.fitsSystemWindows(false)
                .transparentStatusBar()
                .init();
    }

    public void toast(String s){
        // Shows s in a short toast on this activity.
        Toast.makeText(BaseActivity.this,s,Toast.LENGTH_SHORT).show();
    }
}
