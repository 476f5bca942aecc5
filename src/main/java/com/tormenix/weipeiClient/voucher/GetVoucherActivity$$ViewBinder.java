/*
 * Connects GetVoucherActivity to its layout. bind looks up each view by id, casts it to the type
 * of the matching field and stores it on the activity. It also attaches click handlers that
 * forward to the activity's clickAndInput, confirm and share methods. unbind clears every field
 * that bind assigned, so the activity stops referencing the views. bind must run after the layout
 * is set and before any code that reads these fields.
 */
package com.tormenix.weipeiclient.voucher;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiclient.R;

/**
 * The type parameter lets the same binder fill subclasses of GetVoucherActivity, since every field
 * is reached through target.
 */
public class GetVoucherActivity$$ViewBinder<T extends GetVoucherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is absent from source, and the quoted text names the field
   * in that error. castView throws if the view's class does not match the field's declared type,
   * so changing a widget type in the layout means changing the field type as well.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // Each clickable view is bound to a field and to a handler in one lookup, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'clickAndInput'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // DebouncingOnClickListener drops a click that arrives before an earlier one has been handled,
    // so a double tap on submit does not open the input twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view is passed through, although clickAndInput does not use it.
        target.clickAndInput(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_voucher_pwd, "field 'etVoucherPwd'");
    target.etVoucherPwd = finder.castView(view, R.id.et_voucher_pwd, "field 'etVoucherPwd'");
    view = finder.findRequiredView(source, R.id.btn_submit_pwd, "field 'btnSubmitPwd' and method 'confirm'");
    target.btnSubmitPwd = finder.castView(view, R.id.btn_submit_pwd, "field 'btnSubmitPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // confirm starts a network claim only when the code text is non-empty.
        target.confirm(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_input_pwd, "field 'liInputPwd'");
    target.liInputPwd = finder.castView(view, R.id.li_input_pwd, "field 'liInputPwd'");
    view = finder.findRequiredView(source, R.id.tv_reminder, "field 'tvReminder'");
    target.tvReminder = finder.castView(view, R.id.tv_reminder, "field 'tvReminder'");
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'share'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // share takes no view argument, so p0 is not forwarded.
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.li_share, "field 'liShare'");
    target.liShare = finder.castView(view, R.id.li_share, "field 'liShare'");
    view = finder.findRequiredView(source, R.id.li_none_voucher, "field 'liNoneVoucher'");
    target.liNoneVoucher = finder.castView(view, R.id.li_none_voucher, "field 'liNoneVoucher'");
    view = finder.findRequiredView(source, R.id.lv_voucher_list, "field 'lvVoucherList'");
    target.lvVoucherList = finder.castView(view, R.id.lv_voucher_list, "field 'lvVoucherList'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // The field liEmptyView is filled from the li_loading_view id, so the field name and the
    // layout id do not match.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.li_input_loading, "field 'liInputLoading'");
    target.liInputLoading = finder.castView(view, R.id.li_input_loading, "field 'liInputLoading'");
    view = finder.findRequiredView(source, R.id.iv_error, "field 'ivError'");
    target.ivError = finder.castView(view, R.id.iv_error, "field 'ivError'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.li_error, "field 'liError'");
    target.liError = finder.castView(view, R.id.li_error, "field 'liError'");
  }

  /**
   * Only the field references are cleared here. The click listeners set in bind stay attached to
   * the views, and the views still hold target through them.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.btnSubmit = null;
    target.etVoucherPwd = null;
    target.btnSubmitPwd = null;
    target.liInputPwd = null;
    target.tvReminder = null;
    target.btnShare = null;
    target.liShare = null;
    target.liNoneVoucher = null;
    target.lvVoucherList = null;
    target.ivLoading = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.scrollView = null;
    target.liInputLoading = null;
    target.ivError = null;
    target.tvError = null;
    target.liError = null;
  }
}
