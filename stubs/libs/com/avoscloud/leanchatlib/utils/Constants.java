// Stand-in for the chat library's intent keys.
package com.avoscloud.leanchatlib.utils;

public class Constants {
    public static final String MEMBER_ID = "member_id";
}
