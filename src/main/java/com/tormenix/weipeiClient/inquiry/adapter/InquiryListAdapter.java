/*
 * Renders inquiry sheets as list rows. Each row shows a car name built from the brand, series and
 * model titles, the quote status, the accessory titles joined into one line, and the creation time
 * formatted against the current time held by the base adapter. Recycled views are reused through a
 * view holder stored in the view tag.
 */
package com.tormenix.weipeiclient.inquiry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DateUtils;
import com.tormenix.weipeiClient.response.InquiryDetailResponse;
import com.tormenix.weipeiClient.response.InquiryListResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.status.RequestInquiryListStatus;

import org.apache.commons.lang3.StringUtils;

/**
 * 询价单列表adapter：车型、状态、配件、发起时间
 */
public class InquiryListAdapter extends BaseListAdapter<InquiryListResponse.InquiryData> {

    public InquiryListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InquiryListViewHolder holder;
        // A holder is made only for fresh views; recycled views already carry one in their tag,
        // which saves the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inquiry_list, null);
            holder = new InquiryListViewHolder();
            holder.tvCarName = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvAccessories = (TextView) convertView.findViewById(R.id.tv_accessories);
            holder.tvInquiryTime = (TextView) convertView.findViewById(R.id.tv_inquiry_time);
            convertView.setTag(holder);
        } else {
            holder = (InquiryListViewHolder) convertView.getTag();
        }
        InquiryListResponse.InquiryData data = getItem(position);
        if (data != null) {
            // Empty parts are skipped, but the separators are not adjusted: brand A, series B and
            // model C give "A-B C", while a missing brand gives "-B C".
            StringBuilder carName = new StringBuilder();
            if (StringUtils.isNotEmpty(data.getBrandTitle())) {
                carName.append(data.getBrandTitle());
            }
            if (StringUtils.isNotEmpty(data.getSeriesTitle())) {
                carName.append("-").append(data.getSeriesTitle());
            }
            if (StringUtils.isNotEmpty(data.getModelTitle())) {
                carName.append(" ").append(data.getModelTitle());
            }
            holder.tvCarName.setText(carName);

            // Any status other than INQUIRING is shown as ended, followed by the quote count, e.g.
            // "询价中  2家报价".
            if (data.getStatus() == RequestInquiryListStatus.INQUIRING.getStatus()) {
                holder.tvStatus.setText("询价中  " + data.getQuotedCount() + "家报价");
            } else {
                holder.tvStatus.setText("已结束  " + data.getQuotedCount() + "家报价");
            }

            StringBuilder accessoryTitles = new StringBuilder();
            if (data.getAccessories() != null) {
                for (InquiryDetailResponse.AccessoriesList accessory : data.getAccessories()) {
                    // The separator goes before every title except the first, so [x, y, z] becomes
                    // "x、y、z".
                    if (accessoryTitles.length() > 0) {
                        accessoryTitles.append("、");
                    }
                    accessoryTitles.append(accessory.getAccessoriesTitle());
                }
            }
            holder.tvAccessories.setText(accessoryTitles);

            // createdAt must match yyyy-MM-dd HH:mm:ss. The result is formatted against
            // getCurrentTime, which SearchInquiryActivity sets from the server time.
            long createdTime = DateUtils.getTime(data.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
            holder.tvInquiryTime.setText(DateUtils.dateFormat(getCurrentTime(), createdTime));
        }
        return convertView;
    }

    private class InquiryListViewHolder {
        TextView tvCarName;
        TextView tvStatus;
        TextView tvAccessories;
        TextView tvInquiryTime;
    }
}
