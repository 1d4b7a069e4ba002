/*
 * Wallet response; Gson fills the three int amounts by field name.
 */
package com.jallevio.jallevio.data;

/**
 * 钱包返回。
 */
public class WalletReq extends BaseRep {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int abalance;
        private int rmoney;
        private int wmoney;

        public int getAbalance() {
            return abalance;
        }

        public int getRmoney() {
            return rmoney;
        }

        public int getWmoney() {
            return wmoney;
        }
    }
}
