/*
 * Declares an empty public class with no fields or methods.
 */
package com.tormenix.weipeiclient.common;

public class BaseRecycleViewListAdapter{
}
