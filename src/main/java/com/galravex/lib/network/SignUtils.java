/*
 * Produces request-signing headers and the helpers used for them. xSign copies the caller's params
 * into a key-sorted map and adds appid, algorithm, nonce and timestamp entries. It then joins
 * method, url, every sorted key=value pair, body and "key=" plus the app key with newlines. md5
 * hashes that text into 32 hex digits, which is stored as x-996sdk-sign.
 */
package com.galravex.lib.network;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.constant.DeviceInfoConstant;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SignUtils {

	public static String StringJoin(String sep, Iterable<? extends CharSequence> strings) {

		StringBuilder sb = new StringBuilder();
		for (CharSequence c : strings) {
			sb.append(c);
			sb.append(sep);
		}
		// Every element is followed by sep, so the final sep is cut off. With no elements sb is
		// empty and the end index goes negative, which makes substring throw.
		return sb.substring(0, sb.length() - sep.length());
	}

	public static String StringJoin(String sep, CharSequence... strings) {

		StringBuilder sb = new StringBuilder();
		for (CharSequence c : strings) {
			sb.append(c);
			sb.append(sep);
		}
		return sb.toString().substring(0, sb.length() - sep.length());
	}

	public static String md5(String string) {

		return md5(string.getBytes());
	}

	public static String md5(byte[] data) {

		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			// BigInteger drops leading zeros, so 32 zeros are prepended and only the last 32 chars
			// are kept. A digest whose first byte is 0x0a gives 31 hex digits, which are padded
			// back to 32.
			String tmp = "00000000000000000000000000000000";
			tmp += new BigInteger(1, digest.digest()).toString(16);
			tmp = tmp.substring(tmp.length() - 32);
			result = tmp;
		} catch (NoSuchAlgorithmException ignored) {
		}
		return result;
	}

	/**
	 * 获取签名相关的一些参数
	 */
	public static Map<String, String> xSign(String appid, String method, String url, String body, Map<String, String> params) {

		// 获取参数
		Map<String, String> result = new TreeMap<>(params);
		result.put("x-996sdk-appid", appid);
		result.put("x-996sdk-algo", "MD5");
		// The nonce UUID uses the device ID's hash as its high bits and the current millis as its
		// low bits.
		result.put("x-996sdk-nonce", new UUID(DeviceInfoConstant.INSTANCE.getID().hashCode(), System.currentTimeMillis()).toString());
		result.put("x-996sdk-timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// 获取key
		InitParameter initParameter = GMSDKUtil.getInitParameter(appid);
		String key = initParameter != null ? initParameter.getAppKey() : "";

		// 定义数组
		List<String> items = new ArrayList<>();
		items.add(method);
		items.add(url);
		// TreeMap iterates keys in ascending order, so caller params and the x-996sdk-* entries
		// always enter the signed text in the same order.
		for (Map.Entry<String, String> entry : result.entrySet()) {
			items.add(entry.getKey() + "=" + entry.getValue());
		}
		items.add(body);
		items.add("key=" + key);
		String sign = md5(SignUtils.StringJoin("\n", items));
		// 签名
		result.put("x-996sdk-sign", sign);
		return result;
	}

}
