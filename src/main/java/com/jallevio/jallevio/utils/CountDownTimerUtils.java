/*
 * Counts a code button down once per tick and turns it back on when the countdown ends.
 */
package com.jallevio.jallevio.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中显示剩余秒数且不可点，结束后显示“重新获取”并可再点。
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so the button can't start a second countdown while one runs.
        mTextView.setEnabled(false);
        // 向上取整，60000ms 起显示 60秒
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setEnabled(true);
    }
}
