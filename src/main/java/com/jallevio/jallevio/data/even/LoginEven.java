/*
 * Immutable event carrying whether the user is now logged in.
 */
package com.jallevio.jallevio.data.even;

/**
 * EventBus 事件：登录状态改变。
 */
public class LoginEven {
    private final boolean login;

    public LoginEven(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
