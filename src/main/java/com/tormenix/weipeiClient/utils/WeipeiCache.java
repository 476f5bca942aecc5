/*
 * Holds app-wide state in static fields, so every screen reads the same login user, tokens, server
 * URL, flags and in-progress data for the life of the process. Most members are plain getters and
 * setters. keepLogin also writes the login to Preference, and setAccessToken also hands the token
 * to the client service factory. Use those two instead of plain assignment whenever the persisted
 * copy or the service's copy has to follow.
 */
package com.tormenix.weipeiclient.utils;

import com.google.gson.Gson;
import com.tormenix.weipeiClient.Domain.Address;
import com.tormenix.weipeiClient.Domain.CarInfo;
import com.tormenix.weipeiClient.Domain.Evaluate;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.weipei.library.utils.Preference;

import java.util.List;

/**
 * 内存中的全局数据
 */
public class WeipeiCache {
    // 登录用户
    private static LoginResponse sLoginUser;
    // client token
    private static String accessToken;
    private static String serverUrl;
    // 是否已签到
    private static boolean isSigned;
    // 是否已同步联系人表
    private static boolean isSyncContactTable;
    // 新建询价时选择的车型
    private static CarInfo carInfo;
    // 评价
    private static Evaluate evaluate;
    private static int accessoryShopId;
    // 未读消息数
    private static int newMessageCount;
    // 是否正在从服务器获取代收码
    private static boolean isLoadReceiptCodeFromServer;
    // 代收码
    private static int recipientCode;
    /**
     * keepLogin sets this from the login result and also saves it to Preference under
     * refresh_token; setRefreshToken changes only this in-memory copy.
     */
    private static String refreshToken;
    private static List<String> tokenList;
    // 门店地址
    private static Address sShopAddress;

    public static LoginResponse getsLoginUser() {
        return sLoginUser;
    }

    /**
     * Changes only the in-memory user; nothing is written to Preference, unlike keepLogin.
     */
    public static void setsLoginUser(LoginResponse loginUser) {
        sLoginUser = loginUser;
    }

    /**
     * 保存登录结果：内存中一份，Preference中的token、refresh_token和login_response供启动页自动登录
     */
    public static void keepLogin(LoginResponse loginUser) {
        // loginUser must not be null, because its getters are called directly.
        sLoginUser = loginUser;
        refreshToken = loginUser.getRefreshToken();
        Preference.put("token", loginUser.getToken());
        Preference.put("refresh_token", loginUser.getRefreshToken());
        // The whole response is stored as Gson JSON next to the two separate token strings.
        Preference.put("login_response", new Gson().toJson(loginUser));
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * 同时交给SDK，之后的请求都带上这个client token
     */
    public static void setAccessToken(String token) {
        accessToken = token;
        // Keeps both copies in step, so code reading getAccessToken and requests made through the
        // factory see the same token.
        WeipeiClientServiceFactory.getInstance().setClientToken(token);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static boolean isSigned() {
        return isSigned;
    }

    public static void setIsSigned(boolean signed) {
        isSigned = signed;
    }

    public static boolean isSyncContactTable() {
        return isSyncContactTable;
    }

    public static void setIsSyncContactTable(boolean syncContactTable) {
        isSyncContactTable = syncContactTable;
    }

    public static CarInfo getCarInfo() {
        return carInfo;
    }

    public static void setCarInfo(CarInfo info) {
        carInfo = info;
    }

    public static Evaluate getEvaluate() {
        return evaluate;
    }

    public static void setEvaluate(Evaluate evaluation) {
        evaluate = evaluation;
    }

    /**
     * 新的评价，各个列表为空
     */
    public static void initEvaluation() {
        // Replaces any evaluation in progress with a fresh object, discarding the previous one.
        evaluate = new Evaluate();
    }

    public static int getAccessoryShopId() {
        return accessoryShopId;
    }

    public static void setAccessoryShopId(int shopId) {
        accessoryShopId = shopId;
    }

    public static int getNewMessageCount() {
        return newMessageCount;
    }

    public static void setNewMessageCount(int count) {
        newMessageCount = count;
    }

    public static void setIsLoadReceiptCodeFromServer(boolean isLoad) {
        isLoadReceiptCodeFromServer = isLoad;
    }

    public static void setRecipientCode(int code) {
        recipientCode = code;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    public static void setTokenList(List<String> list) {
        tokenList = list;
    }

    public static Address getsShopAddress() {
        return sShopAddress;
    }

    public static void setsShopAddress(Address address) {
        sShopAddress = address;
    }
}
