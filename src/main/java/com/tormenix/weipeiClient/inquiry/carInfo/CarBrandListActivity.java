/*
 * Walks the user through three picks on one list: brand, then maker, then model. The active stage
 * comes from whether chosenBrand and chosenMaker are null or set, and each stage refills the same
 * adapter and changes the title. Brands come from the server, filtered by the merchant's province,
 * and makers are fetched for the chosen brand. Models come from the chosen maker without another
 * request. The final pick is written to WeipeiCache, and NewInquiryActivity is brought back to the
 * front.
 */
package com.tormenix.weipeiclient.inquiry.carInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.Domain.CarInfo;
import com.tormenix.weipeiClient.Domain.MerchantInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.carInfo.CarBrandsAndAccessoriesResponse;
import com.tormenix.weipeiClient.response.carInfo.CarMakersResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型：品牌、厂商、车型依次选择，选好后放入WeipeiCache并回到询价单
 */
public class CarBrandListActivity extends BaseActivity {

    private TextView tvTitle;
    private ArrayAdapter<String> adapter;
    /**
     * Flattened brand list; its indexes match the list rows while no maker is chosen.
     */
    private final List<BasicItem> brands = new ArrayList<>();
    /**
     * Makers of chosenBrand from the last maker response, indexed by row during the maker stage.
     */
    private List<CarMakersResponse.Maker> makers;
    private BasicItem chosenBrand;
    private CarMakersResponse.Maker chosenMaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand_list);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择品牌");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvCarInfo = (ListView) findViewById(R.id.lv_car_info);
        lvCarInfo.setAdapter(adapter);
        lvCarInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stage 1: no brand is chosen yet, so the row is a brand and its makers are
                // fetched; the list keeps showing brands until they arrive.
                if (chosenBrand == null) {
                    chosenBrand = brands.get(position);
                    requestCarMakers();
                } else if (chosenMaker == null) {
                    chosenMaker = makers.get(position);
                    tvTitle.setText("选择车型");
                    showItems(chosenMaker.getModels());
                } else {
                    setCarInfo(chosenMaker.getModels().get(position));
                }
            }
        });
        // Back closes the whole picker rather than stepping back one stage.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestCarBrands();
    }

    /**
     * Accepts any BasicItem subtype, so brands, makers and models share one rendering path; a null
     * list just empties the rows.
     */
    private void showItems(List<? extends BasicItem> items) {
        adapter.clear();
        if (items != null) {
            for (BasicItem item : items) {
                adapter.add(item.getName());
            }
        }
    }

    /**
     * 选好的车型放入WeipeiCache，询价单在onNewIntent中读取
     */
    private void setCarInfo(BasicItem model) {
        CarInfo carInfo = new CarInfo();
        carInfo.setCarBrand(chosenBrand);
        carInfo.setCarMaker(chosenMaker);
        carInfo.setCarModelDetail(model);
        WeipeiCache.setCarInfo(carInfo);
        Intent intent = new Intent(this, NewInquiryActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing NewInquiryActivity in the task and closes
        // the screens above it, instead of opening a second form.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("set_car_model", true);
        startActivity(intent);
        finish();
    }

    private void requestCarBrands() {
        showLoadingDialog();
        MerchantInfo merchant = WeipeiCache.getsLoginUser().getUser().getMerchant();
        // A user without merchant info asks for province 0.
        int province = merchant != null ? merchant.getProvince() : 0;
        repairShopClientServiceAdapter.requestGetBrandsAndSpecialAccessories(WeipeiCache.getsLoginUser().getToken(), province,
                new ControllerListener<CarBrandsAndAccessoriesResponse>() {
                    @Override
                    public void succeed(CarBrandsAndAccessoriesResponse response) {
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                            // Brands arrive in groups; the list is cleared and the groups are
                            // joined in order, so groups [a, b] and [c] give the rows a, b, c.
                            brands.clear();
                            if (response.getBrands() != null) {
                                for (CarBrandsAndAccessoriesResponse.Brands group : response.getBrands()) {
                                    brands.addAll(group.getBrand());
                                }
                            }
                            showItems(brands);
                        }
                    }

                    @Override
                    public void fail(int code, String message, CarBrandsAndAccessoriesResponse response) {
                        if (!isFinishing()) {
                            showMessageByToast(message);
                        }
                    }

                    @Override
                    public void occurException(Throwable throwable) {
                        if (!isFinishing()) {
                            showMessageByToast(null);
                        }
                    }

                    // Access-token expiry gets no handling; client-token expiry refreshes the
                    // token and repeats the request.
                    @Override
                    public void accessTokenExpire(CarBrandsAndAccessoriesResponse response) {
                    }

                    @Override
                    public void clientTokenExpire(CarBrandsAndAccessoriesResponse response) {
                        refreshToken(new RefreshTokenListener(CarBrandListActivity.this) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestCarBrands();
                            }
                        });
                    }
                });
    }

    /**
     * Needs chosenBrand to be set; the id sent is the brand picked in stage 1.
     */
    private void requestCarMakers() {
        showLoadingDialog();
        repairShopClientServiceAdapter.requestGetCarMakers(WeipeiCache.getsLoginUser().getToken(), chosenBrand.getId(),
                new ControllerListener<CarMakersResponse>() {
                    @Override
                    public void succeed(CarMakersResponse response) {
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                            // The title and rows switch to makers only after a successful
                            // response, which keeps the stage and the visible list in step.
                            makers = response.getMakers();
                            tvTitle.setText("选择厂商");
                            showItems(makers);
                        }
                    }

                    @Override
                    public void fail(int code, String message, CarMakersResponse response) {
                        if (!isFinishing()) {
                            // Failure resets chosenBrand, so the brand rows that are still visible
                            // are read as brands again on the next tap.
                            chosenBrand = null;
                            showMessageByToast(message);
                        }
                    }

                    @Override
                    public void occurException(Throwable throwable) {
                        if (!isFinishing()) {
                            // Same reset as on failure.
                            chosenBrand = null;
                            showMessageByToast(null);
                        }
                    }

                    @Override
                    public void accessTokenExpire(CarMakersResponse response) {
                    }

                    @Override
                    public void clientTokenExpire(CarMakersResponse response) {
                        // chosenBrand is still set, so the retried request asks for the same
                        // brand's makers.
                        refreshToken(new RefreshTokenListener(CarBrandListActivity.this) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestCarMakers();
                            }
                        });
                    }
                });
    }
}
