/*
 * Shows the delivery lines a repair shop is waiting on: a pager of per-line track cards above a
 * list of the selected line's receipts, with an overlay for loading, empty and failure states. A
 * LogisticsEvent, handled only while the fragment is resumed, first asks the server whether
 * logistics is supported, and a status code of 0 leads on to the carrying-receipts request. Each
 * returned driver line becomes one inflated card in mTrackViews. DeliveryTrackPagerAdapter serves
 * those cards by position, and the selected page's receipts fill ReceiptListAdapter. mIsBind is
 * true only between binding in onCreateView and unbinding in onDestroyView, and the listener
 * callbacks check it before touching any view. An expired client token is refreshed and the same
 * request is sent again.
 */
package com.tormenix.weipeiclient.logistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.weipei.library.common.BaseListAdapter;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.widget.DeliveryTrackView;
import com.tormenix.weipeiClient.Domain.status.DeliveryLineStatus;
import com.tormenix.weipeiClient.Domain.status.ReceiptType;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.CarryingReceiptResponse;
import com.tormenix.weipeiClient.response.SupportLogisticResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.event.LogisticsEvent;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the last received driver lines and the selected page across view rebuilds. The views and
 * adapters are recreated each time onCreateView runs.
 */
public class LogisticsFragment extends BaseFragment {

    /**
     * Each outcome except the two token-expiry callbacks ends the pull-to-refresh indicator, so a
     * refresh started by the user always finishes on success, on failure or on an exception.
     */
    private class CarryingReceiptsListener implements ControllerListener<CarryingReceiptResponse> {

        @Override
        public void accessTokenExpire(CarryingReceiptResponse carryingReceiptResponse) {

        }

