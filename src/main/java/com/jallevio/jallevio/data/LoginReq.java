/*
 * Login response with the user's data; Gson fills each field in DataBean by its name, so the JSON
 * keys must read exactly as the field names.
 */
package com.jallevio.jallevio.data;

/**
 * 登录返回：登录用户的信息。
 */
public class LoginReq extends BaseRep {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String username;
        private String phone;
        private String pic;
        private int level;
        private int money;
        /**
         * The token the server returns for the logged-in user.
         */
        private String token;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getPic() {
            return pic;
        }

        public int getLevel() {
            return level;
        }

        public int getMoney() {
            return money;
        }

        public String getToken() {
            return token;
        }
    }
}
