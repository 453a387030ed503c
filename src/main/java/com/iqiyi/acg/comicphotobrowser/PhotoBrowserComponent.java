/*
 * Registers the photo browser page for tracking and opens PhotoBrowserActivity when the March
 * component router calls it. onCall(MarchRequest) opens the browser and then reports success to
 * the caller. openBrowser copies the photo list, position, feed details and transition settings
 * from the request bundle into an Intent. The activity is started with an options bundle only when
 * transition animation is enabled and such a bundle was given; otherwise it is started plainly.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class PhotoBrowserComponent implements MarchComponent{

    static {
        // Maps the activity's simple class name to the tracking page name when the class loads.
        RPageRegistry.putRpage(PhotoBrowserActivity.class.getSimpleName(), "picviewer");
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Success is delivered whenever the request is non-null, even if openBrowser returned
        // without starting anything. The method reports the call as handled in every case.
        if(null != request){
            openBrowser(request.getContext(), request.getParams());
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        }
        return true;
    }

    private void openBrowser(final Context context, Bundle params) {
        if (params != null) {
            ArrayList<FeedContentsBean> photos = params.getParcelableArrayList("COMIC_PHOTO_CONTENT_LIST");
            int position = params.getInt("COMIC_PHOTO_CONTENT_POSITION", 0);
            String feedId = params.getString("COMIC_PHOTO_CONTENT_FEED_ID", "");
            FeedModel feedModel = (FeedModel) params.getSerializable("CONTENT_FEED_MODEL");
            boolean isNeedDetail = params.getBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
            int total = params.getInt("CONTENT_TOTAL", 0);
            // The transition flag from the caller takes effect only in debug mode; otherwise it is
            // ignored.
            boolean isAnimEnable = AppState.debugMode && params.getBoolean("KEY_TRANSITION_ANIM_ENABLE", false);
            Bundle optionBundle = params.getBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE");
            // The image width and height default to the screen size when the caller leaves them
            // out.
            int imageWidth = params.getInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", ScreenUtils.getScreenWidth());
            int imageHeight = params.getInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", ScreenUtils.getScreenHeight());
            // Returns quietly if the caller sent no photo list or an empty one.
            if (photos == null || photos.isEmpty()) {
                return;
            }
            final Intent intent = new Intent(context, PhotoBrowserActivity.class);
            intent.putExtra("COMIC_PHOTO_CONTENT_POSITION", position);
            intent.putExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", isNeedDetail);
            intent.putExtra("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
            intent.putExtra("CONTENT_FEED_MODEL", feedModel);
            intent.putExtra("CONTENT_TOTAL", total);
            // The photos are copied into a new list for the Intent.
            intent.putParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(photos));
            intent.putExtra("KEY_TRANSITION_ANIM_ENABLE", isAnimEnable);
            intent.putExtra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", imageWidth);
            intent.putExtra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", imageHeight);
            // An activity started from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (isAnimEnable && optionBundle != null) {
                // The start with options runs inside an Observable subscribed on the main thread.
                // If startActivity throws, onError starts the activity again without the options
                // bundle. The emitter never emits, so onNext and onComplete do not fire.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        context.startActivity(intent, optionBundle);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Boolean value) {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //anyway show activity
                        context.startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        //do nothing
                    }
                });
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public String getName() {
        return "COMIC_PHOTO_BROWSER_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
