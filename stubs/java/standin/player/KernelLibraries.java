package standin.player;

/*
 * Stand-in for the play API's kernel update (the player's downloadable "big core" libraries, which
 * can't be had). The play-info server (PlayInfoServer) puts kernel(params, host) into each v_play
 * answer whose request names the player SDK's version (sdk_v), as the "kernel" field (a JSON text)
 * that the player reads: the big core (kernel "1") for that sdk_v and the library ABI asked
 * (abiFilter: 1 64-bit, 2 armv7, 0 other): zip "5" (the play kernel's libraries) and, for armv7,
 * zip "7" (its ffmpeg), each with its download address on this server as the request reached it
 * (its Host), its size and the MD5 of its bytes. serve() answers /video/kernel/<zip>_<sdk_v>_<abi>.zip
 * with that zip, its files in a folder "lib/": each library some bytes computed from its name, sdk_v
 * and abi, an md5.cfg listing their MD5s, and md5.cfg.sig, a SHA1withRSA signature of md5.cfg made with this stand-in's own
 * key (the kernel maker's key is not had here, so the player refuses these libraries as it
 * refuses any it can't verify). An unknown zip answers 404.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class KernelLibraries {
    static final String KERNEL_ID = "1";
    /** When this kernel was released (the answer's timeStamp). */
    static final long RELEASED = 1700000000000L;
    private static final String[] PLAY_KERNEL = {"libmcto_media_player.so", "libcupid.so", "libmctocurl.so",
            "liblivenet6.so", "libqtpclient.so"};
    private static final String[] FFMPEG_ARMV7 = {"libmctoffmpeg.so"};
    private static KeyPair key;
    private static int fileRequests;

    private KernelLibraries() {
    }

    /** The kernel answer for a v_play request (null without sdk_v). */
    static String kernel(Map<String, String> params, String host) {
        String sdk = params.get("sdk_v");
        if (sdk == null || !sdk.matches("[0-9]+")) {
            return null;
        }
        String abi = "1".equals(params.get("abiFilter")) || "2".equals(params.get("abiFilter")) ? params.get("abiFilter") : "0";
        JsonArray zips = new JsonArray();
        zips.add(zip("5", sdk, abi, host));
        if ("2".equals(abi)) {
            zips.add(zip("7", sdk, abi, host));
        }
        JsonObject kernel = new JsonObject();
        kernel.addProperty("use_kernel_id", KERNEL_ID);
        kernel.addProperty("timeStamp", RELEASED);
        kernel.add("zip", zips);
        return kernel.toString();
    }

    private static JsonObject zip(String id, String sdk, String abi, String host) {
        byte[] bytes = zipBytes(id, sdk, abi);
        JsonObject zip = new JsonObject();
        zip.addProperty("id", id);
        zip.addProperty("version", sdk + "." + abi);
        zip.addProperty("download", "http://" + host + "/video/kernel/" + id + "_" + sdk + "_" + abi + ".zip");
        zip.addProperty("size", bytes.length);
        zip.addProperty("md5", md5(bytes));
        return zip;
    }

    /** Answers /video/kernel/<zip>_<sdk_v>_<abi>.zip. */
    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/video/kernel/".length());
        synchronized (KernelLibraries.class) {
            fileRequests++;
        }
        String[] parts = name.replaceAll("\\.zip$", "").split("_");
        if (parts.length != 3 || !("5".equals(parts[0]) || "7".equals(parts[0]))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = zipBytes(parts[0], parts[1], parts[2]);
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** How many kernel files were asked for since this JVM started. */
    public static synchronized int fileRequests() {
        return fileRequests;
    }

    private static byte[] zipBytes(String id, String sdk, String abi) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StringBuilder md5cfg = new StringBuilder();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String lib : "7".equals(id) ? FFMPEG_ARMV7 : PLAY_KERNEL) {
                    byte[] content = (lib + " " + sdk + " " + abi).getBytes(StandardCharsets.UTF_8);
                    put(zip, lib, content);
                    md5cfg.append(lib).append('=').append(md5(content)).append('\n');
                }
                byte[] cfg = md5cfg.toString().getBytes(StandardCharsets.UTF_8);
                put(zip, "md5.cfg", cfg);
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(key().getPrivate());
                signature.update(cfg);
                put(zip, "md5.cfg.sig", signature.sign());
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry("lib/" + name);
        entry.setTime(RELEASED);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    private static synchronized KeyPair key() throws Exception {
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            key = generator.generateKeyPair();
        }
        return key;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
