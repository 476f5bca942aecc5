/*
 * Android service that does no work; onBind returns null, so binding hands callers no interface.
 */
package com.tormenix.weipeiclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 主界面绑定的服务
 */
public class CheckApplicationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
