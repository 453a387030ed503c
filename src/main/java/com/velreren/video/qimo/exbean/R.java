package com.velreren.video.qimo.exbean;

public final class R {
    private R() {
    }
}
