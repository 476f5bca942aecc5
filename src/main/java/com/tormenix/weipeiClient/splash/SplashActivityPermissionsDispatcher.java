/*
 * Gates setUpdate behind the two external-storage permissions. setUpdateWithCheck calls it at once
 * when both are held; otherwise it stores a pending request and asks the system. SplashActivity
 * forwards permission results to onRequestPermissionsResult, which resumes the pending call on
 * grant or routes to the activity's denial handlers. The single static pending slot holds the
 * activity weakly and is cleared after each result for this request code.
 */
package com.tormenix.weipeiclient.splash;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SETUPDATE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request code that identifies this permission request in onRequestPermissionsResult; other
     * codes are ignored.
     */
    private static final int REQUEST_SETUPDATE = 0;
    /**
     * Holds one pending request at a time, so a second setUpdateWithCheck before the result
     * replaces the first.
     */
    private static GrantableRequest PENDING_SETUPDATE;

    private SplashActivityPermissionsDispatcher() {
    }

    /**
     * 已有权限则直接调用 setUpdate，否则先请求权限
     */
    static void setUpdateWithCheck(SplashActivity target, String upgradeLog) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPDATE)) {
            target.setUpdate(upgradeLog);
        } else {
            PENDING_SETUPDATE = new SetUpdatePermissionRequest(target, upgradeLog);
            ActivityCompat.requestPermissions(target, PERMISSION_SETUPDATE, REQUEST_SETUPDATE);
        }
    }

    /**
     * 此方法里面其实是针对回调的处理
     * 授权后调用： PENDING_SETUPDATE.grant();
     * 拒绝且不再询问 ：  target.onNeverAsk();
     * 授权拒绝 ： target.showDenied();
     */
    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SETUPDATE:
                // Succeeds only when every requested permission was granted; grant then runs
                // setUpdate with the saved upgrade log.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SETUPDATE != null) {
                        PENDING_SETUPDATE.grant();
                    }
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPDATE)) {
                    target.onNeverAsk();
                }
                else {
                    target.showDenied();
                }
                // Cleared after every outcome, so a later result cannot replay an old request.
                PENDING_SETUPDATE = null;
                break;
            default:
                break;
        }
    }

    /**
     * 保存等待授权的 setUpdate 调用及其参数
     */
    private static final class SetUpdatePermissionRequest implements GrantableRequest {
        /**
         * Held weakly so the pending request does not keep a destroyed activity alive; each
         * callback does nothing once it has been collected.
         */
        private final WeakReference<SplashActivity> weakTarget;
        private final String upgradeLog ;

        private SetUpdatePermissionRequest(SplashActivity target, String upgradeLog) {
            this.weakTarget = new WeakReference<>(target);
            this.upgradeLog = upgradeLog;
        }

        @Override
        public void proceed() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_SETUPDATE, REQUEST_SETUPDATE);
            }
        }

        @Override
        public void cancel() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDenied();
            }
        }

        @Override
        public void grant() {
            SplashActivity target = this.weakTarget.get();
            if(target != null) {
                target.setUpdate(upgradeLog);
            }
        }
    }
}
