// Stand-in for the LeanCloud instant-messaging client: clients and conversations live in an in-process store.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    public enum AVIMClientStatus {
        AVIMClientStatusNone, AVIMClientStatusOpened, AVIMClientStatusPaused
    }

    private static final Map<String, AVIMClient> sClients = new HashMap<String, AVIMClient>();
    private static final Map<String, List<String>> sMembers = new HashMap<String, List<String>>();
    private static final Map<String, List<AVIMMessage>> sMessages = new HashMap<String, List<AVIMMessage>>();

    private final String mClientId;
    private AVIMClientStatus mStatus = AVIMClientStatus.AVIMClientStatusNone;

    private AVIMClient(String clientId) {
        mClientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = sClients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            sClients.put(clientId, client);
        }
        return client;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Opens at once with no network and never reports an error, unlike LeanCloud, which connects
     * to its server and can fail.
     */
    public void open(final AVIMClientCallback callback) {
        mStatus = AVIMClientStatus.AVIMClientStatusOpened;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        mStatus = AVIMClientStatus.AVIMClientStatusNone;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public void getClientStatus(final AVIMClientStatusCallback callback) {
        final AVIMClientStatus status = mStatus;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(status);
            }
        });
    }

    /**
     * 同一组成员只有一个会话，已存在时返回它
     */
    public void createConversation(List<String> members, final AVIMConversationCreatedCallback callback) {
        final AVIMConversation conversation;
        final AVIMException error;
        if (mStatus != AVIMClientStatus.AVIMClientStatusOpened) {
            conversation = null;
            error = new AVIMException(1, "client not opened");
        } else {
            List<String> all = new ArrayList<String>(members);
            if (!all.contains(mClientId)) {
                all.add(mClientId);
            }
            conversation = conversationFor(this, all);
            error = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, error);
            }
        });
    }

    private static synchronized AVIMConversation conversationFor(AVIMClient client, List<String> members) {
        for (Map.Entry<String, List<String>> entry : sMembers.entrySet()) {
            if (new HashSet<String>(entry.getValue()).equals(new HashSet<String>(members))) {
                return new AVIMConversation(client, entry.getKey(), entry.getValue(), sMessages.get(entry.getKey()));
            }
        }
        // Ids here count the stored conversations, so the first is conversation-1, unlike the ids
        // that the LeanCloud server assigns.
        String id = "conversation-" + (sMembers.size() + 1);
        sMembers.put(id, members);
        sMessages.put(id, new ArrayList<AVIMMessage>());
        return new AVIMConversation(client, id, members, sMessages.get(id));
    }

    /**
     * 本客户端参与的会话
     */
    public List<AVIMConversation> getConversations() {
        List<AVIMConversation> conversations = new ArrayList<AVIMConversation>();
        synchronized (AVIMClient.class) {
            for (Map.Entry<String, List<String>> entry : sMembers.entrySet()) {
                if (entry.getValue().contains(mClientId)) {
                    conversations.add(new AVIMConversation(this, entry.getKey(), entry.getValue(), sMessages.get(entry.getKey())));
                }
            }
        }
        return conversations;
    }

    boolean isOpened() {
        return mStatus == AVIMClientStatus.AVIMClientStatusOpened;
    }

    /**
     * 把消息交给会话中其他已登录成员的消息处理器
     */
    static synchronized void deliver(AVIMConversation conversation, AVIMMessage message) {
        for (String member : conversation.getMembers()) {
            AVIMClient client = sClients.get(member);
            if (!member.equals(message.getFrom()) && client != null && client.isOpened()) {
                // Delivery here is a direct in-process call to the registered handler for each
                // other opened member, whereas LeanCloud routes messages through its server.
                AVIMMessageManager.dispatch(message, new AVIMConversation(client, conversation.getConversationId(),
                        conversation.getMembers(), sMessages.get(conversation.getConversationId())), client);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
