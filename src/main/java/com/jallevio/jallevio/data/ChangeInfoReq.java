package com.jallevio.jallevio.data;

/**
 * 接口返回：只读 status / info。
 */
public class ChangeInfoReq extends BaseRep {
}
