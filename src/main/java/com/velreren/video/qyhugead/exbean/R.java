package com.velreren.video.qyhugead.exbean;

public final class R {
    private R() {
    }
}
