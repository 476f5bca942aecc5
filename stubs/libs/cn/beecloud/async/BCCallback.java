// Stand-in for the BeeCloud SDK's result callback.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
