package org.velreren.video.module.events;

/**
 * Lifecycle event of the app's start: sent once the splash screen's onCreate has run, to the third
 * group of start-up work, which runs off the main thread (subscribers such as the passport extra
 * module's SDK set-up take it there).
 */
public class Lifecycle_PostSplash_OnCreateGroup3_Async {
}
