// Stand-in for a LeanCloud instant message: its content and sender.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private String content;
    private String from;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }
}
