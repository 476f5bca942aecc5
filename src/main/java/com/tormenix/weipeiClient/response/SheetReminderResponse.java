/*
 * Parses the "list" array into RemindersList items, each holding only a "content" string. The
 * outer list stays null when the key is missing, so callers check it before iterating.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SheetReminderResponse extends WeipeiResponse {
    @SerializedName("list")
    private List<RemindersList> list;

    public List<RemindersList> getList() {
        return list;
    }

    public static class RemindersList {
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }
}
