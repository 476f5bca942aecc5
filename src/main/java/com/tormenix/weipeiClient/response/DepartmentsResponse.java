/*
 * Deserializes a reply holding a list of Department objects plus two delivery options, line and
 * motorcycle. Each option has a support flag, an int carriage and a telephone. Line and Motorcycle
 * read the same three keys but are separate Serializable classes, so either can be passed on with
 * Java serialization without the enclosing response.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.Department;

import java.io.Serializable;
import java.util.ArrayList;

public class DepartmentsResponse extends WeipeiResponse {
    /**
     * This is declared as ArrayList, so Gson builds an ArrayList for it. It is null when the key
     * is absent.
     */
    @SerializedName("departments")
    private ArrayList<Department> departments;
    @SerializedName("line")
    private Line line;
    @SerializedName("motorcycle")
    private Motorcycle motorcycle;

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public Line getLine() {
        return line;
    }

    public Motorcycle getMotorcycle() {
        return motorcycle;
    }

    public static class Line implements Serializable {
        @SerializedName("is_support")
        private boolean isSupport;
        /**
         * carriage is an int, so a fractional JSON value here makes Gson deserialization fail.
         */
        @SerializedName("carriage")
        private int carriage;
        @SerializedName("telephone")
        private String telephone;

        public boolean isSupport() {
            return isSupport;
        }

        public int getCarriage() {
            return carriage;
        }

        public String getTelephone() {
            return telephone;
        }
    }

    public static class Motorcycle implements Serializable {
        @SerializedName("is_support")
        private boolean isSupport;
        @SerializedName("carriage")
        private int carriage;
        @SerializedName("telephone")
        private String telephone;

        public boolean isSupport() {
            return isSupport;
        }

        public int getCarriage() {
            return carriage;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
