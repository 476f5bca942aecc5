/*
 * On process start, initializes Preference, the database helper, the image loader and the chat
 * manager, then registers a lifecycle observer that posts ForegroundEvent when the app returns
 * from the background. Its public methods are called from other code to set the chat user id, open
 * the chat client, notify another user of a local call, and clear the contact table when a
 * different user logs in. Preference is initialized in onCreate before any of these, which
 * checkToUpdateContactTable relies on when reading the stored owner.
 */
package com.tormenix.weipeiclient.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.utils.CustomMessageType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weipei.library.utils.Logger;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiClient.response.LoginResponse;
import com.tormenix.weipeiclient.db.DatabaseHelper;
import com.tormenix.weipeiclient.event.ForegroundEvent;
import com.tormenix.weipeiclient.utils.WeipeiCache;

import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 初始化Preference、数据库、ImageLoader和对话服务
 */
public class RepairShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preference.init(this);
        DatabaseHelper.init(this);
        initImageLoader();
        ChatManager.getInstance().init(this);
        // Registered at the end of onCreate, before any activity starts, so the count includes the
        // first activity.
        registerActivityLifecycleCallbacks(new ForegroundObserver());
    }

    /**
     * 所有Activity都停止后（应用退到后台），再有Activity启动时发送ForegroundEvent
     */
    private static class ForegroundObserver implements ActivityLifecycleCallbacks {
        /**
         * Number of activities started and not yet stopped.
         */
        private int mStartedCount;
        /**
         * Set only when the last activity stops for a real move to the background; false at
         * launch, so the first start posts nothing.
         */
        private boolean mIsInBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old count, so the event fires only when going from
            // zero to one started activity after a background period. Example: the last activity
            // stops (count 1 to 0, flag true), then one starts (old count 0), which posts the
            // event and clears the flag.
            if (mStartedCount++ == 0 && mIsInBackground) {
                mIsInBackground = false;
                EventBus.getDefault().post(new ForegroundEvent());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A stop caused by a configuration change such as rotation brings the count to zero
            // without setting the flag, so the recreated activity's start posts no event.
            if (--mStartedCount == 0 && !activity.isChangingConfigurations()) {
                mIsInBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void initImageLoader() {
        // Priority NORM_PRIORITY - 2 is 3; the memory cache keeps one size per image; disk cache
        // files are named by the MD5 of the URI; LIFO order serves the newest requests first, such
        // as rows just scrolled into view.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 对话服务使用用户的uuid
     */
    public void initChatManager(String uuid) {
        ChatManager.getInstance().setupManagerWithUserId(uuid);
    }

    /**
     * 连接对话服务
     */
    public void connectLeancloud() {
        ChatManager.getInstance().openClient(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                // The result is only logged whether or not e is set; nothing retries or reports it
                // to the caller.
                Logger.e("connectLeancloud() -- e is " + e);
            }
        });
    }

    /**
     * 拨打本地电话后通知对方：发送LOCAL_PHONE消息，title为自己的手机号
     */
    public void requestLocalCall(String uuid) {
        // Nothing is sent without a target uuid or a logged-in user, since the sender's mobile
        // comes from the login user.
        if (StringUtils.isEmpty(uuid) || WeipeiCache.getsLoginUser() == null) {
            return;
        }
        // Read before the asynchronous fetch, so the callback uses the mobile of the user logged
        // in at call time.
        final String mobile = WeipeiCache.getsLoginUser().getUser().getMobile();
        ChatManager.getInstance().fetchConversationWithUserId(uuid, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                // With no conversation returned, the notice is dropped without any report.
                if (conversation != null) {
                    // The message has no text; the receiver gets the LOCAL_PHONE type and the
                    // caller's mobile through its attributes.
                    AVIMTextMessage message = new AVIMTextMessage();
                    Map<String, Object> attrMap = new HashMap<String, Object>();
                    attrMap.put("type", CustomMessageType.LOCAL_PHONE.getType());
                    attrMap.put("title", mobile);
                    message.setAttrs(attrMap);
                    conversation.sendMessage(message, new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            Logger.e("requestLocalCall() -- e is " + e);
                        }
                    });
                }
            }
        });
    }

    /**
     * 联系人表属于登录的用户：换了用户时清空之前用户的联系人
     */
    public void checkToUpdateContactTable(LoginResponse loginResponse) {
        String uuid = loginResponse.getUser().getUuid();
        // A uuid different from the stored contact_owner means the table holds another user's
        // contacts.
        if (!StringUtils.equals(uuid, Preference.get("contact_owner"))) {
            // Deletion runs on a separate thread instead of the caller's; a SQLException is only
            // printed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        DatabaseHelper.instance().removeAllContacts();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // The new owner is recorded immediately, without waiting for the deletion thread to
            // finish.
            Preference.put("contact_owner", uuid);
        }
        // The sync flag is set on every call, whether or not the table was cleared.
        WeipeiCache.setIsSyncContactTable(true);
    }
}
