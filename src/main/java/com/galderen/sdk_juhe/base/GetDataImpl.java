/*
 * Sends login and payment requests over HTTP POST and turns the JSON replies into result beans.
 * login and pay go through doRequest, which opens an HttpURLConnection, writes the encrypted bean
 * and stores the connection in urlConn. parseIs2Str then reads the reply and disconnects that same
 * stored connection, so each doRequest must be followed by its own parseIs2Str before another
 * request starts. sendPostRequest and sendPostURL use the Apache client with form-encoded bodies
 * instead. All four request paths pass the URL through route, which swaps in the static server
 * when it is set.
 */
package com.galderen.sdk_juhe.base;

import android.content.Context;
import android.util.Log;

import com.galderen.sdk_juhe.bean.BaseBean;
import com.galderen.sdk_juhe.bean.LoginBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayBean;
import com.galderen.sdk_juhe.bean.PayResultParam;
import com.galderen.sdk_juhe.utils.EncryptInterceptor;
import com.galderen.sdk_juhe.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * post请求数据到服务器
 */

public class GetDataImpl {


    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * get an object.
     */
    private static GetDataImpl instance;

    /**
     * 服务器地址 scheme://host:port, 设置后替换请求地址中的服务器部分(为空时用代码中的地址)
     */
    public static String server;

    /**
     * Written by doRequest and disconnected in parseIs2Str's finally block; it lives on the shared
     * singleton, so a new doRequest replaces the connection of any earlier one.
     */
    HttpURLConnection urlConn = null;

    private GetDataImpl() {
    }

