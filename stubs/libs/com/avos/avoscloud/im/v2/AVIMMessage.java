// Stand-in for a LeanCloud instant message: content, sender, conversation and time.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private String content;
    private String from;
    private String conversationId;
    private long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    void sent(String from, String conversationId) {
        this.from = from;
        this.conversationId = conversationId;
        this.timestamp = System.currentTimeMillis();
    }
}
