// Stand-in for the LeanCloud message manager: hands incoming messages to the one registered handler.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    private static AVIMMessageHandler sHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        sHandler = handler;
    }

    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        if (sHandler != null) {
            sHandler.onMessage(message, conversation, client);
        }
    }
}