        @Override
        public void clientTokenExpire(CarryingReceiptResponse carryingReceiptResponse) {
            // The retry reads the token again from WeipeiCache after the refresh and passes a new
            // listener, so another expiry simply repeats this cycle.
            if (mIsBind) {
                refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse getTokenResponse) {
                        repairShopClientServiceAdapter.carryingReceipt(WeipeiCache.getsLoginUser().getToken(), new CarryingReceiptsListener());
                    }
                });
            }
        }

        @Override
        public void succeed(CarryingReceiptResponse carryingReceiptResponse) {
            if (mIsBind) {
                // If driver_line is missing, driverLines becomes null, nothing is rebuilt, and the
                // next LogisticsEvent starts over at requestIsSupport.
                isLoad(false, false);
                driverLines = carryingReceiptResponse.getDriver_line();
                if (driverLines != null) {
                    // The cards must be built before setData, because the pager adapter reads
                    // mTrackViews by position. With an empty list, only the pager is emptied and
                    // the receipt list keeps its previous state.
                    constructViewListByDriverLineList();
                    setData();
                }
                scrollSupport.onRefreshComplete();
            }
        }

        @Override
        public void fail(int i, String s, CarryingReceiptResponse rep) {
            if (mIsBind) {
                // A failed request switches the overlay to its empty state with the failure text
                // and shows the server's message as a toast.
                tvEmpty.setText("获取数据失败");
                isLoad(true, false);
                showMessageByToast(s);
                scrollSupport.onRefreshComplete();
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (mIsBind) {
                tvEmpty.setText("获取数据失败");
                isLoad(true, false);
                showMessageByToast(null);
                scrollSupport.onRefreshComplete();
            }
        }
    }

    /**
     * Gates the receipts request: only a supported shop goes on to load its carrying receipts.
     */
    private class IsSupportLogisticsListener implements ControllerListener<SupportLogisticResponse> {
        @Override
        public void succeed(SupportLogisticResponse supportLogisticResponse) {
            if (mIsBind) {
                // Only status code 0 reveals the scroll area and moves on to loading the receipts.
                if (supportLogisticResponse.getStatusCode() == 0) {
                    scrollSupport.setVisibility(View.VISIBLE);
                    requestCarryingReceipts();
                    // This runs after requestCarryingReceipts has set the loading state, so the
                    // overlay is hidden as soon as the request is sent.
                    isLoad(false,false);
                }
            }
        }

        @Override
        public void accessTokenExpire(SupportLogisticResponse supportLogisticResponse) {

        }

        @Override
        public void clientTokenExpire(SupportLogisticResponse supportLogisticResponse) {
            if (mIsBind) {
                refreshToken(new RefreshTokenListener((BaseActivity) getActivity()) {
                    @Override
                    public void refreshTokenSucceed(GetTokenResponse getTokenResponse) {
                        if (mIsBind) {
                            // The retry goes through requestIsSupport, which puts the overlay back
                            // into its loading state before resending.
                            requestIsSupport();
                        }
                    }
                });
            }
        }

        @Override
        public void fail(int code, String message, SupportLogisticResponse rep) {
            if (mIsBind) {
                // An unsupported shop has its pull-to-refresh area hidden, and the overlay shows
                // the empty message instead.
                scrollSupport.setVisibility(View.GONE);
                tvEmpty.setText("暂不支持维配物流");
                isLoad(true, false);
                showMessageByToast(message);
            }
        }

        @Override
        public void occurException(Throwable throwable) {
            if (mIsBind) {
                // An exception shows the empty message with the failure text and a toast; the
                // scroll area keeps its current state.
                tvEmpty.setText("获取数据失败");
                isLoad(true, false);
                showMessageByToast(null);
            }
        }
    }
    /**
     * Caches the seven TextViews of one row so that a recycled row skips the findViewById lookups.
     */
    private static class ReceiptItemViewHolder {
        private TextView tvAccessoryShopName;
        private TextView tvNotes;
        private TextView tvCarriage;
        private TextView tvReceiptNo;
        private TextView tvReceiptType;
        private TextView tvReceivableCharge;
        private TextView tvStatusString;
    }

    /**
     * Renders the receipts of one driver line. The fragment replaces its data whenever the
     * selected page changes.
     */
    private class ReceiptListAdapter extends BaseListAdapter<CarryingReceiptResponse.TripDeliveryReceiptsEntity> {
        private LayoutInflater mLayoutInflater;

        public ReceiptListAdapter(Context context) {
            super(context);
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReceiptItemViewHolder viewHolder;
            // A new row is inflated and its holder is stored as the view's tag. A recycled row
            // gets its holder back from that tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_logistics_list, null);
                viewHolder = new ReceiptItemViewHolder();
                viewHolder.tvNotes = (TextView) convertView.findViewById(R.id.tv_notes);
                viewHolder.tvAccessoryShopName = (TextView) convertView.findViewById(R.id.tv_accessory_shop_name);
                viewHolder.tvCarriage = (TextView) convertView.findViewById(R.id.tv_carriage);
                viewHolder.tvReceiptNo = (TextView) convertView.findViewById(R.id.tv_receipt_no);
                viewHolder.tvReceiptType = (TextView) convertView.findViewById(R.id.tv_receipt_type);
                viewHolder.tvReceivableCharge = (TextView) convertView.findViewById(R.id.tv_receivable_charge);
                viewHolder.tvStatusString = (TextView) convertView.findViewById(R.id.tv_status_string);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ReceiptItemViewHolder) convertView.getTag();
            }

            CarryingReceiptResponse.TripDeliveryReceiptsEntity item = getItem(position);
            if (item != null) {
                viewHolder.tvReceiptNo.setText(item.getReceiptNo());
                String statusString = item.getStatus_string();
                // Status strings pick one of three colours. Any other status sets no colour, so
                // the row keeps the colour its view already had.
                if (statusString.equals("待签收") || statusString.equals("待发件")) {
                    viewHolder.tvStatusString.setTextColor(mContext.getResources().getColor(R.color.blue_main));
                } else if (statusString.equals("待重发") || statusString.equals("待退件")) {
                    viewHolder.tvStatusString.setTextColor(mContext.getResources().getColor(R.color.red_main));
                } else if (statusString.equals("已签收") || statusString.equals("待收件") || statusString.equals("已退件")
                        || statusString.equals("已取消")) {
                    viewHolder.tvStatusString.setTextColor(mContext.getResources().getColor(R.color.gray_main));
                }

                viewHolder.tvStatusString.setText(statusString);
                viewHolder.tvAccessoryShopName.setText(item.getAccessoryShopName());
                viewHolder.tvNotes.setText(item.getNote());
                // A receipt type matching neither ReceiptType value leaves the label text as it
                // was.
                if (item.getReceiptType().equals(ReceiptType.WEIPEI.getReceiptType())) {
                    viewHolder.tvReceiptType.setText("维配货单");
                } else if (item.getReceiptType().equals(ReceiptType.SELF.getReceiptType())) {
                    viewHolder.tvReceiptType.setText("自主货单");
                }
                viewHolder.tvCarriage.setText("运费:¥" + item.getCarriage());
                viewHolder.tvReceivableCharge.setText("货款：¥" + item.getReceivable_collection_charge());
            }
            return convertView;
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds one inflated card per driver line, in the same order as driverLines. The pager serves
     * these exact view instances.
     */
    private final List<View> mTrackViews = new ArrayList<>();
    /**
     * Records the last page the user selected. After a rebuild it is restored, or reset to 0 when
     * it lies beyond the new list.
     */
    private int mCurrentPageIndex;
    /**
     * Chooses which line's receipts setData shows first. It is only ever set to 0, in initView.
     */
    private int mCurrentListPage;
    /**
     * Holds the tallest measured card height. It only grows, so the pager never shrinks across
     * refreshes.
     */
    private int mTrackViewHeight;
    private List<CarryingReceiptResponse.DriverLineEntity> driverLines = new ArrayList<>();
    private DeliveryTrackPagerAdapter mTrackPagerAdapter;
    private ReceiptListAdapter adapter;
    /**
     * Is true only while the bound view fields are usable. Every response handler tests it before
     * touching a view.
     */
    private boolean mIsBind = false;
    @Bind(R.id.vp_delivery_track)
    ViewPager vpDeliveryTrack;
    @Bind(R.id.lv_receipt_list)
    ListView lvReceiptList;
    @Bind(R.id.scroll_support)
    PullToRefreshScrollView scrollSupport;
    @Bind(R.id.tv_no_receipts)
    TextView tvNoReceipts;
    @Bind(R.id.li_sorting_sheet)
    LinearLayout liSortingSheet;
    @Bind(R.id.li_express_history)
    LinearLayout liExpressHistory;
    @Bind(R.id.tv_sorting_sheet)
    TextView tvSortingSheet;
    @Bind(R.id.tv_express_history)
    TextView tvExpressHistory;
    @Bind(R.id.spin_kit)
    SpinKitView spinKit;
    @Bind(R.id.li_loading)
    LinearLayout liLoading;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.li_empty)
    LinearLayout liEmpty;
    @Bind(R.id.li_loading_view)
    LinearLayout liEmptyView;

    public LogisticsFragment() {
        // Required empty public constructor
    }

    public static LogisticsFragment newInstance(String param1, String param2) {
        LogisticsFragment fragment = new LogisticsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // mIsBind is cleared before unbinding, so a response arriving later sees false and leaves
        // the nulled fields alone.
        super.onDestroyView();
        mIsBind = false;
        ButterKnife.unbind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapters must exist before initView hands the pager its adapter. initData also needs
        // the fragment to be attached, because it calls getActivity().
        initData();
        View mOriginalView = inflater.inflate(R.layout.fragment_logistics, null);
        ButterKnife.bind(this, mOriginalView);
        // mIsBind is set only after binding, so no callback can see true while the fields are
        // still null.
        mIsBind = true;
        initView();
        return mOriginalView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus delivers to onEvent only between this registration and the unregistration in
        // onPause, so events posted while the fragment is paused are not handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(LogisticsEvent event) {
        // With no lines loaded, the event starts the support check and, through it, the network
        // requests. With lines already loaded, the fragment rebuilds from them without any
        // request, and only when the list has no adapter.
        if (driverLines == null || driverLines.size() == 0) {
            requestIsSupport();
        } else {
            // The list has no adapter when no line with receipts has been shown since this view
            // was created, for example after the view is recreated while driverLines is still held
            // by the fragment.
            if (lvReceiptList.getAdapter() == null) {
                constructViewListByDriverLineList();
                setData();
                isLoad(false, false);
            }
        }
    }

    private void requestIsSupport() {
        // Both request methods show the loading overlay first and send the token of the cached
        // login user.
        isLoad(true, true);
        repairShopClientServiceAdapter.supportLogistic(WeipeiCache.getsLoginUser().getToken(), new IsSupportLogisticsListener());
    }

    private void requestCarryingReceipts() {
        isLoad(true, true);
        repairShopClientServiceAdapter.carryingReceipt(WeipeiCache.getsLoginUser().getToken(), new CarryingReceiptsListener());
    }

    private void initData() {
        mTrackPagerAdapter = new DeliveryTrackPagerAdapter();
        adapter = new ReceiptListAdapter(getActivity().getApplicationContext());
    }

    private void initView() {
        scrollSupport.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        scrollSupport.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
        scrollSupport.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
        // Pull-to-refresh reloads only the receipts and skips the support check.
        scrollSupport.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestCarryingReceipts();
            }
        });
        vpDeliveryTrack.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page records its index and swaps the list to that line's receipts.
                // The bounds check guards against a page index left over from a longer list.
                mCurrentPageIndex = position;

                if (driverLines != null && position < driverLines.size()) {
                    CarryingReceiptResponse.DriverLineEntity entity = driverLines.get(position);
                    setReceiptList(entity.getTrip_delivery_receipts());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager adapter is still empty at this point, and the real pages arrive through
        // setData.
        vpDeliveryTrack.setAdapter(mTrackPagerAdapter);
        vpDeliveryTrack.setCurrentItem(0);
        mCurrentListPage = 0;
    }

    private void setData() {
        // The receipts are shown for mCurrentListPage, which is 0, before the pager is reset.
        if (driverLines != null && !driverLines.isEmpty() && mCurrentListPage < driverLines.size()) {
            setReceiptList(driverLines.get(mCurrentListPage).getTrip_delivery_receipts());
        }

        mTrackPagerAdapter.setData(driverLines);
        // Setting the adapter again makes the pager drop its current pages and instantiate them
        // again from the rebuilt cards. notifyDataSetChanged alone would keep the existing page
        // objects.
        vpDeliveryTrack.setAdapter(mTrackPagerAdapter);
        int currentPosition = 0;
        // This clamps a stale index. With three lines and page 2 selected, a refresh returning two
        // lines gives 2 > 1, so the pager returns to page 0.
        if (mCurrentPageIndex > driverLines.size() - 1) {
            currentPosition = 0;
        } else {
            currentPosition = mCurrentPageIndex;
        }
        vpDeliveryTrack.setCurrentItem(currentPosition);
        // Moves the scroll area back to its top after the content has changed.
        scrollSupport.scrollToHead();
    }

    /**
     * Shows the receipts of one driver line, or the no-receipts text when it has none.
     */
    private void setReceiptList(List<CarryingReceiptResponse.TripDeliveryReceiptsEntity> tripDeliveryReceiptsEntityList) {
        if (tripDeliveryReceiptsEntityList != null && !tripDeliveryReceiptsEntityList.isEmpty()) {
            lvReceiptList.setVisibility(View.VISIBLE);
            tvNoReceipts.setVisibility(View.GONE);
            adapter.setData(tripDeliveryReceiptsEntityList);
            lvReceiptList.setAdapter(adapter);
            // The list height is recomputed after its data and adapter are set, so it reflects the
            // new rows.
            DisplayUtils.setListViewHeightBasedOnChildren(lvReceiptList);
        } else {
            lvReceiptList.setVisibility(View.GONE);
            tvNoReceipts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates and fills one card per driver line according to that line's status, measures each
     * card, and then resets the pager to the new cards and restores the selected page and its
     * receipts. A null or empty list changes nothing.
     */
    private void constructViewListByDriverLineList() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        if (driverLines != null && !driverLines.isEmpty()) {
            // The old cards are cleared so that the card indices line up with driverLines again.
            mTrackViews.clear();
            for (CarryingReceiptResponse.DriverLineEntity driverLine : driverLines) {
                View view = layoutInflater.inflate(R.layout.item_delivery_track, null);
                TextView lineName = (TextView) view.findViewById(R.id.tv_line_name);
                TextView distributionCenterName = (TextView) view.findViewById(R.id.tv_distribution_center_name);
                DeliveryTrackView deliveryTrackView = (DeliveryTrackView) view.findViewById(R.id.delivery_track_view);
                CircleImageView driverIcon = (CircleImageView) view.findViewById(R.id.iv_driver_icon);
                TextView driverName = (TextView) view.findViewById(R.id.tv_driver_name);
                TextView carNumber = (TextView) view.findViewById(R.id.tv_car_number);
                TextView status = (TextView) view.findViewById(R.id.tv_status);
                TextView deliverStation = (TextView) view.findViewById(R.id.deliver_station_desc);
                TextView maintainStation = (TextView) view.findViewById(R.id.maintain_station_desc);
                LinearLayout liCall = (LinearLayout) view.findViewById(R.id.li_call);


                lineName.setText(driverLine.getLine().getName());
                distributionCenterName.setText(driverLine.getDistribution_center().getName());
                CarryingReceiptResponse.DistributionCenterLineEntity centerLine = driverLine.getDistribution_center_line();
                // Without a distribution-center line, the track, status and description keep their
                // layout defaults.
                if (centerLine != null) {
                    int receiptStatus = centerLine.getStatusCode();
                    // Each line status gets its own track progress: STOP sits at 0.0 with no call
                    // button, PICKING at 0.05 in blue, CLOSE at 0.95 in red, and DISPATCH is
                    // computed from the trip.
                    if (DeliveryLineStatus.STOP.getStatus() == receiptStatus) {

                        deliveryTrackView.setProgressPercentage(0.0);
                        status.setText(DeliveryLineStatus.STOP.getStatus_desc());
                        status.setBackgroundResource(R.drawable.shape_delivery_gray);
                        deliverStation.setVisibility(View.VISIBLE);
                        deliverStation.setText("当前线路暂未开始今天的派送");
                        liCall.setVisibility(View.GONE);

                    } else if (DeliveryLineStatus.PICKING.getStatus() == receiptStatus) {

                        deliveryTrackView.setProgressPercentage(0.05);
                        deliveryTrackView.setProgressColor(getResources().getColor(R.color.blue_main));
                        status.setBackgroundResource(R.drawable.shape_delivery_blue);
                        status.setText(DeliveryLineStatus.PICKING.getStatus_desc());
                        deliverStation.setVisibility(View.VISIBLE);
                        String desc = "师傅正在集散处分检货物";
                        deliverStation.setText(desc);
                        liCall.setVisibility(View.VISIBLE);
                    } else if (DeliveryLineStatus.CLOSE.getStatus() == receiptStatus) {

                        deliveryTrackView.setProgressPercentage(0.95);
                        deliveryTrackView.setProgressColor(getResources().getColor(R.color.red_main));
                        status.setBackgroundResource(R.drawable.shape_delivery_red);
                        status.setText(DeliveryLineStatus.CLOSE.getStatus_desc());
                        deliverStation.setVisibility(View.VISIBLE);
                        String desc = "师傅正在返回集散处";
                        deliverStation.setText(desc);
                        liCall.setVisibility(View.VISIBLE);

                    } else if (DeliveryLineStatus.DISPATCH.getStatus() == receiptStatus) {
                        CarryingReceiptResponse.TripEntity deliveryTrip = driverLine.getTrip();
                        if (deliveryTrip != null) {
                            int finishedReceipt = deliveryTrip.getTotalReceivedReceipt()
                                    + deliveryTrip.getTotalRefundReceipt() + deliveryTrip.getTotalRetryReceipt();
                            // Received, refunded and retried receipts count as finished, and a
                            // trip with no receipts counts as 0. For example, 2 finished out of 10
                            // gives 0.2, which maps to 0.2 * 0.9 + 0.05 = 0.23. A fully finished
                            // trip reaches 0.95, matching CLOSE.
                            double percentage = deliveryTrip.getTotalReceipt() > 0
                                    ? (double) finishedReceipt / (double) deliveryTrip.getTotalReceipt() : 0.0;
                            // map the trip progress into the 5%..95% range of the track
                            percentage = (percentage * 0.9 + 0.05);
                            deliveryTrackView.setProgressPercentage(percentage);
                            // Comparing against the literal means a null onRoad value falls into
                            // the dispatch branch without an error.
                            if ("yes".equals(deliveryTrip.getOnRoad())) {

                                deliveryTrackView.setProgressColor(getResources().getColor(R.color.orange_main));
                                status.setText(DeliveryLineStatus.ONROAD.getStatus_desc());
                                status.setBackgroundResource(R.drawable.shape_delivery_orange);
                                // The text is the prefix, the from station, the midfix and the to
                                // station, in that order. Each span starts where the preceding
                                // pieces end, so a missing station leaves an empty segment and a
                                // zero-length span.
                                StringBuilder processBuilder = new StringBuilder();
                                String prefix = "师傅离开";
                                CarryingReceiptResponse.TripFromStation fromStation = driverLine.getTrip_from_station();
                                StringBuilder preStationBuilder = new StringBuilder();
                                if (fromStation != null) {
                                    preStationBuilder.append(fromStation.getStationsName());
                                    preStationBuilder.append("(");
                                    preStationBuilder.append(fromStation.getSerialNumber());
                                    preStationBuilder.append(")");
                                }

                                String midfix = "前往";

                                CarryingReceiptResponse.TripToStation toStation = driverLine.getTrip_to_station();
                                StringBuilder postStationBuilder = new StringBuilder();
                                if (toStation != null) {
                                    postStationBuilder.append(toStation.getStationsName());
                                    postStationBuilder.append("(");
                                    postStationBuilder.append(toStation.getSerialNumber());
                                    postStationBuilder.append(")");
                                }
                                processBuilder.append(prefix);
                                processBuilder.append(preStationBuilder);
                                processBuilder.append(midfix);
                                processBuilder.append(postStationBuilder);
                                SpannableString spannableString = new SpannableString(processBuilder);
                                spannableString.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.readable_blue_text_style), prefix.length(), prefix.length() + preStationBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.readable_blue_text_style), prefix.length() + preStationBuilder.length() + midfix.length(), prefix.length() + preStationBuilder.length() + midfix.length() + postStationBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                deliverStation.setText(spannableString);
                                liCall.setVisibility(View.VISIBLE);

                            } else {
                                deliveryTrackView.setProgressColor(getResources().getColor(R.color.green_main));
                                status.setText(DeliveryLineStatus.DISPATCH.getStatus_desc());
                                status.setBackgroundResource(R.drawable.shape_delivery_green);
                                CarryingReceiptResponse.LineStationEntity stationEntity = driverLine.getLine_station();
                                CarryingReceiptResponse.TripCurrentStationEntity currentStation = driverLine.getTrip_current_station();
                                // Without a current station, the description and the call button
                                // keep their layout defaults on this card.
                                if (currentStation != null) {
                                    StringBuilder deliverDescBuilder = new StringBuilder();
                                    String prefix = "师傅正在";
                                    StringBuilder stationBuilder = new StringBuilder();

                                    stationBuilder.append(currentStation.getStationsName());
                                    stationBuilder.append("(");
                                    stationBuilder.append(currentStation.getSerialNumber());
                                    stationBuilder.append(")");
                                    deliverDescBuilder.append(prefix);
                                    deliverDescBuilder.append(stationBuilder);
                                    String postfix = "派件";
                                    deliverDescBuilder.append(postfix);
                                    SpannableString spannableString = new SpannableString(deliverDescBuilder);
                                    // Only the station name and serial number are highlighted. The
                                    // span starts right after the prefix and covers the station
                                    // builder's length.
                                    spannableString.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.readable_blue_text_style), prefix.length(), prefix.length() + stationBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    deliverStation.setText(spannableString);
                                    liCall.setVisibility(View.VISIBLE);

                                }

                            }
                        }
                    }
                }
                CarryingReceiptResponse.DriverEntity driver = driverLine.getDriver();
                // A line without a driver shows placeholder text and a blank plate number.
                if (driver == null) {
                    driverName.setText("还未分配司机");
                    carNumber.setText("");
                } else {
                    driverName.setText(driver.getRealname());
                    carNumber.setText(driver.getPlate_number());

                }
                CarryingReceiptResponse.LineStationEntity lineStation = driverLine.getLine_station();

                if (lineStation != null) {
                    StringBuilder maintainDescBuilder = new StringBuilder();
                    String prefix = "您所在站:  ";
                    StringBuilder stationBuilder = new StringBuilder();
                    stationBuilder.append(lineStation.getName());

                    CarryingReceiptResponse.LineStationEntity.PivotEntity pivot = lineStation.getPivot();
                    // The serial number is added in brackets only when a pivot is present, and the
                    // highlight then covers it as well.
                    if (pivot != null) {
                        stationBuilder.append("(");
                        stationBuilder.append(pivot.getSerial_number());
                        stationBuilder.append(")");
                    }
                    maintainDescBuilder.append(prefix);
                    maintainDescBuilder.append(stationBuilder);
                    SpannableString spannableString = new SpannableString(maintainDescBuilder);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity().getApplicationContext(), R.style.readable_blue_text_style), prefix.length(), prefix.length() + stationBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    maintainStation.setText(spannableString);
                }
                // A measure spec of 0 means UNSPECIFIED in both directions, so the measured height
                // is the card's natural height.
                view.measure(0, 0);
                int height = view.getMeasuredHeight();

                // The tallest card wins, so every page fits in the shared pager height.
                if (height > mTrackViewHeight) {

                    mTrackViewHeight = height;
                }
                mTrackViews.add(view);
            }
            // The empty pass makes the pager drop all its current pages. The pass with the new
            // lines then adds pages taken from the rebuilt mTrackViews.
            mTrackPagerAdapter.setData(null);
            vpDeliveryTrack.setAdapter(mTrackPagerAdapter);
            mTrackPagerAdapter.setData(driverLines);
            vpDeliveryTrack.setAdapter(mTrackPagerAdapter);
            // A ViewPager does not size itself to its pages, so its height is set explicitly to
            // the tallest card.
            vpDeliveryTrack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTrackViewHeight));

            int currentPositon = 0;
            // Uses the same clamp as setData: an index past the end of the new list falls back to
            // page 0.
            if (mCurrentPageIndex > driverLines.size() - 1) {

                currentPositon = 0;
            } else {

                currentPositon = mCurrentPageIndex;
            }
            vpDeliveryTrack.setCurrentItem(currentPositon);
            // Shows the receipts of the restored page. setData later sets the list again for
            // mCurrentListPage.
            List<CarryingReceiptResponse.TripDeliveryReceiptsEntity> tripDeliveryReceiptsEntityList = driverLines.get(currentPositon).getTrip_delivery_receipts();
            if (tripDeliveryReceiptsEntityList != null && tripDeliveryReceiptsEntityList.size() > 0) {
                lvReceiptList.setVisibility(View.VISIBLE);
                tvNoReceipts.setVisibility(View.GONE);
                lvReceiptList.setAdapter(adapter);
                adapter.setData(tripDeliveryReceiptsEntityList);
                DisplayUtils.setListViewHeightBasedOnChildren(lvReceiptList);
            } else {

                lvReceiptList.setVisibility(View.GONE);
                tvNoReceipts.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.li_sorting_sheet)
    public void sortingSheet(View view){
        // Opens the ready-receipts screen without any extras.
        Intent intent = new Intent(getContext(),ReadyReceiptsActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.li_express_history)
    public void historySheet(View view){
        // Opens the receipt-history screen without any extras.
        Intent intent = new Intent(getContext(),HistoryReceiptsActivity.class);
        startActivity(intent);
    }

    @OnItemClick(R.id.lv_receipt_list)
    public void clickItem(int i){
        // The clicked position is used directly as the adapter index. The receipt and order
        // numbers go to the detail screen as extras.
        CarryingReceiptResponse.TripDeliveryReceiptsEntity item = adapter.getItem(i);
        Intent intent = new Intent(getContext(),ReceiptsDetailActivity.class);
        intent.putExtra("receipt_no",item.getReceiptNo());
        intent.putExtra("order_no",item.getOrderNo());
        startActivity(intent);
    }



    /**
     * The page count comes from this adapter's copy of the lines, but the pages themselves come
     * from mTrackViews by position. Both must therefore have the same length, and
     * constructViewListByDriverLineList ensures this before setData runs.
     */
    private class DeliveryTrackPagerAdapter extends PagerAdapter {
        private final List<CarryingReceiptResponse.DriverLineEntity> data = new ArrayList<>();

        /**
         * Copies the list into the adapter's own list, and null just empties it.
         * notifyDataSetChanged only updates the count, so callers set the adapter again.
         */
        private void setData(List<CarryingReceiptResponse.DriverLineEntity> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Each page object is the card view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                // Removing the view here lets the same card instance be added again later, because
                // a view can have only one parent.
                container.removeView(view);
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached card is reused rather than inflated again, so it must not still be
            // attached to another parent.
            container.addView(mTrackViews.get(position));
            return mTrackViews.get(position);
        }
    }

    /**
     * 显示加载数据
     */
    private void isLoad(boolean isload,boolean isLoading) {
        // The overlay is shown with the spinner for (true, true) and with the empty message for
        // (true, false). It is hidden for false, whatever the second flag is, and the inner
        // layouts then keep their visibility.
        if (isload) {
            liEmptyView.setVisibility(View.VISIBLE);
            if (isLoading) {
                liLoading.setVisibility(View.VISIBLE);
                liEmpty.setVisibility(View.GONE);
            }else {
                liLoading.setVisibility(View.GONE);
                liEmpty.setVisibility(View.VISIBLE);
            }
        }else {
            liEmptyView.setVisibility(View.GONE);
        }
    }




}
