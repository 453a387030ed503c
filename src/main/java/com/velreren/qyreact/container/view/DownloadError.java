package com.velreren.qyreact.container.view;

/** Why a bundle could not be had; the name is what the failure report carries. */
public enum DownloadError {
    no_patch_config(1),
    patch_parse_fail(2),
    patch_url_fail(3),
    download_url_fail(4),
    download_not_complete(5),
    verify_fail(6),
    unpack_fail(7);

    private final int code;

    DownloadError(int code) {
        this.code = code;
    }

    /** The reason code the failure reports carry. */
    public int code() {
        return code;
    }
}
