/*
 * Fetches advertisements from the service, converts each returned activity into an ADInfo and
 * hands the list to the view, caching it so later showAdInfo calls skip the request. The view
 * shows the pager for a non-empty list. It hides it on an empty result, a failure, an exception or
 * an expired client token. An expired access token triggers a re-login and then a repeated
 * request.
 */
package com.tormenix.weipeiclient.common.advertisement;

import android.content.Context;

import com.weipei.library.common.IAdvertisementContract;
import com.weipei.library.entity.ADInfo;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.api.IRepairShopClientServiceAdapter;
import com.tormenix.weipeiClient.core.WeipeiClientServiceFactory;
import com.tormenix.weipeiClient.response.AdvertisementResponse;
import com.tormenix.weipeiclient.base.AbstractPresenterRefreshTokenListener;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告presenter：请求广告并交给view显示
 */
public class AdvertisementPresenter implements IAdvertisementContract.IAdvertisementPresenter {
    private Context context;
    private IAdvertisementContract.IAdvertisementView view;
    private IRepairShopClientServiceAdapter repairShopClientServiceAdapter;
    /**
     * Cached ads, rebuilt only on a successful response; failures leave the previous contents
     * untouched.
     */
    private List<ADInfo> adInfoList = new ArrayList<>();

    public AdvertisementPresenter(Context context, IAdvertisementContract.IAdvertisementView view) {
        this.context = context;
        this.view = view;
        repairShopClientServiceAdapter = WeipeiClientServiceFactory.getInstance().getRepairShopClientService();
    }

    /**
     * 已有广告时直接显示，否则请求广告
     */
    @Override
    public void showAdInfo() {
        // A non-empty cache avoids a network call; an empty one, on first use or after an empty
        // result, requests again.
        if (adInfoList.size() > 0) {
            showAdViewPager();
        } else {
            requestAdvertisement();
        }
    }

    @Override
    public void requestAdvertisement() {
        // The token is read from WeipeiCache at each call, including the retry after re-login.
        repairShopClientServiceAdapter.advertisement(WeipeiCache.getsLoginUser().getToken(), new GetAdvertisementListener());
    }

    private void showAdViewPager() {
        // Both view methods get the same list instance, which the next successful response clears
        // and refills.
        view.setRoundViewList(adInfoList);
        view.showAdViewPager(adInfoList);
    }

    private class GetAdvertisementListener implements ControllerListener<AdvertisementResponse> {
        @Override
        public void succeed(AdvertisementResponse response) {
            // Cleared first so a response replaces rather than appends to earlier ads; a null
            // activity list leaves the cache empty.
            adInfoList.clear();
            List<Activities> activitiesList = response.getActivities();
            if (activitiesList != null) {
                for (Activities activities : activitiesList) {
                    ADInfo adInfo = new ADInfo();
                    adInfo.setImage(activities.getImage());
                    adInfo.setTitle(activities.getTitle());
                    adInfo.setUrl(activities.getUrl());
                    adInfoList.add(adInfo);
                }
            }
            if (adInfoList.size() > 0) {
                showAdViewPager();
            } else {
                view.hideAdViewPager();
            }
        }

        @Override
        public void fail(int code, String message, AdvertisementResponse response) {
            view.hideAdViewPager();
        }

        @Override
        public void occurException(Throwable t) {
            view.hideAdViewPager();
        }

        @Override
        public void accessTokenExpire(AdvertisementResponse response) {
            // Once renewLogin runs the callback, the request is repeated and its outcome goes to a
            // new listener.
            AbstractPresenterRefreshTokenListener.renewLogin(context, new Runnable() {
                @Override
                public void run() {
                    requestAdvertisement();
                }
            });
        }

        @Override
        public void clientTokenExpire(AdvertisementResponse response) {
            view.hideAdViewPager();
        }
    }
}
