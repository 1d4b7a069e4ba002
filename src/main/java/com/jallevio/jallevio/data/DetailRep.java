package com.jallevio.jallevio.data;

import java.util.List;

/**
 * 话题详情返回：话题本身、评论（comm）与点赞的人（like）。
 */
public class DetailRep {
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        private List<String> pic;
        private String created_at;
        private int comm_num;
        private int like_num;
        private int islike;
        private int isfollower;
        private UserBean user;
        private List<CommBean> comm;
        private List<LikeBean> like;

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

        public void setLike_num(int like_num) {
            this.like_num = like_num;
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

        public List<CommBean> getComm() {
            return comm;
        }

        public List<LikeBean> getLike() {
            return like;
        }

        public static class UserBean {
            private int id;
            private String username;
            private String pic;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getPic() {
                return pic;
            }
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

        /** 一个点赞的人 */
        public static class LikeBean {
            private int id;
            private String username;
            private String pic;
            private String created_at;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getPic() {
                return pic;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
