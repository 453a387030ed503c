package com.iqiyi.passportsdk.standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the passport host as the app's image loader reaches it, outside the app's request
 * executor: the QR sign-in page's code image (https://passport.../apis/qrcode/token_login.action,
 * fetched by Fresco over OkHttp). The JVM's proxy setting points the passport hosts at a local
 * proxy here; it takes the tunnel and speaks TLS under a certificate for the host asked, signed
 * by an authority made at start (the JDK's keytool) that the JVM's trust store setting trusts in
 * place of the real roots, so no HTTPS call leaves this machine. Start it before the app builds
 * its HTTP clients (they take the trust store as they are built). The image is the code of a
 * token that the PassportServer issued: 25 by 25 cells, dark for each set bit of the token's
 * SHA-256 (repeated), in a light border; a token it did not issue is answered 404.
 */
public final class PassportWebFront {
    private static final String PASSWORD = "standin";
    private static final int CELLS = 25;
    private static final int CELL = 8;

    private volatile PassportServer server;
    private final File dir;
    private final KeyStore keys;
    private Certificate authority;
    private Key hostKey;

    private PassportWebFront() throws Exception {
        dir = Files.createTempDirectory("passport-front").toFile();
        keys = KeyStore.getInstance("PKCS12");
    }

    /** Starts the front; the JVM's passport hosts lead here from then on. */
    public static PassportWebFront start() throws Exception {
        final PassportWebFront front = new PassportWebFront();
        front.trustAuthority();
        final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                return host != null && host.startsWith("passport.")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()))
                        : system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = proxy.accept();
                    new Thread(() -> front.tunnel(socket), "passport-front").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "passport-front-accept");
        accept.setDaemon(true);
        accept.start();
        return front;
    }

    /** The QR codes drawn from now on are this server's (until then every image is answered 404). */
    public void answerFor(PassportServer server) {
        this.server = server;
    }

    /** One CONNECT: the tunnel's TLS under the asked host's certificate, then its GET. */
    private void tunnel(Socket socket) {
        try (Socket plain = socket) {
            String connect = readHead(plain.getInputStream());
            String host = connect.split(" ")[1].split(":")[0];
            SSLContext tls = contextFor(host);
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
                secure.setUseClientMode(false);
                URI uri = URI.create(readHead(secure.getInputStream()).split(" ")[1]);
                String token = null;
                for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
                    if (pair.startsWith("token=")) {
                        token = pair.substring(6);
                    }
                }
                PassportServer issuer = server;
                byte[] image = uri.getPath().endsWith("/qrcode/token_login.action") && issuer != null
                        && issuer.issuedQr(token) ? draw(token) : null;
                OutputStream out = secure.getOutputStream();
                out.write(((image == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                        : "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + image.length + "\r\n")
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (image != null) {
                    out.write(image);
                }
                out.flush();
            }
        } catch (Exception e) {
            // the loader sees the connection end, as with a host that can't be reached
        }
    }

    private static String readHead(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1), 1);
        String first = reader.readLine();
        for (String line = first; line != null && !line.isEmpty(); line = reader.readLine()) {
        }
        return first;
    }

    /** Runs the JDK's keytool in this front's folder. */
    private void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/keytool");
        command.addAll(Arrays.asList(args));
        command.addAll(Arrays.asList("-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD));
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        process.getInputStream().close();
        process.waitFor();
    }

    /** The front's own authority, which the JVM trusts from now on in place of the real roots. */
    private void trustAuthority() throws Exception {
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=passport stand-in",
                "-ext", "bc:c", "-keystore", "ca.p12");
        KeyStore ca = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "ca.p12"))) {
            ca.load(in, PASSWORD.toCharArray());
        }
        authority = ca.getCertificate("ca");
        // the key every host's certificate is for, and its request; the authority signs one per host
        keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=passport",
                "-keystore", "host.p12");
        keytool("-certreq", "-alias", "host", "-keystore", "host.p12", "-file", "host.csr");
        try (InputStream in = new FileInputStream(new File(dir, "host.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        hostKey = keys.getKey("host", PASSWORD.toCharArray());
        keys.deleteEntry("host");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("ca", authority);
        File trust = new File(dir, "trusted.p12");
        try (OutputStream out = new FileOutputStream(trust)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** A TLS context under a certificate for the host (the front's key), signed by its authority. */
    private synchronized SSLContext contextFor(String host) throws Exception {
        if (!keys.containsAlias(host)) {
            keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "host.csr",
                    "-outfile", host + ".cer", "-validity", "2", "-ext", "san=dns:" + host);
            Certificate leaf;
            try (InputStream in = new FileInputStream(new File(dir, host + ".cer"))) {
                leaf = CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            keys.setKeyEntry(host, hostKey, PASSWORD.toCharArray(),
                    new Certificate[]{leaf, authority});
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] draw(String token) throws Exception {
        byte[] bits = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        int side = (CELLS + 4) * CELL;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int cx = x / CELL - 2;
                int cy = y / CELL - 2;
                int bit = (cy * CELLS + cx) % (bits.length * 8);
                boolean dark = cx >= 0 && cy >= 0 && cx < CELLS && cy < CELLS && (bits[bit / 8] >> (bit % 8) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
