/*
 * Binds the six annotated view fields of WhoLookedAdapter.WhoLookedViewHolder to views found by id
 * in a source view, using ButterKnife's Finder, and clears them again in unbind. Each lookup goes
 * through findRequiredView, which fails with the given field description when the id is absent.
 * castView then converts the found View to the field's declared type. nullTip has no binding here,
 * so only the holder's own constructor fills it.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class WhoLookedAdapter$WhoLookedViewHolder$$ViewBinder<T extends WhoLookedAdapter.WhoLookedViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The "field '…'" text names the field in the failure message when the lookup or the cast
        // does not succeed.
        view = finder.findRequiredView(source, R.id.ci_avatar, "field 'ciAvatar'");
        target.ciAvatar = finder.castView(view, R.id.ci_avatar, "field 'ciAvatar'");
        view = finder.findRequiredView(source, R.id.tv_repair_shop_name, "field 'tvRepairShopName'");
        target.tvRepairShopName = finder.castView(view, R.id.tv_repair_shop_name, "field 'tvRepairShopName'");
        view = finder.findRequiredView(source, R.id.tv_repair_shop, "field 'tvRepairShop'");
        target.tvRepairShop = finder.castView(view, R.id.tv_repair_shop, "field 'tvRepairShop'");
        view = finder.findRequiredView(source, R.id.tv_inquiry_time, "field 'tvInquiryTime'");
        target.tvInquiryTime = finder.castView(view, R.id.tv_inquiry_time, "field 'tvInquiryTime'");
        view = finder.findRequiredView(source, R.id.iv_chat, "field 'ivChat'");
        target.ivChat = finder.castView(view, R.id.iv_chat, "field 'ivChat'");
        view = finder.findRequiredView(source, R.id.li_detail_viewer, "field 'liDetailViewer'");
        target.liDetailViewer = finder.castView(view, R.id.li_detail_viewer, "field 'liDetailViewer'");
    }

    /**
     * Nulls the same six fields that bind sets, so the holder drops its references to the row's
     * views.
     */
    @Override public void unbind(T target) {
        target.ciAvatar = null;
        target.tvRepairShopName = null;
        target.tvRepairShop = null;
        target.tvInquiryTime = null;
        target.ivChat = null;
        target.liDetailViewer = null;
    }
}
