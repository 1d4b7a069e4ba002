/*
 * Image upload response; data holds the file id (fid) and the picture path.
 */
package com.jallevio.jallevio.data;

/**
 * 上传图片返回：文件 id 与图片路径。
 */
public class upLoadImg extends BaseRep {
    private DataBean data;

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
