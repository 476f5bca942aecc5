/*
 * A centered popup listing pending tasks: inquiries in progress, unpaid orders and parts to ship,
 * each row opening its list screen. The constructor measures the screen and builds the window
 * once. setData then picks which rows and divider lines appear, and show fades the host activity
 * before opening the popup. Any dismissal, whether from a row, the button or dismiss(), restores
 * the host's opacity and posts a PopupWindowDismissEvent on the default EventBus. setData works on
 * views built in the constructor, so it can run before or after show.
 */
package com.tormenix.weipeiclient.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weipei.library.utils.DisplayUtils;
import com.tormenix.weipeiClient.Domain.status.OrderListSuspend;
import com.tormenix.weipeiClient.Domain.status.PaymentStatus;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.event.PopupWindowDismissEvent;
import com.tormenix.weipeiclient.inquiry.UnderwayInquiryActivity;
import com.tormenix.weipeiclient.orderList.OrderListStatusActivity;
import com.tormenix.weipeiclient.shippingDepartment.ShippingActivity;
import com.tormenix.weipeiclient.status.ShippingDefaultStatus;

import de.greenrobot.event.EventBus;

public class TodoListWindow {

    private PopupWindow mWindow;
    private LayoutInflater mInflater;

    private Activity mContext;

    private View mView;
    private int mScreenWidth;
    private int mWidthOfWindow;


    // 进行中询价
    private TextView tvInquiringTotal;
    // 待付款订单
    private TextView tvUnPaidTotal;

    private LinearLayout liGoingInquiryLayout;
    private LinearLayout liToPayOrderLayout;
    private LinearLayout liConfirmReceiveLayout;

    private View line1;
    private View line2;
    private View line3;

    private Button btSubmit;

    public TodoListWindow(Activity mContext) {
        this.mContext = mContext;
        initData();
        initView();
    }

    private void initData() {
        mInflater=LayoutInflater.from(mContext);
        DisplayMetrics dm=mContext.getResources().getDisplayMetrics();
        mScreenWidth=dm.widthPixels;
        // Leaves a 16dp margin on each side: if dp2pix gives 48px for 16dp, a 1080px-wide screen
        // yields a 1080 − 96 = 984px popup.
        mWidthOfWindow=mScreenWidth- DisplayUtils.dp2pix(mContext, 16)*2;
    }

    private void initView(){
        mWindow=new PopupWindow();
        // Captured here so that the dismiss listener can undo the fading that show applies to the
        // host window.
        final Window mainWindow=mContext.getWindow();
        View view=mInflater.inflate(R.layout.window_todo_list,null);
        mView=view;

        tvInquiringTotal= (TextView) view.findViewById(R.id.tv_inquiring_total);
        tvUnPaidTotal= (TextView) view.findViewById(R.id.tv_unpaid_total);

        line1=view.findViewById(R.id.view_line1);
        line2=view.findViewById(R.id.view_line2);
        line3=view.findViewById(R.id.view_line3);

        liGoingInquiryLayout= (LinearLayout) view.findViewById(R.id.li_going_inquiry);
        liGoingInquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入进行中询价列表
                Intent intent=new Intent(mContext, UnderwayInquiryActivity.class);
                mContext.startActivity(intent);
                // Each row closes the popup after starting its screen, which runs the onDismiss
                // restore.
                mWindow.dismiss();
            }
        });
        liToPayOrderLayout= (LinearLayout) view.findViewById(R.id.li_to_pay_order_layout);
        liToPayOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入未付款列表
                Intent intent=new Intent(mContext, OrderListStatusActivity.class);
                // These extras ask the order list for unpaid orders that are not suspended.
                intent.putExtra("order_status", PaymentStatus.WAIT_FOR_PAY.getStatus());
                intent.putExtra("is_suspend", OrderListSuspend.NO.getIsSuspend());
                mContext.startActivity(intent);
                mWindow.dismiss();
            }
        });
        liConfirmReceiveLayout= (LinearLayout) view.findViewById(R.id.li_confirm_receive_layout);
        liConfirmReceiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入配件寄出列表
                Intent intent=new Intent(mContext, ShippingActivity.class);
                mContext.startActivity(intent);
                mWindow.dismiss();
            }
        });
        btSubmit= (Button) view.findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mWindow.setContentView(mView);
        mWindow.setWidth(mWidthOfWindow);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // With both outside touch and focus off, a tap outside does not close the popup; it closes
        // through a row, the button or dismiss().
        mWindow.setOutsideTouchable(false);

        mWindow.setFocusable(false);
        mWindow.setTouchable(true);
        mWindow.setAnimationStyle(R.style.popup_window_task_list);
        mWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white_main));


        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // 发送弹窗关闭事件
                EventBus.getDefault().post(new PopupWindowDismissEvent());

                // Sets the host window's alpha back to 1 so it is no longer faded once the popup
                // closes.
                WindowManager.LayoutParams lp=mainWindow.getAttributes();
                lp.alpha=1f;
                mainWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mainWindow.setAttributes(lp);
            }
        });

    }

    public void show(){
        final Window mainWindow=mContext.getWindow();
        WindowManager.LayoutParams lp=mainWindow.getAttributes();
        // Fades the host activity's window to 60% opacity while the popup is open; onDismiss puts
        // it back to 1.
        lp.alpha=0.6f;
        mainWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mainWindow.setAttributes(lp);

        mWindow.showAtLocation(mView, Gravity.CENTER,0,0);
    }

    public void dismiss(){
        mWindow.dismiss();
    }

    /**
     * A count above zero shows its row with that number and its divider; zero or less hides both.
     * The shipping row appears only when the flag equals ShippingDefaultStatus.COMMON's value; for
     * example, setData(3, 0, x) shows the inquiry row reading 3, hides the unpaid row, and shows
     * the shipping row only if x matches.
     */
    public void setData(int inquiryState,int unPaid,int shipping){
        if (inquiryState>0){
            tvInquiringTotal.setText(String.valueOf(inquiryState));
            liGoingInquiryLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }else{
            liGoingInquiryLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (unPaid>0){
            tvUnPaidTotal.setText(String.valueOf(unPaid));
            liToPayOrderLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }else{
            liToPayOrderLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if (shipping== ShippingDefaultStatus.COMMON.getIsDefault()){
            liConfirmReceiveLayout.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
        }else{
            liConfirmReceiveLayout.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
    }
}
