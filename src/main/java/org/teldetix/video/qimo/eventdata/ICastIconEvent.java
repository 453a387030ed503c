package org.teldetix.video.qimo.eventdata;

/**
 * A cast icon event (info, launch, result): each names the package of the app that sent it.
 */
public interface ICastIconEvent {

    String getCallerPackageName();
}
