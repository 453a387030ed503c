/*
 * Shows a feed's images in a full-screen pager where the user can swipe between them, drag to
 * dismiss, share, open the feed detail and save the current image to the gallery. onCreate reads
 * the intent and pads the content list with empty placeholder items up to the reported total; the
 * presenter loads the missing items, which arrive through showContents. A save goes from
 * downloadImage to checkPermission to downloadAndSave, where an RxJava chain first puts a copy of
 * the image in the cache directory and then publishes it to the gallery, with loadingUrls blocking
 * a second save of the same URL. An optional shared-element transition, allowed only with
 * transitionEnabled, debug mode and API 21+, draws through a separate overlay image view whose
 * hiding is coordinated by pendingTransitionSteps. Touches go first to PhotoGestureHelper through
 * dispatchTouchEvent, and its callback fades the background and triggers back handling.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.PermissionHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.photoview.listener.PhotoActionListener;
import com.iqiyi.commonwidget.photoview.utils.SingleMediaScanner;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the pager's page listener for the title and zoom resets, as the pages' action listener,
 * and as the view that PhotoPresenter reports loaded contents to.
 */
public class PhotoBrowserActivity extends AcgBaseCompatMvpActivity<PhotoPresenter> implements ViewPager.OnPageChangeListener, PhotoActionListener, PhotoView {

    private static final String TAG = PhotoBrowserActivity.class.getSimpleName();
    private View backgroundView;

    /**
     * The list the adapter pages through; past contentCount it can hold placeholder items with
     * empty URLs until showContents replaces it.
     */
    private List<FeedContentsBean> contents;
    private HorizontalReadAdapter adapter;
    /**
     * Index of the visible page, first taken from the intent and then updated in onPageSelected;
     * it picks the item for the transition overlay.
     */
    private int currentPosition;
    /**
     * True while the pager is dragging or settling; the gesture callback reads it.
     */
    private boolean scrolling;
    private boolean needDetail;
    private boolean transitionEnabled;
    private TextView titleView;
    private TextView detailView;
    private String feedId;
    private FeedModel feedModel;
    private ViewPager viewPager;
    private PhotoGestureHelper gestureHelper;
    private long resumeTime;
    private long pauseTime;
    /**
     * Total image count reported by the caller; readIntent falls back to the list size when it is
     * 0.
     */
    int totalCount;

