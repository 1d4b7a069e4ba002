package com.jallevio.jallevio.data;

/**
 * 接口返回：只读 status / info。
 */
public class ShareRep {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
