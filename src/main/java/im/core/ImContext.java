/*
 * Holds process-wide IM state: the application Context and one read-write lock that callers share
 * around database open and close.
 */
package im.core;

import android.content.Context;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ImContext {

    private static Context appContext;

    private static final ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock();


    public static void setContext(Context appContext){
        // Stores the application context rather than the argument itself, so an Activity passed in
        // is not retained; a null argument throws NullPointerException.
        ImContext.appContext = appContext.getApplicationContext();
    }

    public static ReentrantReadWriteLock getDbLock(){
        return dbLock;
    }

    public static Context getContext(){
        return appContext;
    }

}