    /**
     * Held while a permission request is active, so checkPermission ignores repeated taps until it
     * is disposed.
     */
    private Disposable permissionDisposable;
    /**
     * URLs with a save in progress: added when downloadAndSave starts and removed on completion or
     * error, so downloadImage skips a second save of the same URL.
     */
    private final Set<String> loadingUrls = new ConcurrentSkipListSet<>();
    /**
     * Collects the save subscriptions so onDestroy can cancel any that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final OkHttpClient httpClient = ApiFactory.getDefaultClient();

    private TransitionPhotoDraweeView transitionImage;
    private View rootView;
    /**
     * Loads the item's big image into the overlay through a Fresco controller; when finish is
     * true, real back handling runs once the final image is set or the load fails, so the exit
     * transition starts with the picture in place.
     */
    private void showTransitionImage(FeedContentsBean item, final boolean finish) {
        // Without a big URL there is nothing to animate, and with finish set the activity closes
        // at once.
        if (item == null || TextUtils.isEmpty(item.imageBigUrl)){
            if(finish && !PhotoBrowserActivity.this.isFinishing()){
                // Calling super.onBackPressed skips this class's own onBackPressed, which would
                // start the exit animation again instead of closing.
                PhotoBrowserActivity.super.onBackPressed();
            }
            return;
        }

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(TransitionImageHelper.createImageRequest(item.width, item.height, item.imageBigUrl))
                .setOldController(transitionImage.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if(finish && !PhotoBrowserActivity.this.isFinishing()){
                            PhotoBrowserActivity.super.onBackPressed();
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Sizes the overlay to the decoded image's dimensions, passed to
                        // resizeView in height-then-width order.
                        int h = imageInfo.getHeight();
                        int w = imageInfo.getWidth();
                        TransitionImageHelper.resizeView(transitionImage, h, w);

                        if(finish && !PhotoBrowserActivity.this.isFinishing()){
                            PhotoBrowserActivity.super.onBackPressed();
                        }
                    }
                })
                .build();
        transitionImage.setController(controller);
    }

    private void downloadAndSave(final String url){
        loadingUrls.add(url);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                boolean result = true;
                if(!TextUtils.isEmpty(url) && url.startsWith("file:///")){
                    //本地图片
                    AcgLog.log(TAG, "download file: " + url);
                    String local = url.replaceFirst("file:///", "");
                    AcgLog.log(TAG, "download original file: " + local);
                    File file = copyToCache(local);
                    if(file != null && file.exists()){
                        AcgLog.log(TAG, "download file succeed: " + file.getAbsolutePath());
                        if(!emitter.isDisposed()){
                            try{
                                emitter.onNext(file);
                            } catch (Exception ex){
                                AcgLog.logException(ex);
                            }
                        }
                    } else {
                        AcgLog.error(TAG, "download file failed");
                        result = false;
                    }
                } else {
                    Request request = new Request.Builder()
                            .url(url)
                            .tag(url)
                            .build();

                    // Blocking call made inside the Observable's subscribe, so it runs on whatever
                    // thread the chain is subscribed on.
                    Response response = httpClient.newCall(request).execute();
                    // Only a successful response is written; saveResponse closes the response
                    // itself, and a failed one is closed here.
                    if (response != null
                            && response.isSuccessful()) {
                        File file = saveResponse(response, url);
                        if (file != null && file.exists()) {
                            if(!emitter.isDisposed()){
                                try{
                                    emitter.onNext(file);
                                } catch (Exception ex){
                                    AcgLog.logException(ex);
                                }
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        result = false;
                    }
                }

                // result is false when the local copy, the HTTP request or the write failed;
                // onError makes the observer show the failure toast and release the URL.
                if(result){
                    emitter.onComplete();
                }else {
                    if(!emitter.isDisposed()){
                        try{
                            emitter.onError(new Exception("fail"));
                        } catch (Exception ex){
                            AcgLog.logException(ex);
                        }
                    }
                }
            }
        })
                .flatMap(new Function<File, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(final File file) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                boolean result;

                                // GIFs do not go through insertImage; they are copied byte for
                                // byte into the public Pictures directory and then registered with
                                // the media scanner as image/gif.
                                if(file.getAbsolutePath().endsWith(".gif")){
                                    String status = Environment.getExternalStorageState();
                                    // Requires mounted external storage and an app external files
                                    // directory; otherwise the stage fails without copying.
                                    if (!Environment.MEDIA_MOUNTED.equals(status) ||
                                            getExternalFilesDir(null) == null) {
                                        emitter.onError(new Exception("sd card error"));
                                        return ;
                                    }

                                    //gif图片转存

                                    File gifFile = new File(
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES), "Gallerio" + file.getName());
                                    // Creates the Pictures directory if it is missing. The target
                                    // name is "Gallerio" plus the cache file name, for example
                                    // "Gallerio12345.gif".
                                    if (!gifFile.getParentFile().exists()) {
                                        gifFile.getParentFile().mkdirs();
                                    }

                                    AcgLog.log(TAG, "save gif file to " + gifFile.getAbsolutePath());
                                    if(copyFile(file, gifFile)){
                                        result = true;
                                        MediaScannerConnection.scanFile(PhotoBrowserActivity.this, new String[]{gifFile.getAbsolutePath()}, new String[]{"image/gif"}, null);
                                    } else {
                                        emitter.onError(new Exception("file copy error"));
                                        return ;
                                    }

                                } else {
                                    String saved = null;
                                    try {
                                        // insertImage returns the new row's content URI as a
                                        // string, or null on failure; the title is the URL's hash
                                        // code, and result is true only for a non-empty return.
                                        saved = MediaStore.Images.Media.insertImage(
                                                getContentResolver(),
                                                file.getAbsolutePath(),
                                                "" + url.hashCode(), null);

                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri savedUri = Uri.fromFile(file);
                                        intent.setData(savedUri);
                                        sendBroadcast(intent);
                                        result = !TextUtils.isEmpty(saved);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        result = false;
                                    }

                                    // Reads the inserted row's DATA column to get its on-disk
                                    // path, then scans that path with the MIME type taken from the
                                    // URL.
                                    if(result){
                                        Uri uri = Uri.parse(saved);
                                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                        Cursor cursor = getContentResolver().query(uri,
                                                filePathColumn, null, null, null);
                                        if(cursor != null){
                                            try {
                                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                cursor.moveToFirst();
                                                String filePath = cursor.getString(columnIndex);
                                                File localFile = new File(filePath);
                                                SingleMediaScanner scanSingleFile = new SingleMediaScanner(PhotoBrowserActivity.this);
                                                scanSingleFile.scan(localFile.getAbsolutePath(), getMimeType(url));
                                            } finally {
                                                cursor.close();
                                            }
                                        }

                                    }
                                    // The cache copy is removed after publishing, whether or not
                                    // publishing succeeded.
                                    file.delete();
                                }


                                if(result){
                                    emitter.onComplete();
                                }else {
                                    if(!emitter.isDisposed()){
                                        try{
                                            emitter.onError(new Exception("fail"));
                                        } catch (Exception ex){
                                            AcgLog.logException(ex);
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .compose(RxHelper.<Object>ioToMainTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy dispose the chain if the
                        // activity closes mid-save.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showToast(PhotoBrowserActivity.this, "图片保存失败");
                        // Removing the URL on both error and completion lets the same image be
                        // saved again later.
                        loadingUrls.remove(url);
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils2.showToast(PhotoBrowserActivity.this, "已保存到相册");
                        loadingUrls.remove(url);
                    }
                });
    }

    private String getMimeType(String filePath) {
        int extensionPosition = filePath.lastIndexOf(".");
        String extension = filePath.substring(extensionPosition + 1, filePath.length());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Writes the response body into the cache directory and returns the file, or null when the old
     * file can't be deleted, the new one can't be created, or there is no body.
     */
    private File saveResponse(Response response, String url) {
        // Naming by the URL's hash means the same URL always maps to the same file, which is
        // replaced on each save; the ".gif" suffix is what the second stage checks to choose the
        // GIF path.
        String saveFileName = "" + Math.abs(url.hashCode());
        if(url.endsWith(".gif")){
            saveFileName = saveFileName + ".gif";
        }
        byte[] buffer = new byte[2048];
        int len = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        File saveFile = new File(this.getCacheDir(), saveFileName);
        // Any stale file with the same name is deleted first so createNewFile can succeed.
        if (saveFile.exists() && !saveFile.delete()) {
            if (response != null) {
                response.close();
            }
            return null;
        }
        boolean created = false;
        try {
            created = saveFile.createNewFile();
        } catch (IOException e) {
        }
        if(!created){
            if (response != null) {
                response.close();
            }
            return null;
        }
        if (response != null && response.body() != null) {
            try {
                is = response.body().byteStream();
                fos = new FileOutputStream(saveFile);
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                AcgLog.logException(e);
                // The partial file is deleted but still returned; the caller's exists() check then
                // treats the save as failed.
                saveFile.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        AcgLog.logException(e);
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        AcgLog.logException(e);
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        AcgLog.logException(e);
                    }
                }
                // Once a body was present, the response is closed here after both streams have
                // been closed.
                response.close();
            }
            return saveFile;
        }
        return null;
    }

    /**
     * Copies a local file into the cache directory using the same hash-and-suffix naming as
     * saveResponse, keyed on the local path. Returns null if the source is not a regular file, the
     * target can't be prepared, or the copy fails or throws.
     */
    public File copyToCache(String local){
        File localFile = new File(local);
        if(localFile.isFile() && localFile.exists()){
            int hascode = Math.abs(local.hashCode());
            String fileName = "" + hascode;
            if(local.endsWith(".gif")){
                fileName = fileName + ".gif";
            }
            File saveFile = new File(this.getCacheDir(), fileName);
            if (saveFile.exists() && !saveFile.delete()) {
                return null;
            }
            boolean created = false;
            try {
                created = saveFile.createNewFile();
            } catch (IOException e) {
            }
            if(!created){
                return null;
            }
            try {
                if(copyFile(localFile, saveFile)){
                    return saveFile;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        return null;
    }
    // the first call is only counted; later calls hide the transition image
    private synchronized void incrementTransitionSteps(){
        // Two events call this, a page's onImageLoaded and the end of the shared-element enter
        // transition, so the overlay shrinks to 1x1 only after both have happened, in either
        // order.
        if(pendingTransitionSteps < 0){
            pendingTransitionSteps++;
        } else {
            //hide old transition
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
            int h = 1;
            int w = 1;

            layoutParams.height = h;
            layoutParams.width = w;
            transitionImage.setLayoutParams(layoutParams);
        }
    }
    private void playEnterAnimation() {
        // Scales the whole layout from 0 to full size around its center over 300 ms; setFillAfter
        // keeps the final state. It is used only when the transition is off.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        rootView.startAnimation(animation);
    }

    private void readIntent() {
        // Every extra has a default, except the list and feed values, which stay null when absent.
        contents = getIntent().getParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST");
        totalCount = getIntent().getIntExtra("CONTENT_TOTAL", 0);
        currentPosition = getIntent().getIntExtra("COMIC_PHOTO_CONTENT_POSITION", 0);
        feedId = getIntent().getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID");
        feedModel = (FeedModel) getIntent().getSerializableExtra("CONTENT_FEED_MODEL");
        needDetail = getIntent().getBooleanExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        transitionEnabled = getIntent().getBooleanExtra("KEY_TRANSITION_ANIM_ENABLE", false);
        transitionImageWidth = getIntent().getIntExtra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", ScreenUtils.getScreenWidth());
        transitionImageHeight= getIntent().getIntExtra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", ScreenUtils.getScreenHeight());

        // Records how many real items arrived before placeholders are added.
        contentCount = contents == null ? 0 : contents.size();
        // With 3 items and a total of 9, six placeholders with empty URLs are appended so the
        // pager shows 9 pages at once.
        if (contents != null && contents.size() < totalCount){
            for(int i = 0; i < totalCount - contentCount; i++){
                FeedContentsBean place = new FeedContentsBean();
                place.imageSmallUrl = place.imageMiddleUrl
                        = place.imageBigUrl = place.imageUrl = "";
                contents.add(place);
            }
        }
        // The presenter loads the feed's contents when the list is missing or short; the result
        // comes back through showContents.
        if (contents == null || contentCount < totalCount) {
            mPresenter.loadFeedContents(feedId);
        }

        if(totalCount == 0 && contents != null){
            totalCount = contents.size();
        }
    }

    private int transitionImageWidth, transitionImageHeight;
    private volatile int pendingTransitionSteps = -1;

    int contentCount = 0;
    /**
     * The header is as tall as the status bar, which onCreate makes transparent, so the title row
     * sits below it.
     */
    private void adjustHeaderHeight(){
        View header = findViewById(R.id.comic_photo_browser_header);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(this);
        header.setLayoutParams(layoutParams);
    }

    /**
     * The detail button is shown only when needDetail is set (the intent default is true), and a
     * tap does nothing when feedId is empty.
     */
    private void setupDetailButton() {
        if (needDetail) {
            detailView.setVisibility(View.VISIBLE);
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(feedId)) {
                        openFeedDetail(feedId);
                    }
                }
            });

        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * open detail
     */
    private void openFeedDetail(@NonNull String feedId) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", false);
        bundle.putBoolean("AUTO_REPLY", false);
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        request.setContext(PhotoBrowserActivity.this);
        request.putAll(bundle);
        request.build().run();
        finish();
    }

    /**
     * A request still active makes this return at once. When granted, the save starts; when
     * denied, a toast points to the settings. The disposable is released on completion or error.
     */
    private void checkPermission(final String url) {
        if (RxHelper.isActive(permissionDisposable)) {
            return;
        }
        new PermissionHelper(this)
                .request(new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        permissionDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            downloadAndSave(url);
                        } else {
                            ToastUtils2.showToast(PhotoBrowserActivity.this, "请到设置-应用-权限中开启存储权限");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(permissionDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(permissionDisposable);
                    }
                });
    }

    /**
     * Last edge value reported by the current page, starting at 2. Only -1 lets needHandleGesture
     * claim touches, and a change to any other value resets the gesture helper.
     */
    private int scrollEdgeY = 2;
    @Override
    public void onScrollEdgeChange(int edgePosition, int scrollEdgeY) {
        AcgLog.error("photo_debug", "onScrollEdgeChange, scrollEdgeY = " + scrollEdgeY);
        if(this.scrollEdgeY != scrollEdgeY){
            this.scrollEdgeY = scrollEdgeY;
            if(this.scrollEdgeY != -1){
                gestureHelper.reset();
            }
        }
    }

    @Override
    public void onImageLoaded() {
        // Counts as one of the two steps before the transition overlay is hidden.
        incrementTransitionSteps();
    }

    @Override
    public void onPhotoTap() {
        onBackPressed();
    }

    /**
     * Uses the same gate as onBackPressed. When gated off, the overlay is hidden and nothing
     * animates. Otherwise the overlay shows the current item: on exit it is first sized to the
     * image as shown, and on enter it only loads.
     */
    private void startTransitionAnim(boolean out) {
        if(!transitionEnabled || !AppState.debugMode || Build.VERSION.SDK_INT < 21){
            transitionImage.setVisibility(View.GONE);
            return ;
        }
        transitionImage.setVisibility(View.VISIBLE);
        // The item can be a placeholder with an empty big URL; showTransitionImage then closes at
        // once on exit without animating.
        FeedContentsBean item = contents.get(currentPosition);
        if(out){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
            int h, w;
            transitionImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // A landscape 1000x500 image on a 1080-wide screen gives h = 500*1080/1000 = 540, and
            // with a 200x100 thumbnail w = 200*540/100 = 1080. Otherwise w = 1080 and, for a
            // 300x400 thumbnail, h = 400*1080/300 = 1440.
            if(item.height > 0 && item.width > item.height){
                //横图
                h = (int)(item.height * ScreenUtils.getScreenWidth() * 1.0f / item.width );
                w = (int)(transitionImageWidth * h * 1.0f / transitionImageHeight);
            } else {
                //全屏
                w = ScreenUtils.getScreenWidth();
                h = (int)(transitionImageHeight * w * 1.0f / transitionImageWidth);
            }
            layoutParams.width = w;
            layoutParams.height = h;
            transitionImage.setLayoutParams(layoutParams);
        }

        if(transitionImage.getController() != null){
            transitionImage.setImageURI(Uri.parse(item.imageBigUrl));
        }

        if(out){
            // On exit the load, and so the real back step, is posted 50 ms later on the overlay
            // view; on enter it loads at once and never finishes.
            transitionImage.postDelayed(() ->
                showTransitionImage(item, true), 50);
        } else {
            showTransitionImage(item, false);
        }
    }

    /**
     * 判断是不是作者本人
     */
    boolean isOwner() {
        // False when nobody is logged in or there is no feed model; the feed's uid is compared as
        // a string with the logged-in user's id.
        return UserInfoHelper.isLogin() && feedModel != null &&
                TextUtils.equals(UserInfoHelper.getUserId(), feedModel.getUid() + "");
    }

    @Override
    public void onContentsLoadFailed() {

    }

    @Override
    public void onPhotoLongClick(int position) {

    }

    @Override
    public void showContents(List<FeedContentsBean> contents) {
        // Ignores an empty result and any result that arrives before the adapter exists.
        if(contents == null || contents.size() <= 0 || adapter == null){
            return ;
        }
        // The list is replaced only when the loaded list is at least as long as the current one,
        // placeholders included; for example, 3 real plus 6 placeholders is replaced by 9 loaded
        // items, but not by 5.
        if (this.contents == null || this.contents.size() <= contents.size()) {
            this.contents = contents;
            adapter.updateContents(this.contents);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture helper sees each touch before any view does; when it consumes one, the pager
        // never receives it.
        if(gestureHelper.handleTouchEvent(ev)){
            //handled
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Without the transition the activity closes directly, and the default window animation is
        // suppressed only when the transition flag is off. Otherwise the exit animation runs and
        // showTransitionImage does the real back step.
        if(!transitionEnabled || !AppState.debugMode || Build.VERSION.SDK_INT < 21){
            finish();
            if (!transitionEnabled) {
                overridePendingTransition(0, 0);
            }
        } else {
            startTransitionAnim(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = View.inflate(this, R.layout.comic_photo_browser_activity, null);
        setContentView(rootView);
        ScreenUtils.setStatusBarColor2(this, Color.TRANSPARENT, true, 0x00000000);

        // readIntent must run before the views are built, because the adapter, the title and the
        // detail button all use the fields it fills.
        readIntent();
        adjustHeaderHeight();

        transitionImage = (TransitionPhotoDraweeView) findViewById(R.id.comic_photo_browser_trans_img);
        transitionImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backgroundView = findViewById(R.id.comic_photo_browser_bg);

        detailView = (TextView) findViewById(R.id.tv_look_detail);
        setupDetailButton();

        // The adapter gets the starting position and the count of real items; later downloadImage
        // asks it whether a page is loaded.
        adapter = new HorizontalReadAdapter(this, contents, this, currentPosition);
        adapter.setLoadedCount(contentCount);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // One-based title, e.g. "4/9" for index 3 of 9.
        setTitleText(currentPosition + 1 + "/" + totalCount);

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the feed model, so the button does nothing without one.
                if (feedModel == null)
                    return;
                CommonShareBean bean = new CommonShareBean(feedModel, new CommonShareBean.OnShareResultListener() {
                    @Override
                    public void onShareSuccess(@NonNull String platform) {
                        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(PhotoBrowserActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);
                    }

                    @Override
                    public void onShareCancel(String platform) {

                    }

                    @Override
                    public void onShareFailed(String platform) {

                    }
                }, new CommonShareBean.OnShareItemClickListener() {
                    @Override
                    public void onSharePlatformClick(String platform) {

                    }

                    @Override
                    public void onDeleteClick() {

                    }

                    @Override
                    public void onReportClick() {

                    }
                });
                MarchManager.RequestBuilder request = MarchManager.createRequest("ShareComponent", PhotoBrowserActivity.this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
                request.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
                // The feed's owner gets a delete entry in the share dialog, and everyone else gets
                // a report entry.
                request.putString("EXTRA_APPEND_SHARE_ITEM", isOwner() ? "delete" : "report");
                request.build().execute();
            }
        });
        findViewById(R.id.tv_download_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage(viewPager.getCurrentItem());
            }
        });

        Pingback2.create();
        gestureHelper = new PhotoGestureHelper(this);
        gestureHelper.attach(rootView, viewPager);
        // Same gate as onBackPressed and startTransitionAnim; only then does the gesture helper
        // run in transition mode and the shared element get set up.
        if(transitionEnabled && AppState.debugMode && Build.VERSION.SDK_INT >= 21){
            gestureHelper.setTransitionEnabled(true);

            transitionImage.setTransitionName(getResources().getString(R.string.share_elements_photo_browser_item_pic));

            //set shared view
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {

                    super.onMapSharedElements(names, sharedElements);
                    // The framework's mapping is replaced so the enter transition always animates
                    // the overlay, whatever names the caller passed.
                    names.clear();
                    sharedElements.clear();

                    names.add(transitionImage.getTransitionName());
                    sharedElements.put(transitionImage.getTransitionName(), transitionImage);
                }
            });
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {

                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The end of the enter transition is the second event that lets the overlay
                    // shrink away.
                    incrementTransitionSteps();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

        gestureHelper.setCallback(new PhotoGestureHelper.Callback() {
            @Override
            public boolean needHandleGesture() {
                // The helper takes over a drag only while the pager is moving or the page reports
                // edge -1.
                return scrolling || scrollEdgeY == -1;
            }

            @Override
            public void onCancel() {
                backgroundView.setAlpha(1.0f);
            }

            @Override
            public void onProgress(float progress) {
                // The backdrop's alpha follows drag progress, and onCancel restores it to fully
                // opaque.
                backgroundView.setAlpha(progress);
            }

            @Override
            public void onFinishing(boolean finish) {
                if (finish) {
                    onBackPressed();
                }
            }

            @Override
            public void onStart() {
            }
        });
        // Without the transition the layout scales in; with it, the overlay loads the current
        // image and stays until incrementTransitionSteps hides it.
        if(!transitionEnabled){
            playEnterAnimation();
        } else {
            //play anim start activity
            startTransitionAnim(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running saves and the pending permission request, so their callbacks don't
        // touch a closed activity.
        disposables.dispose();
        loadingUrls.clear();
        RxHelper.dispose(permissionDisposable);
        gestureHelper = null;
    }

    public void setTitleText(String content) {
        titleView.setText(content);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state but idle (dragging or settling) counts as scrolling.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageSelected(int index) {
        currentPosition = index;
        // The title's total is the list size, which includes placeholders.
        setTitleText((index + 1) + "/" + contents.size());
        for (int i = 0; i < contents.size(); i++) {
            if (i != index) {
                // Resets the zoom on every other page, so a page shows unzoomed when the user
                // swipes back to it.
                adapter.resetScale(i);
            }
        }
        // Publishes the transition flag and new position on the default EventBus in an
        // EventMessage with code 16.
        EventBus.getDefault().post(new EventMessage(16, new ItemState(transitionEnabled, currentPosition)));

        if (index >= 0 && index < contents.size()) {
            contents.get(index).isGif();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Saves only the visible page, and only once the adapter reports it loaded, the network is up,
     * its imageUrl is not empty (placeholders are skipped) and no save for that URL is in
     * progress.
     */
    private void downloadImage(int position) {
        if (position != viewPager.getCurrentItem()) {
            return;
        }
        if (!adapter.isLoaded(position)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接");
            return;
        }

        String url = contents.get(position).imageUrl;
        if(TextUtils.isEmpty(url)){
            return ;
        }
        if(loadingUrls.contains(url)){
            return ;
        }

        checkPermission(url);
    }

    /**
     * Streams the file in 1 KB chunks until read returns 0 or -1. Read and write errors propagate
     * as IOException; a stream that throws on close is only logged and makes the result false.
     */
    public static boolean copyFile(File srcFile, File dstFile)
            throws IOException {
        boolean fail = false;
        InputStream is = new FileInputStream(srcFile);
        try {
            OutputStream os = new FileOutputStream(dstFile);
            try {
                byte[] buf = new byte[1024];
                int count;
                while ((count = is.read(buf)) > 0) {
                    os.write(buf, 0, count);
                }
            } finally {
                try {
                    os.close();
                } catch (Exception e){
                    e.printStackTrace();
                    fail = true;
                }
            }
        } finally {
            try {
                is.close();
            } catch (Exception e){
                e.printStackTrace();
                fail = true;
            }
        }

        return !fail;
    }


    @Override
    public PhotoPresenter getPresenter() {
        return new PhotoPresenter(this);
    }
}
