/*
 * Deserializes a delivery-tracking reply in which driver_line is a list of entries. Each entry
 * bundles a line name, a distribution center, trip receipt counters, the trip's from, to and
 * current stations, a line station with its pivot, the driver, and the trip's delivery receipts.
 * Gson fills the nested static classes by their @SerializedName keys, and every getter returns its
 * stored field unchanged. A key missing from the JSON leaves object and String fields null and int
 * fields 0, so a caller cannot tell an absent counter from a real zero.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarryingReceiptResponse extends WeipeiResponse {
    @SerializedName("driver_line")
    private List<DriverLineEntity> driverLine;

    /**
     * The getter is named after the JSON key, not the field. It returns null when driver_line is
     * absent.
     */
    public List<DriverLineEntity> getDriver_line() {
        return driverLine;
    }

    /**
     * There is one of these for each element of driver_line. Any of its sub-objects is null if its
     * key is missing.
     */
    public static class DriverLineEntity {
        @SerializedName("line")
        private NameEntity line;
        @SerializedName("distribution_center")
        private NameEntity distributionCenter;
        @SerializedName("distribution_center_line")
        private DistributionCenterLineEntity distributionCenterLine;
        /**
         * This holds the receipt counters for the trip.
         */
        @SerializedName("trip")
        private TripEntity trip;
        /**
         * The from, to and current stations all inherit TripFromStation's mapping, so each reads
         * stations_name and serial_number.
         */
        @SerializedName("trip_from_station")
        private TripFromStation tripFromStation;
        @SerializedName("trip_to_station")
        private TripToStation tripToStation;
        @SerializedName("trip_current_station")
        private TripCurrentStationEntity tripCurrentStation;
        /**
         * This is the station on the line with its pivot serial number, kept apart from the three
         * trip stations.
         */
        @SerializedName("line_station")
        private LineStationEntity lineStation;
        @SerializedName("driver")
        private DriverEntity driver;
        /**
         * This is null rather than empty when the key is absent.
         */
        @SerializedName("trip_delivery_receipts")
        private List<TripDeliveryReceiptsEntity> tripDeliveryReceipts;

        public NameEntity getLine() {
            return line;
        }

        public NameEntity getDistribution_center() {
            return distributionCenter;
        }

        public DistributionCenterLineEntity getDistribution_center_line() {
            return distributionCenterLine;
        }

        public TripEntity getTrip() {
            return trip;
        }

        public TripFromStation getTrip_from_station() {
            return tripFromStation;
        }

        public TripToStation getTrip_to_station() {
            return tripToStation;
        }

        public TripCurrentStationEntity getTrip_current_station() {
            return tripCurrentStation;
        }

        public LineStationEntity getLine_station() {
            return lineStation;
        }

        public DriverEntity getDriver() {
            return driver;
        }

        public List<TripDeliveryReceiptsEntity> getTrip_delivery_receipts() {
            return tripDeliveryReceipts;
        }
    }

    /**
     * Both line and distribution_center use this class, since each carries only a name.
     */
    public static class NameEntity {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * status_code arrives as a number, and a missing key reads as 0.
     */
    public static class DistributionCenterLineEntity {
        @SerializedName("status_code")
        private int statusCode;

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * The counters are separate ints as sent. Nothing here checks that the received, refund and
     * retry counts relate to total_receipt.
     */
    public static class TripEntity {
        /**
         * on_road is kept as text, not parsed into a number or flag.
         */
        @SerializedName("on_road")
        private String onRoad;
        @SerializedName("total_receipt")
        private int totalReceipt;
        @SerializedName("total_received_receipt")
        private int totalReceivedReceipt;
        @SerializedName("total_refund_receipt")
        private int totalRefundReceipt;
        @SerializedName("total_retry_receipt")
        private int totalRetryReceipt;

        public String getOnRoad() {
            return onRoad;
        }

        public int getTotalReceipt() {
            return totalReceipt;
        }

        public int getTotalReceivedReceipt() {
            return totalReceivedReceipt;
        }

        public int getTotalRefundReceipt() {
            return totalRefundReceipt;
        }

        public int getTotalRetryReceipt() {
            return totalRetryReceipt;
        }
    }

    /**
     * This is the base of TripToStation and TripCurrentStationEntity. Gson also fills superclass
     * fields, so those subclasses need no fields of their own.
     */
    public static class TripFromStation {
        @SerializedName("stations_name")
        private String stationsName;
        @SerializedName("serial_number")
        private int serialNumber;

        public String getStationsName() {
            return stationsName;
        }

        public int getSerialNumber() {
            return serialNumber;
        }
    }

    /**
     * It declares nothing; its whole mapping is inherited from TripFromStation.
     */
    public static class TripToStation extends TripFromStation {
    }

    public static class TripCurrentStationEntity extends TripFromStation {
    }

    public static class LineStationEntity {
        @SerializedName("name")
        private String name;
        @SerializedName("pivot")
        private PivotEntity pivot;

        public String getName() {
            return name;
        }

        public PivotEntity getPivot() {
            return pivot;
        }

        /**
         * This is the object under pivot, holding the station's serial_number on the line.
         */
        public static class PivotEntity {
            @SerializedName("serial_number")
            private int serialNumber;

            public int getSerial_number() {
                return serialNumber;
            }
        }
    }

    /**
     * It holds the driver's real name and plate number as sent; each is null if missing.
     */
    public static class DriverEntity {
        @SerializedName("realname")
        private String realname;
        @SerializedName("plate_number")
        private String plateNumber;

        public String getRealname() {
            return realname;
        }

        public String getPlate_number() {
            return plateNumber;
        }
    }

    /**
     * This is one delivery receipt of the trip. Every value stays a String, including carriage and
     * receivable_collection_charge, so amounts are not parsed into numbers here.
     */
    public static class TripDeliveryReceiptsEntity {
        @SerializedName("receipt_no")
        private String receiptNo;
        @SerializedName("order_no")
        private String orderNo;
        @SerializedName("status_string")
        private String statusString;
        @SerializedName("accessory_shop_name")
        private String accessoryShopName;
        @SerializedName("note")
        private String note;
        @SerializedName("receipt_type")
        private String receiptType;
        @SerializedName("carriage")
        private String carriage;
        @SerializedName("receivable_collection_charge")
        private String receivableCollectionCharge;

        public String getReceiptNo() {
            return receiptNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getStatus_string() {
            return statusString;
        }

        public String getAccessoryShopName() {
            return accessoryShopName;
        }

        public String getNote() {
            return note;
        }

        public String getReceiptType() {
            return receiptType;
        }

        public String getCarriage() {
            return carriage;
        }

        public String getReceivable_collection_charge() {
            return receivableCollectionCharge;
        }
    }
}