    /**
     * 将输入流读取为字符串,并关闭流和连接.
     */
    private String parseIs2Str(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        byte[] b = new byte[1024];
        try {
            // read returns -1 only at end of stream, so chunks of up to 1024 bytes are copied
            // until then; a null stream makes read throw NullPointerException, which is caught and
            // ends in the null return.
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            // toString decodes the collected bytes with the platform default charset.
            String string = bos.toString();
            return string;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                bos.close();
                // Disconnecting here ends the connection doRequest opened, so the reply cannot be
                // read a second time.
                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static GetDataImpl getInstance() {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Performs blocking network I/O and returns the raw reply text, or null when the request or
     * the read fails.
     */
    public String login(Context context, String urlPath, LoginBean loginBean) {
        InputStream is = doRequest(context, urlPath, loginBean);
        return parseIs2Str(is);
    }


    public LoginResultParam parseLoginResult(String result) throws JSONException {

        LoginResultParam data = null;
        final int INVALID_RESULT = -1;
        JSONObject json = new JSONObject(result);
        // code stays -1 when the key is absent or JSON null, so such replies always take the error
        // branch.
        int code = INVALID_RESULT;
        if (!json.isNull("code")) {
            code = json.optInt("code");
        }
        final int SUCCESS = 1;

        String msg = json.optString("message");

        JSONObject param = json.optJSONObject("data");
        // For example, code 1 with data holding username "u" and logintime "t" yields a bean whose
        // sign, token and extparam are empty strings from optString. A data object without
        // logintime makes getString throw JSONException to the caller. Code 0 prints the code and
        // message and returns null.
        if (code == SUCCESS && param != null && !param.isNull("username")) {
            data = new LoginResultParam();
            data.username = param.optString("username");
            data.logintime = param.getString("logintime");
            data.sign = param.optString("sign");
            data.token = param.optString("token");
            data.extparam = param.optString("extparam");
            int mid = data.username.indexOf("___");
        } else {
            System.out.println("prefix error: " + code + "  " + msg);
        }
        return data;
    }

    public PayResultParam parsePayResult(String result) throws JSONException {
        PayResultParam data = null;
        final int INVALID_RESULT = -1;
        JSONObject json = new JSONObject(result);
        int code = INVALID_RESULT;
        if (!json.isNull("code")) {
            code = json.optInt("code");
        }
        final int SUCCESS = 1;

        String msg = json.optString("message");

        JSONObject param = json.optJSONObject("data");
        // Same code rule as parseLoginResult, but only the data object is required; a missing
        // username, orderid or amount becomes an empty string.
        if (code == SUCCESS && param != null) {
            data = new PayResultParam();
            data.username = param.optString("username");
            data.orderId = param.optString("orderid");
            data.amount = param.optString("amount");
        } else {
            System.out.println("prefix error: " + code + "  " + msg);
        }

        return data;
    }

    /**
     * Same path as login, with the pay bean encrypted as the request body.
     */
    public String pay(Context context, String urlPath, PayBean payBean) {
        InputStream is = doRequest(context, urlPath, payBean);
        return parseIs2Str(is);
    }

    /**
     * 发送加密后的请求体,返回响应流,失败时返回null
     */
    private InputStream doRequest(Context context, String url, BaseBean baseBean) {
        try {
            URL url1 = route(url);
            // Kept in the field rather than a local so that parseIs2Str can disconnect it after
            // reading.
            urlConn = (HttpURLConnection) url1.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConn.connect();
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            byte[] encrypt = new EncryptInterceptor().encrypt(context, baseBean);
            System.out.println(new String(encrypt, StandardCharsets.UTF_8));
            System.out.println(StringUtil.getEncoding(new String(encrypt, StandardCharsets.UTF_8)));
            // The encrypted bytes are decoded as UTF-8 and passed through getEncoding; writeBytes
            // keeps only the low byte of each char of that result.
            dos.writeBytes(StringUtil.getEncoding(new String(encrypt, StandardCharsets.UTF_8)));
            dos.flush();
            dos.close();
            // For error statuses getInputStream throws IOException, which is caught below and
            // yields null.
            return urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static URL route(String url) throws MalformedURLException {
        URL u = new URL(url);
        // With server unset the URL is used unchanged; otherwise getFile, the path plus query, is
        // resolved against server, so a request for /api/login?a=1 keeps that path and query but
        // takes the scheme, host and port of server.
        return server == null ? u : new URL(new URL(server), u.getFile());
    }

    //将参数拼接为URL编码的表单字符串
    public static String buildQuery(Map<String, String> params, String charset)
            throws IOException {

        List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // Entries are joined as key=value pairs separated by & in map iteration order and
        // form-encoded in the given charset, so a and "x y" give a=x+y; an empty map gives an
        // empty string.
        return URLEncodedUtils.format(nvps, charset);
    }


    public String sendPostRequest(Context context, String url,
                                  BaseBean baseBean) {
        String respStr = "";

        HttpPost post = null;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
            HttpClient client = new DefaultHttpClient();
            URL u = route(url);
            // Host, port and protocol come from the routed URL, and getPath leaves out any query
            // string.
            HttpHost h = new HttpHost(u.getHost(), u.getPort(), u.getProtocol());
            post = new HttpPost(u.getPath());
            //添加http头信息
            for (Map.Entry<String, String> header : headers.entrySet()) {
                post.setHeader(header.getKey(), header.getValue());
            }
            EncryptInterceptor encryptInterceptor =
                    new EncryptInterceptor();
            // doEncrypt turns the bean into the name-value map that becomes the form body.
            Map<String, String> encrypt = encryptInterceptor.doEncrypt(context, baseBean);
            HttpEntity postData = new StringEntity(buildQuery(encrypt, "utf-8"), "utf-8");
            post.setEntity(postData);
            HttpResponse http_response = null;
            try {
                http_response = client.execute(h, post);
                // Only status 200 returns a body, and readLine keeps just its first line.
                if (http_response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = http_response.getEntity();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
                    respStr = reader.readLine();
                    Log.d("HTTP", "POST:" + respStr);
                    return respStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-200 status or a failed execute returns the empty string, not null.
            return respStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respStr;
    }


    public String sendPostURL(final String url,
                              Map<String, String> params) {
        String respStr = "";
        HttpPost post = null;
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
            HttpClient client = new DefaultHttpClient();
            URL u = route(url);
            HttpHost h = new HttpHost(u.getHost(), u.getPort(), u.getProtocol());
            post = new HttpPost(u.getPath());
            //添加http头信息
            for (Map.Entry<String, String> header : headers.entrySet()) {
                post.setHeader(header.getKey(), header.getValue());
            }
            // Unlike sendPostRequest, the given params are form-encoded as they are, with no
            // encryption.
            HttpEntity postData = new StringEntity(buildQuery(params, "utf-8"), "utf-8");
            post.setEntity(postData);
            HttpResponse http_response = null;
            try {
                http_response = client.execute(h, post);
                if (http_response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = http_response.getEntity();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
                    respStr = reader.readLine();
                    Log.d("HTTP", "POST:" + respStr);
                    return respStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return respStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respStr;
    }

}
