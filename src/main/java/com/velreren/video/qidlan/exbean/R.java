package com.velreren.video.qidlan.exbean;

public final class R {
    private R() {
    }
}
