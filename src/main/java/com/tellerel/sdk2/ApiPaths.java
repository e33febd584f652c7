package com.tellerel.sdk2;

/**
 * 接口路径(相对 HttpClientFactory.baseUrl)
 */
public class ApiPaths {
    public static String countryNumPath = "sms/country_num";
    public static String sendSmsPath = "sms/send";
}
