/*
 * Lets the user pick a delivery method for an order and returns it to the calling screen as a
 * Department. The intent supplies the current choice, the saved shipping departments and, where
 * supported, the bus and motorcycle courier offers; onResume then shows or hides option rows based
 * on the payment method. Every option, whether a saved department or a fixed courier or other row,
 * is turned into a Department and handed to choseDepartment, which sets RESULT_OK and finishes.
 * Once the user has opened the add-shipping screen, each later resume fetches the list from the
 * server again, and GetShippingListener replaces the departments and courier offers before
 * redrawing.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.weipei.library.utils.DecimalFormat;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiClient.Domain.Department;
import com.tormenix.weipeiClient.Domain.status.DeliveryType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.DepartmentsResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.shippingDepartment.AddShippingActivity;
import com.tormenix.weipeiclient.shippingDepartment.adapter.ShippingAdapter;
import com.tormenix.weipeiclient.status.PayMethod;
import com.tormenix.weipeiclient.utils.WeipeiCache;
import com.tormenix.weipeiclient.widget.ProgressButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Field bindings come from ChoseShippingActivity$$ViewBinder, so none of the view fields can be
 * used until ButterKnife.bind has run in onCreate.
 */
public class ChoseShippingActivity extends BaseActivity {
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.li_sub_header)
	LinearLayout liSubHeader;
	@Bind(R.id.btn_submit)
	ProgressButton btnSubmit;
	@Bind(R.id.lv_shipping)
	NoScrollListView lvShipping;
	@Bind(R.id.spin_kit)
	SpinKitView spinKit;
	@Bind(R.id.li_loading)
	LinearLayout liLoading;
	@Bind(R.id.iv_empty)
	ImageView ivEmpty;
	@Bind(R.id.tv_empty)
	TextView tvEmpty;
	@Bind(R.id.li_empty)
	LinearLayout liEmpty;
	@Bind(R.id.li_loading_view)
	LinearLayout liEmptyView;
	@Bind(R.id.li_shipping)
	LinearLayout liShipping;
	@Bind(R.id.scroll_view)
	ScrollView scrollView;
  @Bind(R.id.tv_motorcycle)
  TextView tvMotorcycle;
  @Bind(R.id.iv_motorcycle)
  ImageView ivMotorcycle;
  @Bind(R.id.tv_chose_null)
  TextView tvChoseNull;
  @Bind(R.id.iv_chose_null)
  ImageView ivChoseNull;
  @Bind(R.id.li_other)
  LinearLayout liOther;
  @Bind(R.id.li_chose_motorcycle)
  LinearLayout liChoseMotorcycle;
  @Bind(R.id.li_chose_null)
  LinearLayout liChoseNull;
  @Bind(R.id.view_line)
  View viewLine;
  @Bind(R.id.tv_sangou_bus)
  TextView tvSangouBus;
  @Bind(R.id.iv_sangou_bus)
  ImageView ivSangouBus;
  @Bind(R.id.li_chose_sangou_bus)
  LinearLayout liChoseSangouBus;
  @Bind(R.id.tv_sangou_motorcycle)
  TextView tvSangouMotorcycle;
  @Bind(R.id.iv_sangou_motocycle)
  ImageView ivSangouMotorcycle;
  @Bind(R.id.li_chose_sangou_motorcycle)
  LinearLayout liChoseSangouMotorcycle;
  @Bind(R.id.li_weipei_shipping)
  LinearLayout liWeipeiShipping;
  @Bind(R.id.tv_chose_arayacak)
  TextView tvChoseArayacak;
  @Bind(R.id.iv_chose_arayacak)
  ImageView ivChoseArayacak;
  @Bind(R.id.li_chose_arayacak)
  LinearLayout liChoseArayacak;
  @Bind(R.id.tv_department_reason)
  TextView tvDepartmentReason;
  @Bind(R.id.li_reason)
  LinearLayout liReason;

	/**
	 * Holds the saved shipping departments, replaced wholesale by the intent extra in initData and
	 * by each server response.
	 */
	private List<Department> departments = new ArrayList<>();
	/**
	 * The delivery choice passed in by the caller; it is used only to mark which row is currently
	 * selected.
	 */
	private Department choseDepartment;
	private ShippingAdapter adapter;
	/**
	 * Set when the add screen is opened and never cleared, so every later onResume fetches the
	 * list again; it is also returned to the caller.
	 */
	private boolean isAddShipping = false;
	/**
	 * Extra key sent to AddShippingActivity when no departments exist yet.
	 */
	public static final String NEED_SET_DEFAULT = "need_set_default";
	private int accessoryShopId;
  /**
   * Courier offers; each is read only while its matching support flag is true, and the server
   * response can change both the offer and the flag.
   */
  private DepartmentsResponse.Line line;
  private boolean isSupportBus = false;
  private boolean isSupportMotorCycle = false;
  private DepartmentsResponse.Motorcycle motorcycle;
  /**
   * Compared against the PayMethod values in showFreightMethod; the default of -1 comes from a
   * missing intent extra.
   */
  private int paymentMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData touches no views, so it can run before the layout is set; initView must come
		// after ButterKnife.bind because it uses the bound fields.
		initData();
		setContentView(R.layout.activity_chose_shipping_department);
		ButterKnife.bind(this);
		initView();
	}

	private void initData() {
		choseDepartment = (Department) getIntent().getSerializableExtra("get_department");
		departments = (List<Department>) getIntent().getSerializableExtra("department_list");
		isSupportBus = getIntent().getBooleanExtra("support_bus",false);
		if (isSupportBus){
			line = (DepartmentsResponse.Line) getIntent().getSerializableExtra("sangou_bus");
		}
		isSupportMotorCycle = getIntent().getBooleanExtra("support_motorcycle",false);
		if (isSupportMotorCycle){
			motorcycle = (DepartmentsResponse.Motorcycle) getIntent().getSerializableExtra("sangou_motorcycle");
		}
		accessoryShopId = WeipeiCache.getAccessoryShopId();
		paymentMethod = getIntent().getIntExtra("pay_method", -1);
		adapter = new ShippingAdapter(this);
		// The adapter is put into choosing mode before the list is attached to it in initView.
		adapter.setIsChose(true);
	}

	private void initView() {
		tvTitle.setText("常用货运管理");
		btnSubmit.setText("添加常用货运");
		// The loading view starts hidden; only requestShipping shows it.
		hideLoading();
		lvShipping.setAdapter(adapter);
		// Marks the row of the current choice before any visibility changes made by onResume.
		showCurrentChoseDepartment();
		lvShipping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				VdsAgent.onItemClick(this, adapterView, view, position, id);
				Department department = (Department) adapterView.getItemAtPosition(position);
				// A saved department picked from the list is always tagged as the SELF delivery
				// type before it is returned.
				department.setDeliveryType(DeliveryType.SELF.getType());
				choseDepartment(department);
			}
		});
	}

	/**
	 * Matches the incoming choice by title and shows the check icon on the matching fixed row.
	 * With a title equal to the bus title, only ivSangouBus shows, as long as that title also
	 * differs from the layout texts compared below.
	 */
	private void showCurrentChoseDepartment() {
		if (choseDepartment == null) {
			return;
		}
    String bus = "三狗班车";
    if (bus.equals(choseDepartment.getTitle())) {
      ivSangouBus.setVisibility(View.VISIBLE);
    }else {
      ivSangouBus.setVisibility(View.INVISIBLE);
    }
    String motorcycle = "三狗摩的";
    if (motorcycle.equals(choseDepartment.getTitle())){
      ivSangouMotorcycle.setVisibility(View.VISIBLE);
    }else {
      ivSangouMotorcycle.setVisibility(View.INVISIBLE);
    }
    // The motorcycle, no-choice and pickup rows are compared with their on-screen text, trimmed,
    // so these titles must match the strings set in the chooser methods below.
    String otherMotorcycle = tvMotorcycle.getText().toString().trim();
    if (otherMotorcycle.equals(choseDepartment.getTitle())) {
      ivMotorcycle.setVisibility(View.VISIBLE);
    }else {
      ivMotorcycle.setVisibility(View.INVISIBLE);
    }
    String noChose = tvChoseNull.getText().toString().trim();
    if (noChose.equals(choseDepartment.getTitle())){
      ivChoseNull.setVisibility(View.VISIBLE);
    }else {
      ivChoseNull.setVisibility(View.GONE);
    }
    String arayacak = tvChoseArayacak.getText().toString().trim();
    if (arayacak.equals(choseDepartment.getTitle())){
      ivChoseArayacak.setVisibility(View.VISIBLE);
    }else {
      ivChoseArayacak.setVisibility(View.GONE);
    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the same analytics page name that onResume starts.
		MobclickAgent.onPageEnd("ShippingActivity");
		MobclickAgent.onPause(this);
	}

	private class GetShippingListener implements ControllerListener<DepartmentsResponse> {

		@Override
		public void succeed(DepartmentsResponse departmentsResponse) {
			// A response arriving after the activity has begun finishing is ignored, so no views
			// are changed on a closing screen.
			if (isFinishing()) {
				return;
			}
			hideLoading();
			if (departmentsResponse == null) {
				return;
			}
			// The server list replaces the one from the intent; it is not merged with it.
			departments = departmentsResponse.getDepartments();
      // line and motorcycle are updated before the redraw below, so the courier rows reflect
      // the current support flags.
      line = departmentsResponse.getLine();
      if (line != null){
        isSupportBus = line.isSupport();
      } else {
        isSupportBus = false;
      }
      motorcycle = departmentsResponse.getMotorcycle();
      if (motorcycle != null){
        isSupportMotorCycle = motorcycle.isSupport();
      } else {
        isSupportMotorCycle = false;
      }
      // Redraws using the new list and flags under the current payment-method rules.
      showFreightMethod();
		}

		@Override
		public void fail(int code, String message, DepartmentsResponse departmentsResponse) {
			if (isFinishing()) {
				return;
			}
			hideLoading();
		}

		@Override
		public void occurException(Throwable throwable) {
			if (isFinishing()) {
				return;
			}
			hideLoading();
		}

		@Override
		public void accessTokenExpire(DepartmentsResponse departmentsResponse) {
		}

		@Override
		public void clientTokenExpire(DepartmentsResponse departmentsResponse) {
			// On client-token expiry the token is refreshed and the request is issued again, which
			// shows the loading view again.
			refreshToken(new RefreshTokenListener(ChoseShippingActivity.this) {
				@Override
				public void refreshTokenSucceed(GetTokenResponse getTokenResponse) {
					requestShipping();
				}
			});
		}
	}

  private void requestShipping() {
		if (!isFinishing()) {
			showLoading();
		}
		// Uses the shop id cached in initData and the logged-in user's token.
		repairShopClientServiceAdapter.departments(WeipeiCache.getsLoginUser().getToken(), accessoryShopId, new ChoseShippingActivity.GetShippingListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShippingActivity");
		MobclickAgent.onResume(this);
		// When the user returns from the add screen, the list is fetched again. The current data
		// is still drawn at once below and drawn again when the response arrives.
		if (isAddShipping) {
      requestShipping();
		}
		showFreightMethod();
	}

  /**
   * Only four PayMethod values are handled; any other value, including the -1 default, leaves
   * every row as the layout or an earlier call set it. For ONLINE, the courier and saved-list
   * sections both follow their data, and the reason text is hidden.
   */
  private void showFreightMethod() {
    if (paymentMethod == PayMethod.ONLINE.getPayMethod()){
      showSangouShipping(true);
      showSelfShipping(true);
      liOther.setVisibility(View.VISIBLE);
      liReason.setVisibility(View.GONE);
      return;
    }
    //物流代收
    if (paymentMethod == PayMethod.LOGISTICS.getPayMethod()){
      showSangouShipping(false);
      showSelfShipping(true);
      liOther.setVisibility(View.VISIBLE);
      liChoseMotorcycle.setVisibility(View.VISIBLE);
      liChoseNull.setVisibility(View.VISIBLE);
      liChoseArayacak.setVisibility(View.GONE);
      liReason.setVisibility(View.VISIBLE);
      String logistics = "物流代收暂不支三狗物流！";
      tvDepartmentReason.setText(logistics);
      return;
    }
    //当面付
    if (paymentMethod == PayMethod.SPOT_PAYMENT.getPayMethod()){
      showSangouShipping(false);
      showSelfShipping(false);
      liOther.setVisibility(View.VISIBLE);
      liChoseMotorcycle.setVisibility(View.GONE);
      liChoseNull.setVisibility(View.GONE);
      viewLine.setVisibility(View.GONE);
      liChoseArayacak.setVisibility(View.VISIBLE);
      liReason.setVisibility(View.VISIBLE);
      String spot = "当面付仅支持上门自提方式！";
      tvDepartmentReason.setText(spot);
      return;
    }
    //月结
    if (paymentMethod == PayMethod.MONTHLY.getPayMethod()){
      showSangouShipping(true);
      showSelfShipping(false);
      liOther.setVisibility(View.GONE);
      liReason.setVisibility(View.VISIBLE);
      String monthly = "月结方式目前仅支持三狗物流！";
      tvDepartmentReason.setText(monthly);
      return;
    }
  }

  private void showSangouShipping(boolean isShowSangou) {
    if (isShowSangou){
      showWeiPeiShipping();
    }else {
      liWeipeiShipping.setVisibility(View.GONE);
    }
  }

  /**
   * The courier block is hidden when neither courier is supported. Otherwise each courier row
   * shows only when its flag is set, so line or motorcycle is used only when its flag is true.
   */
  private void showWeiPeiShipping() {
    if (!isSupportBus && !isSupportMotorCycle){
      liWeipeiShipping.setVisibility(View.GONE);
    }else {
      liWeipeiShipping.setVisibility(View.VISIBLE);
      if (isSupportBus){
        StringBuilder builder = new StringBuilder();
        builder.append("三狗班车（仅需");
        // The carriage is divided by 100 as a double, so 1250 becomes 12.5 before it is formatted
        // into the label.
        double carry = (double) line.getCarriage() / 100;
        builder.append(DecimalFormat.formatFloatNumber(carry));
        builder.append("元）");
        tvSangouBus.setText(builder);
        liChoseSangouBus.setVisibility(View.VISIBLE);
      }else {
        liChoseSangouBus.setVisibility(View.GONE);
      }
      if (isSupportMotorCycle){
        StringBuilder builder = new StringBuilder();
        builder.append("三狗摩的（仅需");
        double motor = (double) motorcycle.getCarriage() / 100;
        builder.append(DecimalFormat.formatFloatNumber(motor));
        builder.append("元）");
        tvSangouMotorcycle.setText(builder);
        liChoseSangouMotorcycle.setVisibility(View.VISIBLE);
      }else {
        liChoseSangouMotorcycle.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The add button only shows together with the saved-department list.
   */
  private void showSelfShipping(boolean isShowSelf) {
    if (isShowSelf){
      setSelfDepartments();
      btnSubmit.setVisibility(View.VISIBLE);
    }else {
      liShipping.setVisibility(View.GONE);
      btnSubmit.setVisibility(View.GONE);
    }
  }

  /**
   * An empty list hides the section instead of showing an empty list.
   */
  private void setSelfDepartments() {
    if (departments.size() > 0) {
      setShipping();
    } else {
      liShipping.setVisibility(View.GONE);
    }
  }

	/**
	 * Marks the incoming choice in the list, using Department.equals, then passes the list to the
	 * adapter and scrolls back to the top.
	 */
	private void setShipping() {
		List<Department> freeDepartments = new ArrayList<>();
		for (Department department : departments) {
			if (choseDepartment != null && choseDepartment.equals(department)) {
				department.setIsChose(true);
			}
				freeDepartments.add(department);
		}

		if (freeDepartments.size() > 0) {
			adapter.setData(freeDepartments);
			liShipping.setVisibility(View.VISIBLE);
		} else {
      liShipping.setVisibility(View.GONE);
		}
		scrollView.smoothScrollTo(0, 0);
	}

	private void showLoading() {
		liLoading.setVisibility(View.VISIBLE);
		liEmpty.setVisibility(View.GONE);
	}

	private void hideLoading() {
		liLoading.setVisibility(View.GONE);
	}

	/**
	 * Sets isAddShipping before starting the add screen, so the next onResume fetches the list
	 * again.
	 */
	@OnClick(R.id.btn_submit)
	public void addShipping(View view) {
		Intent intent = new Intent(this, AddShippingActivity.class);
		isAddShipping = true;
		// The flag is sent only when no departments are saved yet.
		if (departments.size() == 0) {
			intent.putExtra(NEED_SET_DEFAULT, true);
		}
		startActivity(intent);
	}

  /**
   * Builds a BUS department from the line offer: delivery id 0, the line's carriage as the rate
   * and its telephone.
   */
  @OnClick(R.id.li_chose_sangou_bus)
  public void choseSanGouBus(View view){
	  Department department = new Department();
    department.setDeliveryId(0);
    department.setDeliveryType(DeliveryType.BUS.getType());
    department.setDeliveryRate(line.getCarriage());
    department.setTelephone(line.getTelephone());
    // This title is the one showCurrentChoseDepartment compares against to show the bus check
    // icon.
    department.setTitle("三狗班车");
    choseDepartment(department);
  }

  @OnClick(R.id.li_chose_sangou_motorcycle)
  public void choseSanGouMotorcycle(View view){
    Department department = new Department();
    department.setDeliveryId(0);
    department.setDeliveryType(DeliveryType.MOTORCYCLE.getType());
    department.setDeliveryRate(motorcycle.getCarriage());
    department.setTelephone(motorcycle.getTelephone());
    department.setTitle("三狗摩的");
    choseDepartment(department);
  }

  /**
   * The remaining rows all create an OTHER-type department with id 0 and no telephone, with the
   * same text in both title and deliveryOther.
   */
  @OnClick(R.id.li_chose_motorcycle)
  public void choseMotorcycle(View view){
    //摩的配送
    Department department = new Department();
    department.setDeliveryId(0);
    department.setDeliveryType(DeliveryType.OTHER.getType());
    department.setTitle("摩的配送");
    department.setDeliveryOther("摩的配送");
    department.setTelephone(null);
    choseDepartment(department);
  }

  @OnClick(R.id.li_chose_null)
  public void choseNull(View view){
    //选择字段保存为：暂不选择货运
    Department department = new Department();
    department.setDeliveryId(0);
    department.setDeliveryType(DeliveryType.OTHER.getType());
    department.setTitle("暂不选择货运");
    department.setDeliveryOther("暂不选择货运");
    department.setTelephone(null);
    choseDepartment(department);
  }

  @OnClick(R.id.li_chose_arayacak)
  public void choseArayacak(View view){
    //上门自提
    Department department = new Department();
    department.setDeliveryId(0);
    department.setDeliveryType(DeliveryType.OTHER.getType());
    department.setTitle("上门自提");
    department.setDeliveryOther("上门自提");
    department.setTelephone(null);
    choseDepartment(department);
  }

  /**
   * Every choice ends here: the department and the isAddShipping flag go back as extras with
   * RESULT_OK, and the activity finishes.
   */
  private void choseDepartment(Department department){
    Intent intent = new Intent();
    intent.putExtra("get_department", department);
    intent.putExtra("add_shipping_department", isAddShipping);
    setResult(PayOrderActivity.RESULT_OK, intent);
    finish();
  }
}
