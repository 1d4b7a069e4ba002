/*
 * Message centre response; each DataBean is one notice with a time, title, text, cover picture and
 * link url.
 */
package com.jallevio.jallevio.data;

import java.util.List;

/**
 * 消息中心返回：通知列表。
 */
public class MsgCenterBean extends BaseRep {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * Gson fills fields by name, so the JSON keys must be "atime", "title2" and the other
         * field names exactly.
         */
        private String atime;
        private String title2;
        private String content;
        private String cover;
        private String url;

        public int getId() {
            return id;
        }

        public String getAtime() {
            return atime;
        }

        public String getTitle2() {
            return title2;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }
    }
}
