package com.velreren.share.config;

/**
 * Marker the app may hand to the share SDK to tag its share requests; it has no methods.
 */
public interface ShareTag {
}
