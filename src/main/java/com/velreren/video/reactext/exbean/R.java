package com.velreren.video.reactext.exbean;

public final class R {
    private R() {
    }
}
