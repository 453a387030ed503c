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
import org.velreren.net.dispatcher.IHttpInterceptor;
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
    public void serverErrorGoesToTheErrorWithItsStatus() {
        Request<String> request = new Request.Builder<String>().url(base + "/fail").maxRetry(2).build(String.class);
        Response<String> response = request.execute();
        assertNull(response.result);
        assertNotNull(response.error);
        assertEquals(503, response.error.getNetworkResponse().statusCode);
    }
}
