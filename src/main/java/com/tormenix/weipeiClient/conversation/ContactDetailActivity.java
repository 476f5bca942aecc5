/*
 * Loads one user's details by id and role from the service and fills avatar, name, shop and number
 * on a contact card. The id and role come from intent extras, read at creation and again in
 * onNewIntent, and each read starts a new request. The loaded UserInfo is kept for the call and
 * send-message buttons, which depend on it. An expired client token refreshes the token and
 * repeats the request.
 */
package com.tormenix.weipeiclient.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormenix.weipeiClient.Domain.UserInfo;
import com.tormenix.weipeiClient.api.ControllerListener;
import com.tormenix.weipeiClient.response.UserInfoResponse;
import com.tormenix.weipeiClient.response.token.GetTokenResponse;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.RefreshTokenListener;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * 联系人名片：头像、姓名、店铺、电话，可以打电话或发消息
 */
public class ContactDetailActivity extends BaseActivity {

    /**
     * Both default to 0 when the extras are absent.
     */
    private int userId;
    private int userRole;
    /**
     * Null until the first successful load; replaced by each later response.
     */
    private UserInfo userInfo;

    private CircleImageView ciAvatar;
    private TextView tvContactName;
    private TextView tvShopName;
    private TextView tvContactNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        ciAvatar = (CircleImageView) findViewById(R.id.ci_avatar);
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvContactNumber = (TextView) findViewById(R.id.tv_contact_number);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.li_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the login user and userInfo, which is still null if tapped before loading
                // finishes.
                requestCallUser(WeipeiCache.getsLoginUser().getUser(), userInfo);
            }
        });
        findViewById(R.id.tv_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded user or uuid the tap does nothing; the uuid is the member id
                // given to the chat screen.
                if (userInfo != null && StringUtils.isNotEmpty(userInfo.getUuid())) {
                    Intent intent = new Intent(ContactDetailActivity.this, AVChatActivity.class);
                    intent.putExtra(Constants.MEMBER_ID, userInfo.getUuid());
                    startActivity(intent);
                }
            }
        });
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent for any later reads.
        setIntent(intent);
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        userId = intent.getIntExtra("user_id", 0);
        userRole = intent.getIntExtra("user_role", 0);
        // The id and role fields must be stored before requesting, because the request reads them.
        requestUserInfo();
    }

    private void requestUserInfo() {
        // Shown on each request, including the repeat after a token refresh.
        showLoadingDialog();
        repairShopClientServiceAdapter.requestGetUserInfo(WeipeiCache.getsLoginUser().getToken(), userId, userRole,
                new ControllerListener<UserInfoResponse>() {
                    @Override
                    public void succeed(UserInfoResponse response) {
                        // Responses arriving after the screen began finishing are ignored, so no
                        // views of a closing activity are touched.
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                            userInfo = response.getUser();
                            if (userInfo != null) {
                                tvContactName.setText(userInfo.getRealName());
                                tvContactNumber.setText(userInfo.getMobile());
                                // A user without a merchant leaves the shop name as it was, which
                                // after onNewIntent can be the previous contact's shop.
                                if (userInfo.getMerchant() != null) {
                                    tvShopName.setText(userInfo.getMerchant().getName());
                                }
                                // The avatar loads only for a non-empty URL; otherwise the current
                                // image stays.
                                if (StringUtils.isNotEmpty(userInfo.getAvatarUrl())) {
                                    ImageLoader.getInstance().displayImage(userInfo.getAvatarUrl(), ciAvatar, mDisplayImageOptions);
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(int code, String message, UserInfoResponse response) {
                        if (!isFinishing()) {
                            showMessageByToast(message);
                        }
                    }

                    @Override
                    public void occurException(Throwable throwable) {
                        if (!isFinishing()) {
                            // An exception carries no server message, so null is passed.
                            showMessageByToast(null);
                        }
                    }

                    @Override
                    public void accessTokenExpire(UserInfoResponse response) {
                    }

                    @Override
                    public void clientTokenExpire(UserInfoResponse response) {
                        // On success the listener repeats the whole request with the same id and
                        // role.
                        refreshToken(new RefreshTokenListener(ContactDetailActivity.this) {
                            @Override
                            public void refreshTokenSucceed(GetTokenResponse response) {
                                requestUserInfo();
                            }
                        });
                    }
                });
    }
}
