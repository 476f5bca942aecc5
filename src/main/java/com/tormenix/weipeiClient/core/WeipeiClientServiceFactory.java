package com.tormenix.weipeiClient.core;

import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;

public class WeipeiClientServiceFactory {

    private static final WeipeiClientServiceFactory INSTANCE = new WeipeiClientServiceFactory();

    private final RepairShopClientService repairShopClientService = new RepairShopClientService(this);
    private volatile String url;
    private volatile String clientToken;

    public static WeipeiClientServiceFactory getInstance() {
        return INSTANCE;
    }

    public void updateUrl(String url) {
        this.url = url;
    }

    public IRepairShopClientServiceAdapter getRepairShopClientService() {
        return repairShopClientService;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    String getUrl() {
        return System.getProperty("weipei.api.url", url);
    }

    String getClientToken() {
        return clientToken;
    }
}
