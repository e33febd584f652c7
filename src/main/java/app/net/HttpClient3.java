/*
 * Performs one HTTP exchange as a handler at the end of a chain. It pulls the request out of the
 * chain, configures an HttpURLConnection from the request's method, timeouts and headers, and
 * writes any body. It then copies status, message and headers into a new response and reads the
 * success or error stream as text. Streams and the connection are released before any captured
 * failure is rethrown unchecked.
 */
package app.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpClient3 implements Handler2{

    @Override
    public Response2 handle(Chain chain) {
        try {
            Response2 response = new Response2();
            // The chain must be a RealInterceptorChain; any other implementation fails this cast,
            // and the ClassCastException leaves through the outer catch.
            Request2 request = ((RealInterceptorChain)chain).request;
            HttpURLConnection connection = null;
            OutputStream out = null;
            BufferedReader br = null;
            Throwable exception = null;
            try {
                URL url = new URL(request.url.url);
                String method = request.method;
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(request.connectTimeout);
                connection.setReadTimeout(request.readTimeout);
                connection.setDoInput(true);
                // Only GET turns output off and caching on; every other method, HEAD included, is
                // writable and uncached.
                connection.setDoOutput("GET".equals(method) ? false : true);
                connection.setUseCaches("GET".equals(method) ? true : false);
                connection.setInstanceFollowRedirects(true);
                addHeaders(connection, request.headers);
                RequestBody2 body = request.body;
                // With no body, nothing is written and the connection is opened later by
                // getResponseCode.
                if (body != null){
                    out = connection.getOutputStream();
                    body.writeTo(out, true);
                }

                response.code = connection.getResponseCode();
                response.message = connection.getResponseMessage();
                response.headers = connection.getHeaderFields();

                InputStream in = null;
                // HttpURLConnection throws from getInputStream for status codes of 400 and above,
                // so a 404 falls through to the error stream.
                try{
                    in = connection.getInputStream();
                }catch(Exception e){
                    // error status codes have no input stream; the error stream is read below
                }
                if (in == null) {
                    in = connection.getErrorStream();
                }
                // Both streams can be null, for example on an empty error reply, leaving the
                // response body null.
                if (in != null) {
                    br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String str = null;
                    // readLine drops line terminators, so a body "a\nb" is stored as "ab"; the
                    // reader also decodes with the platform default charset.
                    while ((str = br.readLine()) != null) {
                        builder.append(str);
                    }
                    response.body = builder.toString();
                }
            } catch (Throwable t) {
                // The failure is held so that the cleanup below runs before it is rethrown.
                exception = t;
            }
            if (out != null) {
                out.close();
            }
            if (br != null) {
                br.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (exception != null) {
                throw exception;
            }

            return response;
        } catch (Throwable t) {
            // Checked exceptions such as IOException escape without being declared or wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Each value in a header's list is added as its own request property, so a key with two values
     * is sent twice; a null or empty map adds nothing.
     */
    public final void addHeaders(HttpURLConnection connection, Map<String, List<String>> headers){
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    List<String> values = entry.getValue();

                    for (String value : values) {
                        connection.addRequestProperty(key, value);
                    }
                }
            }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased at runtime, so
     * the original throwable is thrown unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
