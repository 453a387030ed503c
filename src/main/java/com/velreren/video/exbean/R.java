package com.velreren.video.exbean;

public final class R {
    private R() {
    }
}
