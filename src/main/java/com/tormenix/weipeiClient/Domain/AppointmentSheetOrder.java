/*
 * Gson-mapped data holder for one order record, where each field is filled from the JSON key named
 * in its @SerializedName annotation and read or replaced through plain getters and setters. Three
 * nested types support it: PauseReasonData wraps a list of pause reasons found under a "data" key,
 * ConfirmActionData carries an action code and a description, and CONFIRM_ACTION turns a code
 * string into an enum constant through a static lookup table. An action string read from
 * ConfirmActionData can be passed to CONFIRM_ACTION.getByCode to get its constant.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * When a key is absent from the JSON, Gson leaves the field at its Java default: false for the
 * booleans, 0 for the ints and doubles, and null for the strings and nested objects.
 */
public class AppointmentSheetOrder {
    /**
     * The JSON keys mix camelCase ("fromStation", "deliverySheet", "pauseReasons") with
     * snake_case. The annotation value, not the field name, must match the payload exactly.
     */
    @SerializedName("fromStation")
    private StationData fromStation;
    @SerializedName("is_receipt")
    private boolean isReceipt;
    @SerializedName("company")
    private CompanyInfo company;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("deliverySheet")
    private DeliverySheetData deliverySheet;
    /**
     * The field name differs from its key "third_party_no". Renaming the field or its accessors
     * does not change the JSON mapping as long as the annotation stays.
     */
    @SerializedName("third_party_no")
    private String thirdPartNo;
    @SerializedName("type")
    private int type;
    @SerializedName("sender")
    private String sender;
    @SerializedName("sender_credential")
    private String senderCredential;
    @SerializedName("sender_phone")
    private String senderPhone;
    @SerializedName("sender_address")
    private String senderAddress;
    @SerializedName("receiver")
    private String receiver;
    @SerializedName("receiver_credential")
    private String receiverCredential;
    @SerializedName("receiver_phone")
    private String receiverPhone;
    @SerializedName("receiver_address")
    private String receiverAddress;
    /**
     * Read from "receivable_goods_expense", although the field and its accessors use the name
     * receiverGoodsExpense.
     */
    @SerializedName("receivable_goods_expense")
    private double receiverGoodsExpense;
    @SerializedName("allowance")
    private double allowance;
    @SerializedName("comments")
    private String comments;
    @SerializedName("goods")
    private String goods;
    @SerializedName("status")
    private int status;
    @SerializedName("quantity")
    private int quantity;
    /**
     * The "logs" key is read into a single LogInfo object, so the value under that key must have
     * the shape LogInfo declares.
     */
    @SerializedName("logs")
    private LogInfo logInfo;
    /**
     * Read from "freight_pay_way". The setter keeps that key as its parameter name.
     */
    @SerializedName("freight_pay_way")
    private int freightWay;
    @SerializedName("receiver_id")
    private int receiverId;
    @SerializedName("is_paused")
    private boolean isPaused;
    /**
     * Holds the nested "pauseReasons" object. The list itself sits one level deeper, under that
     * object's "data" key.
     */
    @SerializedName("pauseReasons")
    private PauseReasonData pauseReasonData;
    /**
     * Holds the nested "need_confirm_action" object, which has an action code and a description.
     */
    @SerializedName("need_confirm_action")
    private ConfirmActionData confirmActionData;

    public StationData getFromStation() {
        return fromStation;
    }

    public void setFromStation(StationData fromStation) {
        this.fromStation = fromStation;
    }

    /**
     * Gson reads and writes the fields directly, so accessor names such as getIsReceipt have no
     * effect on the JSON keys.
     */
    public boolean getIsReceipt() {
        return isReceipt;
    }

    public void setIsReceipt(boolean isReceipt) {
        this.isReceipt = isReceipt;
    }

    public CompanyInfo getCompany() {
        return company;
    }

