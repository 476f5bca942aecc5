/*
 * Defines the splash presenter and view pair: the presenter requests a token or init data, and the
 * view receives the init result and schedules or cancels a delayed retry message.
 */
package com.tormenix.weipeiclient.splash;

import com.tormenix.weipeiClient.response.InitResponse;
import com.tormenix.weipeiclient.base.IBasePresenter;
import com.tormenix.weipeiclient.base.IBaseView;
import com.tormenix.weipeiclient.base.IMessageView;

public interface ISplashContract {

    interface ISplashPresenter extends IBasePresenter {


        void requestInit();

        void requestGetToken();


    }

    interface ISplashView extends IBaseView, IMessageView {


        void initSucceed(InitResponse result);

        void sendHandlerMessage();

        void removeHandlerMessage();


    }

}
