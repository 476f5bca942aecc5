/*
 * RecyclerView adapter for brands sorted into first-letter groups. A letter header is shown on the
 * first row of each group, and tapping a brand opens ShopListActivity with that brand's id and
 * name. SectionIndexer support derives the section list from the current data on every call, so a
 * fast-scroll index follows data changes without extra bookkeeping. The data must already be
 * grouped by first letter for both the headers and the index to be correct.
 */
package com.tormenix.weipeiclient.basicInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseRecyclerViewAdapter;
import com.tormenix.weipeiclient.basicInfo.ShopListActivity;
import com.tormenix.weipeiclient.domain.BrandSectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 按首字母分组的品牌列表adapter，点击品牌打开该品牌的配件商列表
 */
public class BrandSectionItemListAdapter extends BaseRecyclerViewAdapter<BrandSectionItem, BrandSectionItemListAdapter.BrandViewHolder>
        implements SectionIndexer {

    public BrandSectionItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(mInflater.inflate(R.layout.item_brand_section, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        BrandSectionItem item = datas.get(position);
        final BasicItem brand = item.getBrand();
        // 每组第一个品牌上显示首字母
        if (position == 0 || !StringUtils.equals(item.getFirstLetter(), datas.get(position - 1).getFirstLetter())) {
            holder.tvFirstLetter.setVisibility(View.VISIBLE);
            holder.tvFirstLetter.setText(item.getFirstLetter());
        } else {
            holder.tvFirstLetter.setVisibility(View.GONE);
        }
        holder.tvBrandName.setText(brand.getName());
        holder.tvBrandName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, ShopListActivity.class);
                // Required because context may not be an Activity, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ShopListActivity.EXTRA_BRAND_ID, brand.getId());
                intent.putExtra(ShopListActivity.EXTRA_BRAND_NAME, brand.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Object[] getSections() {
        // Letters are kept in order of first appearance, without duplicates. Example: A, A, B, C,
        // C gives [A, B, C]. contains() makes this quadratic in the worst case.
        List<String> letters = new ArrayList<String>();
        for (BrandSectionItem item : datas) {
            if (!letters.contains(item.getFirstLetter())) {
                letters.add(item.getFirstLetter());
            }
        }
        return letters.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        for (int i = 0; i < datas.size(); i++) {
            // Returns the first row with the section's letter. With [A, B, C] over A, A, B, C, C,
            // section 1 maps to position 2.
            if (StringUtils.equals(datas.get(i).getFirstLetter(), (String) sections[sectionIndex])) {
                return i;
            }
        }
        // Reached only when no row matches, which happens when data is empty; an empty list makes
        // sections[sectionIndex] throw before that.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        List<Object> sections = Arrays.asList(getSections());
        // The letter is looked up in a freshly built section list. Example: position 3 (letter C)
        // gives index 2.
        return sections.indexOf(datas.get(position).getFirstLetter());
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView tvFirstLetter;

        TextView tvBrandName;

        /**
         * Views are looked up once per holder and reused on each bind.
         */
        public BrandViewHolder(View itemView) {
            super(itemView);
            tvFirstLetter = (TextView) itemView.findViewById(R.id.tv_first_letter);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
        }
    }
}
