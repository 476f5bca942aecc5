package com.weipei.library.common;

import com.weipei.library.entity.ADInfo;
import com.weipei.library.widget.RoundImageView;

import java.util.List;

/**
 * 广告轮播
 */
public interface IAdvertisementContract {

    interface IAdvertisementPresenter {
        void showAdInfo();

        void requestAdvertisement();
    }

    interface IAdvertisementView {
        void showAdViewPager(List<ADInfo> adInfo);

        List<RoundImageView> setRoundViewList(List<ADInfo> adInfo);

        void hideAdViewPager();
    }
}
