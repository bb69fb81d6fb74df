/*
 * Maps a fees report nested as Data, then FeeData, then a list of installments. FeeData holds the
 * amounts and the next due value as Strings, so any sum or comparison needs parsing first. Each
 * level may be null if its key is missing.
 */
package com.torlalix.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentFeesReport {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("FeeData")
        @Expose
        private FeeData feeData;

        public FeeData getFeeData() {
            return feeData;
        }

    }

    public static class FeeData {

        /**
         * default_fees and student_fees are separate keys, and this class neither picks between
         * them nor relates them to deposited.
         */
        @SerializedName("default_fees")
        @Expose
        private String defaultFees;
        @SerializedName("student_fees")
        @Expose
        private String studentFees;
        @SerializedName("deposited")
        @Expose
        private String deposited;
        @SerializedName("nxt_due")
        @Expose
        private String nxtDue;
        /**
         * Declared as ArrayList rather than List, so Gson builds that concrete type. It is null
         * when the key is absent.
         */
        @SerializedName("FeesInstallments")
        @Expose
        private ArrayList<FeesInstallment> feesInstallments = null;

        public String getDefaultFees() {
            return defaultFees;
        }

        public String getStudentFees() {
            return studentFees;
        }

        public String getDeposited() {
            return deposited;
        }

        public String getNxtDue() {
            return nxtDue;
        }

        public ArrayList<FeesInstallment> getFeesInstallments() {
            return feesInstallments;
        }

    }

    /**
     * One installment; amount and dated are raw text, kept in the order the array gives.
     */
    public static class FeesInstallment {

        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("dated")
        @Expose
        private String dated;

        public String getDescription() {
            return description;
        }

        public String getAmount() {
            return amount;
        }

        public String getDated() {
            return dated;
        }

    }

}
