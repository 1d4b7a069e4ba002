/*
 * Multi-image upload response; data holds the id of the new topic.
 */
package com.jallevio.jallevio.data;

/**
 * 多图上传（发布话题）返回：新话题的 id。
 */
public class upLoadMoreRep extends BaseRep {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
