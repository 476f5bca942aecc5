/*
 * Lets the user pick a province, then a city, then a district from one ListView, reusing it for
 * each level. Regions come from assets/region.json, parsed by Gson into a tree of Region nodes
 * whose sub lists hold the next level. Each tap either records the level and shows its children,
 * or, at the third level, stores the full address in WeipeiCache and closes the screen.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tormenix.weipeiClient.Domain.Address;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 依次选择省、市、区，选中的地址放进WeipeiCache
 */
public class ProvinceListActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView lvProvince;

    /**
     * Null until that level is chosen. Together with city this is the only state tracking which
     * step the user is on.
     */
    private Region province;
    private Region city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_list);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Region region = (Region) parent.getItemAtPosition(position);
                // Example: the first tap sets province and lists its cities; the second sets city
                // and lists districts; the third is treated as the district.
                if (province == null) {
                    province = region;
                    showRegions("选择城市", region.sub);
                } else if (city == null) {
                    city = region;
                    showRegions("选择区县", region.sub);
                } else {
                    // The tapped region itself is the district, so only province and city need
                    // fields.
                    WeipeiCache.setsShopAddress(new Address(province, city, region));
                    finish();
                }
            }
        });
        showRegions("选择省份", readRegions());
    }

    private void showRegions(String title, List<Region> regions) {
        tvTitle.setText(title);
        // ArrayAdapter renders each Region with toString(), which Region overrides to return its
        // name.
        lvProvince.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions));
    }

    // 省市区数据随应用放在assets/region.json中
    private List<Region> readRegions() {
        // try-with-resources closes the asset reader whether parsing succeeds or not.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("region.json"), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<Region>>() {}.getType());
        } catch (IOException e) {
            // On a read error the list is empty, so the screen shows no provinces.
            return new ArrayList<>();
        }
    }

    private static class Region extends BasicItem {
        @SerializedName("sub")
        List<Region> sub;

        @Override
        public String toString() {
            return getName();
        }
    }
}
