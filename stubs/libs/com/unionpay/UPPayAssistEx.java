// Stand-in for the UnionPay plugin helper: the plugin cannot be installed here.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
