// Stand-in for JPush's cn.jiguang.net.HttpUtils: the app only makes one (CheckVersionUtil.HttpRequest) and calls nothing on it.
package cn.jiguang.net;

public class HttpUtils {
    public HttpUtils() {
    }
}
