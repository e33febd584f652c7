package com.tellerel.sdk2.beans;

/**
 * 手机区号: 国家或地区名与区号
 */
public class PhoneCode {
    public String name;
    public String code;
}
