package com.jallevio.jallevio.data;

/**
 * 上传图片返回：文件 id 与图片路径。
 */
public class upLoadImg {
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
        private int fid;
        private String pic;

        public int getFid() {
            return fid;
        }

        public String getPic() {
            return pic;
        }
    }
}
