package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.toolbox.JSONObjectParser;

/** Requests of the network library go through OkHttp to a server on this machine. */
@RunWith(HostRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = "{\"code\":\"A00000\",\"data\":{\"query\":\"" + query + "\",\"sign\":\""
                    + exchange.getRequestHeaders().getFirst("sign") + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/post", exchange -> {
            byte[] in = readAll(exchange.getRequestBody());
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(in, StandardCharsets.UTF_8);
            byte[] bytes = echo.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/fail", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpManager.Builder builder = new HttpManager.Builder().addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                request.addHeaderIfNotExist("sign", "from-interceptor");
            }
        });
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), builder);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndInterceptorHeadersAndParsesTheData() {
        Request<JSONObject> request = new Request.Builder<JSONObject>().url(base + "/echo")
                .addParam("qyid", "abc").parser(new JSONObjectParser(JSONObjectParser.DATA))
                .build(JSONObject.class);
        Response<JSONObject> response = request.execute();
        assertTrue(response.isSuccess());
        assertEquals(200, response.statusCode);
        assertEquals("qyid=abc", response.result.optString("query"));
        assertEquals("from-interceptor", response.result.optString("sign"));
    }

    @Test
    public void postSendsTheBodyWithItsContentType() {
        BaseBody<String> body = new BaseBody<String>() {
            @Override
            public RequestBody create() {
                return RequestBody.create(MediaType.parse(getContentType()), getBody());
            }
        };
        body.setBody("{\"id\":7}");
        body.setContentType("application/json");
        Request<String> request = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .setBody(body).build(String.class);
        Response<String> response = request.execute();
        assertEquals("POST application/json; charset=UTF-8 {\"id\":7}", response.result);
    }

    @Test
    public void postWithoutBodySendsTheParamsAsAForm() {
        Request<String> request = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .addParam("a", "1").addParam("b", "x y").build(String.class);
        Response<String> response = request.execute();
        assertEquals("POST application/x-www-form-urlencoded a=1&b=x%20y", response.result);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void serverErrorGoesToTheErrorWithItsStatus() {
        Request<String> request = new Request.Builder<String>().url(base + "/fail").maxRetry(2).build(String.class);
        Response<String> response = request.execute();
        assertNull(response.result);
        assertNotNull(response.error);
        assertEquals(503, response.error.getNetworkResponse().statusCode);
    }
}
