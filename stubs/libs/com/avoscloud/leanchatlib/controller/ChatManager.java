// Stand-in for the chat library's manager: the logged-in user's client over the in-process chat store.
package com.avoscloud.leanchatlib.controller;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.utils.LeanChatLibCache;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

public class ChatManager {
    private static final ChatManager sInstance = new ChatManager();

    private String mSelfId;
    private AVIMClient mImClient;

    public static ChatManager getInstance() {
        return sInstance;
    }

    /**
     * 收到的消息以 ImTypeMessageEvent 发到 EventBus
     */
    public void init(Context context) {
        LeanChatLibCache.setPackageName(context.getPackageName());
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client == mImClient) {
                    EventBus.getDefault().post(new ImTypeMessageEvent(message, conversation));
                }
            }
        });
    }

    public void setupManagerWithUserId(String userId) {
        mSelfId = userId;
    }

    public String getSelfId() {
        return mSelfId;
    }

    public AVIMClient getImClient() {
        return mImClient;
    }

    public void openClient(final AVIMClientCallback callback) {
        AVIMClient.getInstance(mSelfId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (e == null) {
                    mImClient = client;
                    LeanchatClientEventHandler.getInstance().setConnect(true);
                }
                if (callback != null) {
                    callback.done(client, e);
                }
            }
        });
    }

    public void getClientStatus(AVIMClientStatusCallback callback) {
        client().getClientStatus(callback);
    }

    /**
     * 关闭连接并清除当前用户
     */
    public void closeWithCallback(final AVIMClientCallback callback) {
        AVIMClient client = client();
        mImClient = null;
        mSelfId = null;
        LeanchatClientEventHandler.getInstance().setConnect(false);
        client.close(callback);
    }

    /**
     * 取得与 memberId 的单聊会话，没有时创建
     */
    public void fetchConversationWithUserId(String memberId, final AVIMConversationCreatedCallback callback) {
        client().createConversation(Arrays.asList(memberId), callback);
    }

    private AVIMClient client() {
        return mImClient != null ? mImClient : AVIMClient.getInstance(mSelfId == null ? "" : mSelfId);
    }
}
