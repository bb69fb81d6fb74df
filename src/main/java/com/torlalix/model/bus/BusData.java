/*
 * Maps a JSON object whose Bus key holds one bus record: id, name, number, driver name and
 * contact, capacity and description. The snake_case keys are set in @SerializedName, so the Java
 * names can change freely but the quoted keys must match the payload.
 */
package com.torlalix.model.bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusData {

    /**
     * Null when the Bus key is absent, so check it before reading its fields.
     */
    @SerializedName("Bus")
    @Expose
    private Bus bus;

    public Bus getBus() {
        return bus;
    }

    public static class Bus {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("bus_number")
        @Expose
        private String busNumber;
        @SerializedName("driver_name")
        @Expose
        private String driverName;
        @SerializedName("driver_contact_number")
        @Expose
        private String driverContactNumber;
        /**
         * Capacity is a String, so any arithmetic needs parsing first.
         */
        @SerializedName("capacity")
        @Expose
        private String capacity;
        @SerializedName("description")
        @Expose
        private String description;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBusNumber() {
            return busNumber;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverContactNumber() {
            return driverContactNumber;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getDescription() {
            return description;
        }

    }

}
