/*
 * Keeps a short in-memory history of lifecycle events, for any LifecycleOwner and for support
 * fragments. Events arrive two ways: through onStateChanged as a GenericLifecycleObserver, and
 * through the FragmentLifecycleCallbacks overrides. Both routes go through the record* methods.
 * Each of those writes a debug log line and appends a LifecycleRecord stamped with the current
 * local time. All records share one LimitedQueue capped at 200 entries, so the oldest entries are
 * dropped once it is full.
 */
package com.qualafen.crashreporter.core;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.qualafen.crashreporter.logAux.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A single instance can be registered both as a lifecycle observer and as fragment callbacks;
 * events from both sources are interleaved in one list in arrival order.
 */
public class ApmLifecycleObserver extends FragmentManager.FragmentLifecycleCallbacks implements GenericLifecycleObserver {
    /**
     * One logged event: the formatNow timestamp string, the owner's fully qualified class name,
     * and a label such as "onResume".
     */
    public static class LifecycleRecord{
        private String className;
        private String eventName;
        private String timestamp;
        public LifecycleRecord(String timestamp, String className, String eventName){
            this.timestamp = timestamp;
            this.className = className;
            this.eventName = eventName;
        }

        public String getClassName() {
            return className;
        }

        public String getEventName() {
            return eventName;
        }

        public String getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            // Produces a line like "<timestamp>: com.example.MainActivity - onStart";
            // LimitedQueue.toString joins these lines.
            return getTimestamp()+": "+getClassName() + " - " + getEventName();
        }
    }
    /**
     * With capacity 200, adding the 201st record removes the first one, so the size stays at 200.
     */
    private LimitedQueue<LifecycleRecord> records = new LimitedQueue<>(200);

    /**
     * Returns the live list itself, so callers see later additions, and anything they remove is
     * gone from the history.
     */
    public LinkedList<LifecycleRecord> getRecords() {
        return records;
    }

    public void recordDestroy(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onDestroy");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onDestroy"));
    }

    public void recordPause(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onPause");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onPause"));
    }

    public void recordResume(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onResume");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onResume"));
    }

    public void recordStart(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onStart");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onStart"));
    }

    public void recordStop(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onStop");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onStop"));
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // Fragments that are not a LifecycleOwner are not recorded; instanceof is already false
        // for null.
        if(f!=null && (f instanceof LifecycleOwner)){
            recordCreate((LifecycleOwner)f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if(f!=null && (f instanceof LifecycleOwner)){
            recordDestroy((LifecycleOwner)f);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        if(f!=null && (f instanceof LifecycleOwner)){
            recordPause((LifecycleOwner)f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        if(f!=null && (f instanceof LifecycleOwner)){
            recordResume((LifecycleOwner)f);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        if(f!=null && (f instanceof LifecycleOwner)){
            recordStart((LifecycleOwner)f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        if(f!=null && (f instanceof LifecycleOwner)){
            recordStop((LifecycleOwner)f);
        }
    }

    public void recordCreate(LifecycleOwner owner) {
        Logger2.debug("ApmLifecycleObserver", owner.getClass().getName()+"-onCreate");
        records.add(new LifecycleRecord(formatNow(), owner.getClass().getName(), "onCreate"));
    }
    private String formatNow(){
        // Timestamps have millisecond precision in the device's default zone; for example, 3:04:05
        // and 7 ms in the afternoon prints as 15:04:05.007 in the time part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Events other than these six, such as ON_ANY, are ignored and leave no record.
        if (event == Lifecycle.Event.ON_CREATE){
            recordCreate(owner);
        } else if(event == Lifecycle.Event.ON_RESUME){
            recordResume(owner);
        } else if(event == Lifecycle.Event.ON_START){
            recordStart(owner);
        } else if(event == Lifecycle.Event.ON_PAUSE){
            recordPause(owner);
        } else if(event == Lifecycle.Event.ON_STOP){
            recordStop(owner);
        } else if(event == Lifecycle.Event.ON_DESTROY){
            recordDestroy(owner);
        }
    }


    // List that keeps at most "limit" entries, dropping the oldest ones first.
    private static class LimitedQueue<E> extends LinkedList<E> {

        private int limit;

        public LimitedQueue(int limit) {
            this.limit = limit;
        }

        /**
         * Only add enforces the cap; addFirst, addAll, offer and the other inherited LinkedList
         * insertion methods do not trim the list.
         */
        @Override
        public boolean add(E o) {
            // LinkedList.add returns true, so trimming runs whenever the size exceeds the limit,
            // and remove() takes the head, which is the oldest entry. For example, at size 201
            // with limit 200, one removal restores 200. With a limit of 0, every added element is
            // removed at once and the list stays empty.
            boolean added = super.add(o);
            while (added && size() > limit) {
                super.remove();
            }
            return added;
        }

        @Override
        public String toString() {
            // Joins entries with "\n" and adds no trailing newline: two records give "r1\nr2", and
            // an empty list gives "".
            Iterator<E> i = iterator();
            if (! i.hasNext())
                return "";

            StringBuilder sb = new StringBuilder();
            for (;;) {
                E e = i.next();
                sb.append(e.toString());
                if (! i.hasNext())
                    return sb.toString();
                sb.append("\n");
            }
        }
    }
}