    public void setCompany(CompanyInfo company) {
        this.company = company;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public DeliverySheetData getDeliverySheet() {
        return deliverySheet;
    }

    public void setDeliverySheet(DeliverySheetData deliverySheet) {
        this.deliverySheet = deliverySheet;
    }

    public String getThirdPartNo() {
        return thirdPartNo;
    }

    public void setThirdPartNo(String thirdPartNo) {
        this.thirdPartNo = thirdPartNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderCredential() {
        return senderCredential;
    }

    public void setSenderCredential(String senderCredential) {
        this.senderCredential = senderCredential;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverCredential() {
        return receiverCredential;
    }

    public void setReceiverCredential(String receiverCredential) {
        this.receiverCredential = receiverCredential;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public double getReceiverGoodsExpense() {
        return receiverGoodsExpense;
    }

    public void setReceiverGoodsExpense(double receiverGoodsExpense) {
        this.receiverGoodsExpense = receiverGoodsExpense;
    }

    public double getAllowance() {
        return allowance;
    }

    public void setAllowance(double allowance) {
        this.allowance = allowance;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public LogInfo getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(LogInfo logInfo) {
        this.logInfo = logInfo;
    }

    public int getFreightWay() {
        return freightWay;
    }

    public void setFreightWay(int freight_pay_way) {
        this.freightWay = freight_pay_way;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public boolean getIsPaused() {
        return isPaused;
    }

    public void setIsPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public PauseReasonData getPauseReasonData() {
        return pauseReasonData;
    }

    public void setPauseReasonData(PauseReasonData pauseReasonData) {
        this.pauseReasonData = pauseReasonData;
    }

    public ConfirmActionData getConfirmActionData() {
        return confirmActionData;
    }

    public void setConfirmActionData(ConfirmActionData confirmActionData) {
        this.confirmActionData = confirmActionData;
    }

    /**
     * Wrapper type that exists only because the reasons list is nested under "data". The list is
     * null if that key is missing.
     */
    public static class PauseReasonData {
        @SerializedName("data")
        private List<PauseReason> pauseReasonList;

        public List<PauseReason> getPauseReasonList() {
            return pauseReasonList;
        }

        public void setPauseReasonList(List<PauseReason> pauseReasonList) {
            this.pauseReasonList = pauseReasonList;
        }

    }

    /**
     * Pair of strings from the "need_confirm_action" object. The action value is in the same form
     * as the codes in CONFIRM_ACTION.
     */
    public static class ConfirmActionData {
        @SerializedName("action")
        private String action;
        @SerializedName("description")
        private String description;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 根据action的code查找对应的确认动作
     */
    public enum CONFIRM_ACTION {
        /**
         * The first argument is the lookup code matched by getByCode, and the second is a
         * human-readable description.
         */
        NONE("none", "不需要确认"),
        CHANGE("change", "基本信息修改"),
        PAUSE("pause", "暂停回款"),
        BACK("back", "返单"),
        CANCEL_BACK("cancel_back", "取消返单"),
        /**
         * The lone semicolon after the trailing comma ends the constant list, so constants can be
         * added above it without touching other lines.
         */
        ;
        private String code;
        private String desc;
        /**
         * Filled in the static block rather than in the constructor. Enum constants are
         * constructed before the class's static fields are initialised, so the map would still be
         * null inside the constructor.
         */
        private static final HashMap<String, CONFIRM_ACTION> map = new HashMap<>();

        static {
            // Each constant is registered by hand. A constant added to the enum but not put here
            // makes getByCode return null for its code.
            map.put(NONE.code, NONE);
            map.put(CHANGE.code, CHANGE);
            map.put(PAUSE.code, PAUSE);
            map.put(BACK.code, BACK);
            map.put(CANCEL_BACK.code, CANCEL_BACK);
        }

        CONFIRM_ACTION(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Exact, case-sensitive lookup. For example, "pause" gives PAUSE, while "PAUSE", an
         * unknown code or null all give null, so callers must handle a null result.
         */
        public static CONFIRM_ACTION getByCode(String code) {
            return map.get(code);
        }
    }
}
