/*
 * A drawer that hosts the chapter catalog fragment and starts locked closed with a transparent
 * scrim. setComicId attaches a ReadCatalogFragment once, passing the comic id and hide-locked
 * flag. The fragment reports chosen episodes back here. A throttled subject passes on at most one
 * selection per second to selectListener on the main thread, and the drawer is closed and hidden
 * at once. Touch interception claims a move only after it passes the touch slop in a mostly
 * horizontal direction.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class ReaderCatalogLayout extends DrawerLayout implements CatalogActionListener {
    private ReadCatalogFragment catalogFragment;
    private String comicId;
    private boolean hideLocked;
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    private CatalogActionListener selectListener;
    private PublishSubject<String> episodeSubject;
    private ComicCatalog catalog;

    public ReaderCatalogLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the first call attaches the fragment; later setComicId calls change the fields but not
     * the fragment. The context must be an AppCompatActivity whose layout contains leftCatalog.
     */
    private void attachCatalogFragment() {
        if (catalogFragment == null) {
            Bundle data = new Bundle();
            data.putString("comicId", comicId);
            catalogFragment = new ReadCatalogFragment();
            catalogFragment.setArguments(data);
            catalogFragment.setCatalogListener(this);
            catalogFragment.setHideLocked(hideLocked);
            if (catalog != null) {
                catalogFragment.setCatalog(catalog);
            }
            ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(R.id.leftCatalog, catalogFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float nowx = ev.getX();
            float nowy = ev.getY();
            boolean intercept;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = nowx;
                    lastTouchY = nowy;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int xdistance = (int) Math.abs(nowx - lastTouchX);
                    int ydistance = (int) Math.abs(nowy - lastTouchY);
                    // Example with a slop of 16: dx 40 and dy 8 give 1664 > 256 and 40 > 32, so
                    // the move is intercepted. dx 20 and dy 10 give 500 > 256 but 20 is not above
                    // 40, so the move stays with the child.
                    if (xdistance * xdistance + ydistance * ydistance > touchSlop * touchSlop) {
                        intercept = xdistance > ydistance * 4;
                        return intercept;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setComicId(String comicId, boolean hideLocked) {
        this.comicId = comicId;
        this.hideLocked = hideLocked;
        attachCatalogFragment();
    }

    public void setSelectCallback(CatalogActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderCatalogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawer is locked closed so edge swipes do not open it.
        setScrimColor(getResources().getColor(R.color.transparent));
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //throttle
        episodeSubject = PublishSubject.create();
        // throttleFirst lets the first id in each one-second window through and drops the rest.
        // For example, taps at 0 s and 0.4 s deliver only the first.
        episodeSubject.throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (selectListener != null) {
                            selectListener.onCatalogAction(s, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private Disposable disposable;

    /**
     * Closes the drawer, hides it and relocks it, in that order.
     */
    public void closeCatalog() {
        closeDrawers();
        setVisibility(GONE);
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
    }

    public void selectEpisode(String episodeId) {
        // The id is emitted before closing, and the drawer closes even when the throttle drops the
        // id.
        episodeSubject.onNext(episodeId);
        closeCatalog();
    }

    @Override
    public void onCatalogAction(String episodeId, boolean isSave) {
        selectEpisode(episodeId);
    }

    @Override
    public void onCatalogToggle(boolean isPositive) {

    }
}
