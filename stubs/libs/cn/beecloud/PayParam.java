// Stand-in for the BeeCloud WeChat payment parameters read from a web page.
package cn.beecloud;

public class PayParam {
    private String appid;

    public String getAppid() {
        return appid;
    }
}
