package org.velreren.video.collection.exbean;

public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }
}
