/*
 * Maps a JSON object whose BusMessage key holds one message with an id, its text and a creation
 * value. All three are kept as Strings, and nothing is converted during parsing.
 */
package com.torlalix.model.bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusMessageData {

    /**
     * Null if the payload lacks the BusMessage key.
     */
    @SerializedName("BusMessage")
    @Expose
    private BusMessage busMessage;

    public BusMessage getBusMessage() {
        return busMessage;
    }

    public static class BusMessage {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("msg")
        @Expose
        private String msg;
        /**
         * Epoch seconds; the adapter parses it with Long.parseLong.
         */
        @SerializedName("created")
        @Expose
        private String created;

        public String getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getCreated() {
            return created;
        }

    }

}
