// Stand-in for a LeanCloud text message with custom attributes.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.Map;

public class AVIMTextMessage extends AVIMMessage {
    private Map<String, Object> attrs;

    public String getText() {
        return getContent();
    }

    public void setText(String text) {
        setContent(text);
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
