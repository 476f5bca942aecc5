/*
 * Renders Department records as list rows showing "title(telephone)", in two modes picked by the
 * adapter's isChose flag. Rows keep a ShippingViewHolder in the view tag, so a recycled row reuses
 * its looked-up widgets. In choosing mode, each row's check image follows the department's own
 * isChose value. In the other mode the text is set only for non-default departments, and the image
 * visibility is not touched. Every row except the last shows a divider line.
 */
package com.tormenix.weipeiclient.shippingDepartment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weipei.library.common.BaseListAdapter;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;

/**
 * 货运部列表
 */
public class ShippingAdapter extends BaseListAdapter<Department> {

    public boolean isChose() {
        return isChose;
    }

    /**
     * This only sets the field. Rows already drawn keep their old look until they are bound again.
     */
    public void setIsChose(boolean isChose) {
        this.isChose = isChose;
    }

    private boolean isChose;

    public ShippingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShippingViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_shipping,null);
            viewHolder = new ShippingViewHolder();
            viewHolder.tvShipping = (TextView) convertView.findViewById(R.id.tv_shipping);
            viewHolder.viewLine = convertView.findViewById(R.id.view_line);
            viewHolder.ivChose = (ImageView) convertView.findViewById(R.id.iv_chose);
            // Storing the holder in the tag lets the else branch skip findViewById when the list
            // recycles a row.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ShippingViewHolder) convertView.getTag();
        }
        Department department = getItem(position);
        if(department != null){
            int isDefalut = department.getIsDefault();
            // For example, a department titled "A" with telephone "123" shows "A(123)". A null
            // telephone is appended as "null", giving "A(null)".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(department.getTitle());
            stringBuilder.append("(");
            stringBuilder.append(department.getTelephone());
            stringBuilder.append(")");
            if (isChose){
                viewHolder.tvShipping.setText(stringBuilder);
                if (department.isChose()){
                    viewHolder.ivChose.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE, unlike GONE, keeps the image's space reserved, so chosen and
                    // unchosen rows lay out alike.
                    viewHolder.ivChose.setVisibility(View.INVISIBLE);
                }
            }else {
                if(isDefalut != ShippingDefaultStatus.DEFAULT.getIsDefault()){
                    viewHolder.tvShipping.setText(stringBuilder);
                }
            }
            // With three items, positions 0 and 1 show the divider and position 2, the last, hides
            // it.
            if(position < getCount()-1) {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }else {
                viewHolder.viewLine.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class ShippingViewHolder{
        TextView tvShipping;
        View viewLine;
        ImageView ivChose;
    }
}
