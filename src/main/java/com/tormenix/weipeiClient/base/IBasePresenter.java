/*
 * Empty marker interface with no methods, so any class can implement it.
 */
package com.tormenix.weipeiclient.base;

public interface IBasePresenter {
}
