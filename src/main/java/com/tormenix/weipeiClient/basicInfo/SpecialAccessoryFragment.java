/*
 * Shows special accessories in a grid and opens ShopListActivity for the tapped item. The list is
 * requested from onActivityCreated using the logged-in user's token and the merchant's province.
 * If there is no login user, or the client token has expired, it refreshes the token through
 * RefreshTokenListener and reruns the same request. mIsBind records whether the view exists, so
 * callbacks arriving after onDestroyView neither touch the adapter nor show toasts.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.Logger;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.carInfo.CarBrandsAndAccessoriesResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.utils.WeipeiCache;

/**
 * 专项件页面：点击专项件打开经营该配件的配件商列表
 */
public class SpecialAccessoryFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.gv_special_accessory)
    GridView gvSpecialAccessory;

    private SpecialAccessoryAdapter mAccessoryAdapter;

    /**
     * True only between onCreateView and onDestroyView. Every listener callback that touches the
     * UI checks it first.
     */
    private boolean mIsBind;

    public static SpecialAccessoryFragment newInstance(String param1, String param2) {
        SpecialAccessoryFragment fragment = new SpecialAccessoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SpecialAccessoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_accessory, container, false);
        ButterKnife.bind(this, rootView);
        // Set before the request starts in onActivityCreated, so an early response is not dropped.
        mIsBind = true;
        mAccessoryAdapter = new SpecialAccessoryAdapter();
        gvSpecialAccessory.setAdapter(mAccessoryAdapter);
        gvSpecialAccessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Items the adapter returns as null are ignored, so a tap on one starts nothing.
                BasicItem accessory = mAccessoryAdapter.getItem(position);
                if (accessory != null) {
                    Intent intent = new Intent(getActivity(), ShopListActivity.class);
                    // The accessory id goes under EXTRA_ACCESSORY_ID, but its name travels under
                    // the EXTRA_BRAND_NAME key.
                    intent.putExtra(ShopListActivity.EXTRA_ACCESSORY_ID, accessory.getId());
                    intent.putExtra(ShopListActivity.EXTRA_BRAND_NAME, accessory.getName());
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Issued here rather than in onCreateView, once the activity exists, so getActivity() is
        // available to RefreshTokenListener.
        requestGetSpecialAccessoryList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsBind = false;
    }

    /**
     * 请求专项件列表
     */
    private void requestGetSpecialAccessoryList() {
        // Without a login user, the token is refreshed first and this method calls itself again
        // from refreshTokenSucceed. A failed refresh ends the chain silently.
        if (WeipeiCache.getsLoginUser() == null) {
            refreshToken(new RefreshTokenListener(getActivity()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetSpecialAccessoryList();
                }
            });
        } else {
            UserInfo userInfo = WeipeiCache.getsLoginUser().getUser();
            // A missing user and a missing merchant both lead to the same toast below.
            MerchantInfo shopInfo = userInfo != null ? userInfo.getMerchant() : null;
            if (shopInfo != null) {
                // The merchant's province selects which brands and special accessories come back.
                repairShopClientServiceAdapter.requestGetBrandsAndSpecialAccessories(WeipeiCache.getsLoginUser().getToken(),
                        shopInfo.getProvince(), new GetSpecialAccessoriesObserver());
            } else {
                showMessageByToast("获取黄页信息失败");
            }
        }
    }

    /**
     * 专项件请求监听器
     */
    private class GetSpecialAccessoriesObserver implements ControllerListener<CarBrandsAndAccessoriesResponse> {

        @Override
        public void succeed(CarBrandsAndAccessoriesResponse responseData) {
            Logger.e("SpecialAccessory:请求成功");
            if (mIsBind) {
                // Only the special-accessory part of the combined response is used here.
                mAccessoryAdapter.setData(responseData.getSpecialAccessories());
            }
        }

        @Override
        public void fail(int errorCode, String errorMessage, CarBrandsAndAccessoriesResponse baseResponse) {
            if (mIsBind) {
                showMessageByToast("获取专项件信息失败");
            }
        }

        @Override
        public void occurException(Throwable exception) {
            if (mIsBind) {
                showMessageByToast(null);
            }
        }

        /**
         * Access-token expiry is ignored, so nothing is retried on this path.
         */
        @Override
        public void accessTokenExpire(CarBrandsAndAccessoriesResponse carBrandsAndAccessoriesResponse) {

        }

        @Override
        public void clientTokenExpire(CarBrandsAndAccessoriesResponse carBrandsAndAccessoriesResponse) {
            // On client-token expiry the whole request, including the login-user check, runs again
            // after a successful refresh.
            if (mIsBind) {
                refreshToken(new RefreshTokenListener(getActivity()) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestGetSpecialAccessoryList();
                    }
                });
            }
        }
    }

    /**
     * Renders each BasicItem as its name. Recycled views are reused, and only a new row is
     * inflated, via the adapter's inflater.
     */
    private class SpecialAccessoryAdapter extends BaseListAdapter<BasicItem> {

        private SpecialAccessoryAdapter() {
            super(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_special_accessory, parent, false);
            }
            BasicItem accessory = getItem(position);
            if (accessory != null) {
                ((TextView) convertView.findViewById(R.id.tv_accessory_name)).setText(accessory.getName());
            }
            return convertView;
        }
    }
}
