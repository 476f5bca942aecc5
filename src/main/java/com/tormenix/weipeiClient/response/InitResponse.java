/*
 * Deserializes the start-up reply: attribute groups with their sub-attributes, upgrade
 * information, the user agreement's title and url, evaluation lists grouped by type, and one
 * Activities entry. Gson fills each nested class from its keyed fields. Only UpgradeInfo holds
 * local state: a currentVersion that the caller sets before asking isNeedToUpdate.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.Activities;

import java.util.List;

public class InitResponse extends WeipeiResponse {
    @SerializedName("attributes")
    private List<Attributes> attributes;
    @SerializedName("upgrade_info")
    private UpgradeInfo upgradeInfo;
    @SerializedName("user_agreement")
    private UserAgreement userAgreement;
    @SerializedName("evaluation_list")
    private List<EvaluationList> evaluationList;
    @SerializedName("activity")
    private Activities activity;

    public List<Attributes> getAttributes() {
        return attributes;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public UserAgreement getUserAgreement() {
        return userAgreement;
    }

    public List<EvaluationList> getEvaluationList() {
        return evaluationList;
    }

    public Activities getActivity() {
        return activity;
    }

    /**
     * attribute_id identifies the group, and attribute_sub lists its children, each with its own
     * id and name.
     */
    public static class Attributes {
        @SerializedName("attribute_id")
        private int attributeId;
        @SerializedName("attribute_sub")
        private List<AttributeSub> attributeSub;

        public int getAttribute_id() {
            return attributeId;
        }

        public List<AttributeSub> getAttribute_sub() {
            return attributeSub;
        }
    }

    public static class AttributeSub {
        @SerializedName("attribute_id")
        private int attributeId;
        @SerializedName("attribute_name")
        private String attributeName;

        public int getAttribute_id() {
            return attributeId;
        }

        public String getAttribute_name() {
            return attributeName;
        }
    }

    /**
     * This groups Evaluation entries under an int type. Each entry carries only a classify code.
     */
    public static class EvaluationList {
        @SerializedName("type")
        private int type;
        @SerializedName("list")
        private List<Evaluation> list;

        public int getType() {
            return type;
        }

        public List<Evaluation> getList() {
            return list;
        }
    }

    public static class Evaluation {
        @SerializedName("classify")
        private int classify;

        public int getClassify() {
            return classify;
        }
    }

    public static class UpgradeInfo {
        @SerializedName("latest")
        private int latest;
        @SerializedName("upgrade")
        private int upgrade;
        @SerializedName("upgrade_log")
        private String upgradeLog;
        @SerializedName("url")
        private String url;
        private int currentVersion;

        public int getLatest() {
            return latest;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public String getUpgradeLog() {
            return upgradeLog;
        }

        public String getUrl() {
            return url;
        }

        public void setCurrentVersion(int currentVersion) {
            this.currentVersion = currentVersion;
        }

        /**
         * Returns true only when latest is strictly greater than currentVersion. For example,
         * latest 12 with currentVersion 10 gives true, and equal values give false. If
         * setCurrentVersion was never called, currentVersion is 0, so any positive latest reports
         * an update.
         */
        public boolean isNeedToUpdate() {
            return latest > currentVersion;
        }
    }

    public static class UserAgreement {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
