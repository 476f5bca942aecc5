/*
 * Connects the fields and click handlers of a RegisterActivity to the views of its layout. bind
 * looks up each required view by id in the source through the Finder, casts it to the field's type
 * and stores it on the target. Three of those views also get a click listener that forwards to a
 * method on the target. unbind undoes the field half by nulling every field that bind set.
 */
package com.tormenix.weipeiclient.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the same find-then-cast pair for each of the eleven views. The quoted description names
   * the field (and method) in the error the Finder raises when an id is missing from the layout or
   * the view has the wrong type. The local view is reused so that a listener can be attached to
   * the just-found view before moving on.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.mobile_edit, "field 'mobileEdit'");
    target.mobileEdit = (EditText) finder.castView(view, R.id.mobile_edit, "field 'mobileEdit'");
    view = (View) finder.findRequiredView(source, R.id.verifycode_edit, "field 'verifycodeEdit'");
    target.verifycodeEdit = (EditText) finder.castView(view, R.id.verifycode_edit, "field 'verifycodeEdit'");
    // This view serves both a field and a click method, so the raw view is kept for
    // setOnClickListener after the cast.
    view = (View) finder.findRequiredView(source, R.id.send_verifycode_button, "field 'sendVerifycodeButton' and method 'sendVerifyCode'");
    target.sendVerifycodeButton = (Button) finder.castView(view, R.id.send_verifycode_button, "field 'sendVerifycodeButton'");
    // DebouncingOnClickListener drops a second click that arrives right after the first, so one
    // tap does not start two verification-code requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.sendVerifyCode(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'requestGetImage'");
    target.ivAvatar = (RoundImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // Tapping the avatar opens the image-source dialog through requestGetImage.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.requestGetImage(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.et_real_name, "field 'etRealName'");
    target.etRealName = (EditText) finder.castView(view, R.id.et_real_name, "field 'etRealName'");
    view = (View) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = (EditText) finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = (View) finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = (LinearLayout) finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = (View) finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'");
    target.liEmptyView = (LinearLayout) finder.castView(view, R.id.li_empty_view, "field 'liEmptyView'");
    view = (View) finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'requestRegister'");
    target.btnSubmit = (ProgressButton) finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The submit button's clicks go to requestRegister, which validates the form before sending
    // anything.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.requestRegister(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = (SpinKitView) finder.castView(view, R.id.spin_kit, "field 'spinKit'");
  }

  /**
   * Sets the eleven view fields bound above back to null so the target stops referencing the old
   * views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.mobileEdit = null;
    target.verifycodeEdit = null;
    target.sendVerifycodeButton = null;
    target.ivAvatar = null;
    target.etRealName = null;
    target.etPassword = null;
    target.liLoading = null;
    target.liEmptyView = null;
    target.btnSubmit = null;
    target.spinKit = null;
  }
}
