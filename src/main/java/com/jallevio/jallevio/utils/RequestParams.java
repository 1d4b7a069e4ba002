/*
 * Collects request parameters in a map, dropping any pair whose key or value is null, and can add
 * a token field.
 */
package com.jallevio.jallevio.utils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private Map<String, Object> map = new HashMap<>();
    /**
     * The time is read once when the object is created, so every token built by this instance uses
     * the same time.
     */
    String mTime = AndroidUtil.getTime();

    /**
     * 添加参数
     */
    public void put(String key, Object value) {

        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * 获取请求参数
     */
    public Map<String, Object> getMap() {
        return map;
    }



    /**
     * 添加token请求参数
     */
    public void putTokenModel(String model) {
        String id = String.valueOf(SPUtils.getId());
        String token = SPUtils.get("user_token", "");
        Logger.e("id", id + " " + model +mTime);
        // The digest input is the concatenation id, time, model, token in that order, so changing
        // the order changes the token.
        map.put("token", MD5.EncoderByMd5(id  + mTime + model + token));

    }
}
