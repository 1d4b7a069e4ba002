/*
 * Topic detail response; the data object holds the topic's fields plus its comments and the users
 * who liked it.
 */
package com.jallevio.jallevio.data;

import java.util.List;

/**
 * 话题详情返回：话题本身、评论（comm）与点赞的人（like）。
 */
public class DetailRep extends BaseRep {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** 话题本身的字段同 MomRep.DataBean */
    public static class DataBean extends MomRep.DataBean {
        /**
         * Gson fills these by field name, so the JSON keys must be "comm" and "like"; the
         * inherited MomRep.DataBean fields are filled the same way.
         */
        private List<CommBean> comm;
        private List<LikeBean> like;

        public List<CommBean> getComm() {
            return comm;
        }

        public List<LikeBean> getLike() {
            return like;
        }

        /** 一条评论 */
        public static class CommBean {
            private int id;
            private String content;
            private String created_at;
            private UserBean user;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public UserBean getUser() {
                return user;
            }
        }

        /** 一个点赞的人（id、username、pic 同 UserBean）与点赞时间 */
        public static class LikeBean extends UserBean {
            /**
             * Only the time is added here; id, username and pic come from UserBean.
             */
            private String created_at;

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
