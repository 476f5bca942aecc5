// Stand-in for a LeanCloud conversation: a view of one stored conversation for one client; it keeps every message sent.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {
    private final AVIMClient mClient;
    private final String mConversationId;
    private final List<String> mMembers;
    private final List<AVIMMessage> mMessages;

    AVIMConversation(AVIMClient client, String conversationId, List<String> members, List<AVIMMessage> messages) {
        mClient = client;
        mConversationId = conversationId;
        mMembers = members;
        mMessages = messages;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(mMembers);
    }

    /**
     * 已发送的消息，按发送顺序
     */
    public List<AVIMMessage> getMessages() {
        synchronized (mMessages) {
            return new ArrayList<AVIMMessage>(mMessages);
        }
    }

    /**
     * Sending here only appends to the in-process list with no network, whereas LeanCloud sends
     * the message through its server.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        if (!mClient.isOpened()) {
            AVIMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(new AVIMException(1, "client not opened"));
                }
            });
            return;
        }
        synchronized (mMessages) {
            message.setFrom(mClient.getClientId());
            mMessages.add(message);
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
                AVIMClient.deliver(AVIMConversation.this, message);
            }
        });
    }
}
