package org.velreren.video.module.action.plugin;

/**
 * Base of the plugins' action-code classes (such as IQimoAction); all plugin action codes share
 * one int space.
 */
public class IPluginCommon {
}
