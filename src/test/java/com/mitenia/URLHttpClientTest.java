package com.mitenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.example.server.StandInServer;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class URLHttpClientTest {
    private final String base = StandInServer.start().baseUrl();

    private static JSONObject await(AtomicReference<Object> result) throws Exception {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Object r = result.get();
        if (r instanceof Response) return new JSONObject(((Response) r).body);
        throw new AssertionError("no answer: " + r);
    }

    @Test
    public void enqueuedFormPostPassesInterceptorsAndAnswersOnTheMainThread() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        URLHttpClient client = new URLHttpClient.Builder().connectTimeOut(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().setHeader("X-Step", "intercepted").build()))
                .build();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "a b");
        params.put("level", 3);
        Request request = new Request.Builder().url(base + "/echo").addHeader("X-Game", "demo").addTag(String.class, "tagged")
                .post(new FormBody.Builder().addParameter(params).build()).build();
        client.enqueue(request, new CallBack() {
            @Override
            public void onResponse(Response response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                result.set(code + " " + msg);
            }
        });
        JSONObject echo = await(result);
        assertEquals("POST", echo.getString("method"));
        assertEquals("name=a+b&level=3", echo.getString("body"));
        JSONObject headers = echo.getJSONObject("headers");
        assertEquals("application/x-www-form-urlencoded", headers.getString("content-type"));
        assertEquals("demo", headers.getString("x-game"));
        assertEquals("intercepted", headers.getString("x-step"));
        assertEquals("tagged", request.getTag(String.class));
        client.release();
    }

    @Test
    public void executedJsonPutAndGetWithParams() throws Exception {
        URLHttpClient client = new URLHttpClient.Builder().build();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", 7);
        Response put = client.execute(new Request.Builder().url(base + "/echo").put(new JsonBody.Builder().addParameter(params).build()).build());
        JSONObject echo = new JSONObject(put.body);
        assertEquals("PUT", echo.getString("method"));
        assertEquals(7, new JSONObject(echo.getString("body")).getInt("id"));
        assertTrue(echo.getJSONObject("headers").getString("content-type").startsWith("application/json"));

        params.put("q", "x&y");
        Response get = client.execute(new Request.Builder().url(base + "/echo").get(params).build());
        assertEquals("x&y", new JSONObject(get.body).getJSONObject("query").getString("q"));
    }

    @Test
    public void multipartBodyCarriesFieldsAndFiles() throws Exception {
        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), "file content".getBytes());
        MultipartBody.Builder body = new MultipartBody.Builder();
        body.addFormDataPart("role", "mage");
        body.addFormDataPart("file", new RequestBody.Builder().contentType("text/plain").addParameter(file.getName(), file).build());
        Response response = new URLHttpClient.Builder().build().execute(new Request.Builder().url(base + "/echo").post(body.build()).build());
        String sent = new JSONObject(response.body).getString("body");
        assertTrue(sent, sent.contains("name=\"role\"") && sent.contains("mage"));
        assertTrue(sent, sent.contains("filename=\"" + file.getName() + "\"") && sent.contains("file content"));
    }

    @Test
    public void errorStatusGoesToOnFailure() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new URLHttpClient.Builder().build().enqueue(new Request.Builder().url(base + "/echo?status=503").build(), new CallBack() {
            @Override
            public void onResponse(Response response) {
                result.set(response);
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                result.set(code);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(503, result.get());
    }

    @Test
    public void unreachableServerReportsTheException() {
        Response response = new URLHttpClient.Builder().connectTimeOut(500).build()
                .execute(new Request.Builder().url("http://127.0.0.1:1/echo").build());
        assertEquals(0, response.code);
        assertNull(response.body);
        assertTrue(response.throwable instanceof java.io.IOException);
    }
}
