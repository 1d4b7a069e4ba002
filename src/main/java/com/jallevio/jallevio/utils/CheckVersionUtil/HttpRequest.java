/*
 * Declares a string-based success and failure callback and holds one shared static HttpUtils
 * instance.
 */
package com.jallevio.jallevio.utils.CheckVersionUtil;

import cn.jiguang.net.HttpUtils;

public class HttpRequest {
	public interface RequestCallBackListener {

		public  void onSuccess(String response);

		public  void onFailure(String msg);
	}

	private static HttpUtils http = new HttpUtils();

}
