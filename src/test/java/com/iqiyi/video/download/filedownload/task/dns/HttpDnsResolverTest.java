package com.iqiyi.video.download.filedownload.task.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The CDN downloads' HTTP DNS look-up (here a server on this machine, which names itself as the
 * look-up server and 198.51.100.7 for cdn.example): an answer is taken when it echoes the request's
 * check number, and refused when it does not.
 */
@RunWith(HostRunner.class)
public class HttpDnsResolverTest {
    private volatile boolean echo;

    @Test
    public void anAnswerWithoutTheCheckNumberIsRefused() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String self = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/d", exchange -> {
            byte[] answer = (exchange.getRequestURI().getQuery().startsWith("dn=cdn.example") ? "198.51.100.7" : self)
                    .getBytes(StandardCharsets.UTF_8);
            if (echo) {
                exchange.getResponseHeaders().add("Check-Number", exchange.getRequestHeaders().getFirst("Check-Number"));
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            echo = true;
            assertEquals("198.51.100.7", new HttpDnsResolver(self, "").resolveHost("cdn.example"));
            echo = false;
            assertThrows(IOException.class, () -> new HttpDnsResolver(self, "").resolveHost("cdn.example"));
        } finally {
            server.stop(0);
        }
    }
}
