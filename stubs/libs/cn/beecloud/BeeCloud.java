// Stand-in for the BeeCloud payment SDK setup: there is no account to set up here.
package cn.beecloud;

public class BeeCloud {

    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
