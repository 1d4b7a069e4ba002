package com.jallevio.jallevio.data;

/**
 * 多图上传（发布话题）返回：新话题的 id。
 */
public class upLoadMoreRep {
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

        public int getId() {
            return id;
        }
    }
}
