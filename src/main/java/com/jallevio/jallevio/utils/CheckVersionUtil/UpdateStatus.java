/*
 * Integer codes for update-check outcomes: no update, update available, timeout, checking without
 * wifi, and an execution error.
 */
package com.jallevio.jallevio.utils.CheckVersionUtil;

public class UpdateStatus {
  //无更新
  public static int NO = 1;
  //有更新
  public static int YES = 2;
  //超时
  public static int TIMEOUT = 3;
  //非wifi下检查更新
  public static int NOWIFI = 4;
  //执行异常
  public static int ERROR = -1;
}
