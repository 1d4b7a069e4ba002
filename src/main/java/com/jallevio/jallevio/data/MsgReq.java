/*
 * Community message response; each DataBean is one comment or like on the user's topic, with the
 * topic id and the acting user.
 */
package com.jallevio.jallevio.data;

import java.util.List;

/**
 * 社区消息返回：别人对我的话题的评论或点赞。
 */
public class MsgReq extends BaseRep {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;
        /**
         * These names are camelCase, unlike the other responses, so Gson expects the JSON keys
         * "createdAt" and "subjectId".
         */
        private String createdAt;
        private String cover;
        private int subjectId;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCover() {
            return cover;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
