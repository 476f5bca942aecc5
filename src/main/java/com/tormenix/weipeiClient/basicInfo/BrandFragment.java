/*
 * Shows car brands grouped by first letter in an AlphabeticLayout, loaded from the server for the
 * province of the logged-in user's merchant. After onCreateView binds the views and sets an empty
 * adapter, onActivityCreated starts requestGetBrandList. If no login user is cached, that method
 * first refreshes the token and calls itself again once the refresh succeeds. The response goes to
 * GetCarBrandAndAccessoriesObserver, which flattens each letter group into BrandSectionItem rows
 * for the adapter. The mIsBind flag, set on bind and cleared in onDestroyView, lets the observer
 * skip UI work once the views are gone. While resumed, the fragment is registered on the default
 * EventBus so focus-change events reach the list.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weipei.library.utils.Logger;
import com.weipei.library.widget.AlphabeticLayout;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiClient.response.carInfo.CarBrandsAndAccessoriesResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.basicInfo.adapter.BrandSectionItemListAdapter;
import com.tormenix.weipeiclient.domain.BrandSectionItem;
import com.tormenix.weipeiclient.event.FocusChangeEvent;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BrandFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BrandFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 选择品牌页面
 */
public class BrandFragment extends BaseFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set by the generated binder in onCreateView and nulled by ButterKnife.unbind in
     * onDestroyView, so code that can run after the view is destroyed must check it or mIsBind
     * first.
     */
    @Bind(R.id.rv_brand_list)
    AlphabeticLayout rvBrandList;

    /**
     * onButtonPressed forwards to it only when it is non-null, and onDetach resets it to null.
     */
    private OnFragmentInteractionListener mListener;

    //分组列表
    private BrandSectionItemListAdapter mBrandSectionItemListAdapter;

    //布局
    private GridLayoutManager mGridLayoutManager;

    /**
     * True from ButterKnife.bind in onCreateView until onDestroyView. The request observer checks
     * it before touching views, dialogs or toasts, because a response can arrive after the view
     * has been torn down.
     */
    private boolean mIsBind;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BrandFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static BrandFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle rather than into fields, so onCreate can read
        // them back even when the system recreates the fragment through the empty constructor.
        BrandFragment fragment = new BrandFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvBrandList. Clearing mIsBind right after stops pending request
        // callbacks from using the detached view.
        ButterKnife.unbind(this);
        mIsBind = false;
    }

    public BrandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so onEvent is only delivered between onResume
        // and onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * 收到移到焦点事件
     * @param event
     */
    public void onEvent(final FocusChangeEvent event) {
        // The list is null before binding and after onDestroyView, so focus events that arrive
        // then are ignored.
        if (rvBrandList != null) {
            rvBrandList.onFocusChange();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so rvBrandList and the adapter already exist when the
        // request is started.
        requestGetBrandList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_brand, container, false);
        ButterKnife.bind(this,rootView);
        mIsBind = true;
        //布局初始化
        mGridLayoutManager = new GridLayoutManager(getContext(),4);
        //适配器初始化
        mBrandSectionItemListAdapter = new BrandSectionItemListAdapter(getContext().getApplicationContext());
        // The adapter starts with no rows; the success callback fills it later through setData.
        rvBrandList.setAdapter(mBrandSectionItemListAdapter);
        return rootView;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 请求品牌列表
     */
    private void requestGetBrandList(){
        Logger.e("requestGetBrandList() -- start");


        // With no cached login user there is no token to send. A token refresh therefore runs
        // first, and this method calls itself again from the success callback. This branch shows
        // no loading dialog of its own.
        if( WeipeiCache.getsLoginUser() == null )
        {
            // The cast requires the host activity to be the baseOld BaseActivity; any other host
            // throws ClassCastException here.
            refreshToken (new RefreshTokenListener ((BaseActivity) getActivity ()) {
                @Override
                public void refreshTokenSucceed(GetTokenResponse response) {
                    requestGetBrandList();
                }
            });
        }
        else
        {
            //显示dialog
            showLoadingDialog ();

            LoginResponse loginResponse = WeipeiCache.getsLoginUser ();

            //获取用户信息
            UserInfo userInfo = loginResponse.getUser ();
            // Both the user and its merchant must be present, because the merchant's province is a
            // request parameter. If either is missing, the dialog opened above is closed and a
            // failure toast is shown.
            if( ( userInfo != null ) )
            {
                //获取用户的商户信息
                MerchantInfo shopInfo = userInfo.getMerchant();
                if( shopInfo != null )
                {

                    // The observer, not this method, closes the loading dialog once a success,
                    // failure or exception comes back.
                    repairShopClientServiceAdapter.requestGetBrandsAndSpecialAccessories (WeipeiCache.getsLoginUser ().getToken (), shopInfo.getProvince(), new GetCarBrandAndAccessoriesObserver () );
                }else
                {
                    dismissLoadingDialog();
                    showMessageByToast ("获取黄页信息失败");
                }
            }
            else{
                dismissLoadingDialog();
                showMessageByToast ("获取黄页信息失败");
            }
        }
    }

    /**
     * 品牌信息请求监听器
     */
    private class GetCarBrandAndAccessoriesObserver implements ControllerListener<CarBrandsAndAccessoriesResponse>{

        /**
         * Flattens the response into one row per brand, in server order. For example, groups A
         * with two brands and B with one give three rows: the first two tagged A and the third
         * tagged B. Each brand object also gets its group letter written into it. A null brand
         * list or a null group yields fewer rows rather than an error.
         */
        @Override
        public void succeed(CarBrandsAndAccessoriesResponse responseData) {

            Logger.e("Brand:请求成功");

            // Results that arrive after onDestroyView are dropped here, before the adapter or the
            // dialog is touched.
            if( mIsBind )
            {
                List<BrandSectionItem> brandItemList = new ArrayList<BrandSectionItem> ();
                    //临时品牌列表
                    List<BasicItem> tempBrandList = new ArrayList<BasicItem>();

                    List<CarBrandsAndAccessoriesResponse.Brands> brandsList = responseData.getBrands ();

                    if( brandsList != null )
                    {

                        for ( CarBrandsAndAccessoriesResponse.Brands brandsItem : brandsList )
                        {
                            List<BasicItem> currentBrandList = brandsItem.getBrand ();
                            if( currentBrandList != null )
                            {
                                //添加品牌
                                for ( BasicItem curBrand : currentBrandList )
                                {
                                    curBrand.setFirstLetter(brandsItem.getFirst_letter());
                                    tempBrandList.add( curBrand );
                                    brandItemList.add(new BrandSectionItem(curBrand,brandsItem.getFirst_letter()));
                                }
                            }
                        }

                    }

                mBrandSectionItemListAdapter.setData(brandItemList);
                rvBrandList.setAdapter(mBrandSectionItemListAdapter);

                dismissLoadingDialog();
            }

        }

        @Override
        public void fail(int errorCode, String errorMessage, CarBrandsAndAccessoriesResponse baseResponse) {
            Logger.e("Brand:请求失败");
            // The dialog and the toast are only touched while the view is bound, as in succeed.
            if( mIsBind )
            {
                dismissLoadingDialog();

                showMessageByToast("获取品牌信息失败");

            }
        }

        @Override
        public void occurException(Throwable exception) {
            if( mIsBind)
            {
                Logger.e("Brand:请求超时");
                dismissLoadingDialog();

                showMessageByToast(null);
            }
        }

        @Override
        public void accessTokenExpire(CarBrandsAndAccessoriesResponse carBrandsAndAccessoriesResponse) {

        }

        /**
         * Refreshes the token and then repeats requestGetBrandList from the start, including the
         * user and merchant checks and a new loading dialog.
         */
        @Override
        public void clientTokenExpire(CarBrandsAndAccessoriesResponse carBrandsAndAccessoriesResponse) {
            if( mIsBind )
            {
                refreshToken (new RefreshTokenListener ((BaseActivity) getActivity ()) {

                    @Override
                    public void refreshTokenSucceed(GetTokenResponse response) {
                        requestGetBrandList();
                    }
                });
            }
        }
    }

}
