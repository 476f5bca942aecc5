// Stand-in for the chat library's connection state holder.
package com.avoscloud.leanchatlib.controller;

public class LeanchatClientEventHandler {
    private static final LeanchatClientEventHandler sInstance = new LeanchatClientEventHandler();
    private volatile boolean mConnect;

    public static LeanchatClientEventHandler getInstance() {
        return sInstance;
    }

    public boolean isConnect() {
        return mConnect;
    }

    /**
     * Only ChatManager's open and close set this; leanchatlib updates it from the SDK's connection
     * paused and resumed events.
     */
    void setConnect(boolean connect) {
        mConnect = connect;
    }
}
