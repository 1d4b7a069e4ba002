/*
 * Common part of every response: a status code and an info text.
 */
package com.jallevio.jallevio.data;

/**
 * 接口返回的共同部分：status（200 为成功）与 info（说明文字）。
 */
public class BaseRep {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
