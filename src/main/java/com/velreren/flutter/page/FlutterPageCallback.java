package com.velreren.flutter.page;

import java.util.Map;

/**
 * What a Flutter page's host (activity or fragment) tells its delegate: which page it shows and
 * with what arguments, and how it hears the page's result, dismissal and release.
 */
public interface FlutterPageCallback {

    String getPageUrl();

    Map getPageParams();

    /**
     * The page closed with this result; null when it closed without one.
     */
    void onFlutterResult(Map<String, Object> flutterResult);

    void onPageDismissed();

    void onPageReleased();
}
