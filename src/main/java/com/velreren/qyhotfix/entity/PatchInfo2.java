/*
 * Holds one entry chosen from the server's "patches" list: id and version are compared with the
 * saved "pchid"/"pchv", url is where the file is downloaded from, and signature is what the
 * downloaded file is checked against. All four are set once in the constructor.
 */
package com.velreren.qyhotfix.entity;

public class PatchInfo2 {

    private String id;
    private String version;
    private String signature;
    private String url;

    public PatchInfo2(String id, String version, String signature, String url) {
        this.id = id;
        this.version = version;
        this.signature = signature;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getSignature() {
        return signature;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        String res = "\nid:" + id + "\n" +
                "version:" + version + "\n" +
                "signature:" + signature + "\n" +
                "url:" + url + "\n";
        return res;
    }


}
