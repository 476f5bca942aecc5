// Stand-in for the chat library's EventBus event for a message received by the logged-in user.
package com.avoscloud.leanchatlib.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

public class ImTypeMessageEvent {
    public AVIMMessage message;
    public AVIMConversation conversation;

    public ImTypeMessageEvent(AVIMMessage message, AVIMConversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }
}
