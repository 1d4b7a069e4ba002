/*
 * A user as nested in topics, comments and messages; LikeBean in DetailRep extends it.
 */
package com.jallevio.jallevio.data;

/**
 * 话题、评论、消息里的用户。
 */
public class UserBean {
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
