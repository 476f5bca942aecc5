/*
 * Shows each sheet reminder's content text in a row with a single TextView.
 */
package com.tormenix.weipeiclient.inquiry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.response.SheetReminderResponse;
import com.tormenix.weipeiclient.R;

/**
 * 询价单提醒adapter
 */
public class SheetReminderAdapter extends BaseListAdapter<SheetReminderResponse.RemindersList> {

    public SheetReminderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sheet_reminder, null);
        }
        // No holder is kept, so the TextView is looked up on every call, recycled or not; a null
        // item leaves the recycled row's old text in place.
        TextView tvReminder = (TextView) convertView.findViewById(R.id.tv_reminder);
        SheetReminderResponse.RemindersList reminder = getItem(position);
        if (reminder != null) {
            tvReminder.setText(reminder.getContent());
        }
        return convertView;
    }
}
