// Stand-in for the chat library's custom message types (value of the message attribute "type").
package com.avoscloud.leanchatlib.utils;

public enum CustomMessageType {
    LOCAL_PHONE(1);

    private final int type;

    CustomMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
