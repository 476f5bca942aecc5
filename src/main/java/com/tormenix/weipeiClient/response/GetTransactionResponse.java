/*
 * Reads the transaction object of a reply: its trading number, title and online_fee. online_fee is
 * an int, so it takes whole numbers only and reads 0 when missing. getTransaction returns null if
 * the transaction object is absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class GetTransactionResponse extends WeipeiResponse {
    @SerializedName("transaction")
    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }

    public static class Transaction {
        @SerializedName("trading_no")
        private String tradingNo;
        @SerializedName("online_fee")
        private int onlineFee;
        @SerializedName("title")
        private String title;

        public String getTrading_no() {
            return tradingNo;
        }

        public int getOnlineFee() {
            return onlineFee;
        }

        public String getTitle() {
            return title;
        }
    }
}
