/*
 * Topic list response; each DataBean is one topic with its author, pictures, counts and the
 * current user's like and follow state.
 */
package com.jallevio.jallevio.data;

import java.util.List;

/**
 * 话题列表返回（广场、关注、某作者的话题）。
 */
public class MomRep extends BaseRep {
    /**
     * Gson fills fields by name, so keys such as "comm_num" and "isoffcial" must match the JSON
     * exactly.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        /**
         * One entry per picture of the topic; it can be empty.
         */
        private List<String> pic;
        private String created_at;
        private int comm_num;
        private int like_num;
        private int isoffcial;
        /** 1 已点赞，2 未点赞 */
        private int islike;
        /** 1 已关注作者，2 未关注 */
        private int isfollower;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getComm_num() {
            return comm_num;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * These setters let one loaded topic change its like count, like state or follow state in
         * place without a reload.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIsoffcial() {
            return isoffcial;
        }

        public int getIslike() {
            return islike;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public int getIsfollower() {
            return isfollower;
        }

        public void setIsfollower(int isfollower) {
            this.isfollower = isfollower;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
