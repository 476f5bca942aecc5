/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, starting at a given
 * index and keeping a "current/total" counter text in step with the pager. onCreate reads the
 * extras before inflating the layout, then binds views and wires the pager. Each page is an
 * ImageDisplayFragment built from one URL. The list read in initData is the state shared by the
 * adapter's getItem and getCount and by the counter, so it must be set before initView runs.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weipei.library.utils.Logger;
import com.weipei.library.widget.ImageBrowserViewPager;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;

import java.util.ArrayList;

public class ImageBrowserActivity extends BaseActivity {

    @Bind(R.id.vp_image_browser) ImageBrowserViewPager vpImage;
    @Bind(R.id.tv_page_desc) TextView tvPageDesc;
    private ArrayList<String> imageList;
    private int indexImage;
    private PictureSlideAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initData();

        setContentView(R.layout.activity_image_browser);
        // Binding has to follow setContentView so the ids resolve against the inflated layout;
        // initView dereferences vpImage and tvPageDesc right after.
        ButterKnife.bind(this);

        initView();
    }

    private void initData() {

        imageList = getIntent().getStringArrayListExtra("image_list");
        // Defaults to 0 when the extra is absent, so the first image is shown.
        indexImage = getIntent().getIntExtra("image_index", 0);
        if (imageList != null && imageList.size() > 0) {
            for (String string : imageList) {
                Logger.e("test:imageUrl:" + string);
            }
        }
    }

    private void initView() {

        adapter = new PictureSlideAdapter(getSupportFragmentManager());
        vpImage.setAdapter(adapter);
        vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
                StringBuilder pageDesc = new StringBuilder();
                // Position is zero-based, so the second of five pages reads 2/5; this runs on
                // every scroll frame, so the counter tracks the page currently being dragged.
                pageDesc.append(position + 1).append("/").append(imageList.size());
                tvPageDesc.setText(pageDesc);
            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        vpImage.setCurrentItem(indexImage);
        // The counter is written here as well so it shows the starting page before any scroll,
        // e.g. index 2 of 4 images gives 3/4.
        StringBuilder pageDesc = new StringBuilder();
        pageDesc.append(indexImage + 1).append("/").append(imageList.size());
        tvPageDesc.setText(pageDesc);
    }

    /**
     * FragmentStatePagerAdapter keeps only pages near the current one as live fragments and saves
     * the state of the others, so long lists don't hold every image fragment.
     */
    private class PictureSlideAdapter extends FragmentStatePagerAdapter {

        public PictureSlideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its URL and position through the fragment's arguments.
            return ImageDisplayFragment.newInstance(imageList.get(position), position);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }
    }
}
