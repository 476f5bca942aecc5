/*
 * Requires one method that hands out an Android Context from a view type.
 */
package com.tormenix.weipeiclient.base;

import android.content.Context;

public interface IBaseView {

    Context getContext();
}
