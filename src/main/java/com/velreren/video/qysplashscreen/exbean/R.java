package com.velreren.video.qysplashscreen.exbean;

public final class R {
    private R() {
    }
}
