package com.tormenix.weipeiclient.activity;

/**
 * 操作结果封装：success：1  cancel：0  error：2
 */
public class PayResult {
    public int code; //1： success   0:cancel   2:error
    public String detail;
}
