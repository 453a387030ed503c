/*
 * Shows a share poster for the ShareBean carried by the launching intent. The poster URL is
 * downloaded and displayed at screen width minus a margin, while a share thread builds a shrunk,
 * blurred and tinted copy that becomes the page background. The loading, content, error and no-net
 * layouts are switched by the show*Page methods. Tapping a share button fetches a QR code or falls
 * back to a bundled one, fills a hidden final layout, draws it into a bitmap off the main thread
 * and, once storage permission is held, saves the bitmap and passes the file path to
 * WxShareHandler. The poster bitmap, titles and sub image set while loading are read again when
 * the final poster is composed.
 */
package com.velreren.share.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.helper.ShareThreadUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.channel.WxShareHandler;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 分享海报的activity
 */
public class SharePosterActivity extends Activity implements View.OnClickListener {
    /**
     * Links the requestPermissions calls in checkPermissionAndSave to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int WRITE_STORAGE_PERMISSION_REQUEST_CODE = 100;

    //加载中的视图
    private View loadingLayout;

    //所有内容视图的容器
    private View allContentLayout;

    //分享内容视图的集合容器
    private View posterContentLayout;

    //加载出错的视图
    private View errorLayout;

    //无网络的视图
    private View noNetLayout;

    //分享内容视图中的海报图片
    private QiyiDraweeView posterImage;

    //分享内容视图中的标题
    private TextView titleView;

    //分享内容视图中的副标题
    private TextView subTitleView;

    //分享内容视图中的热门图标
    private ImageView subImageView;

    //分享内容视图中的第二副标题
    private TextView subTitle2View;


    //分享的数据bean
    private ShareBean shareBean;

    //需要显示到海报图片的url
    private String posterImageUrl;

    //hot_icon热门图片对应url
    private String subImageUrl;

    //海报标题
    private String postTitle;

    //海报副标题
    private String subTitle;

    //海报第二副标题
    private String subTitle2;

    //分享的当前视频的id
    private String qipuId;

    //分享内容视图中整个海报图片的bitmap
    private Bitmap posterBitmap;

    //分享内容视图中的热门图标的bitmap
    private Bitmap subImageBitmap;

    //分享内容视图中截屏海报图片后的bitmap
    private Bitmap finalPosterBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent, bundle or bean finishes the activity before setContentView, so
        // initViews and the poster load never run without a bean.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        // The class loader must be set before getParcelable so the bundle can instantiate
        // ShareBean when it unparcels the object.
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = (ShareBean) bundle.getParcelable("bean");
        if (shareBean == null) {
            finish();
            return;
        }


        setContentView(R.layout.share_activity_poster);

        // initViews has to run before loadPosterData, because showLoadingPage and the error pages
        // use the layout fields it assigns.
        initViews();

        loadPosterData();
    }

    private void loadPosterData() {
        showLoadingPage();

        // A missing share bundle finishes the activity, while a blank poster URL keeps it open on
        // the error page.
        Bundle shareBundle = shareBean.getShareBundle();
        if (shareBundle == null) {
            finish();
            DebugWrapper.log("SharePosterActivity--->", "post bundle is null, so finish activity");
            return;
        }

        posterImageUrl = shareBundle.getString("post_img");
        if (ShareUtils.isBlank(posterImageUrl)) {
            showErrorPage();
            DebugWrapper.log("SharePosterActivity--->", "mPosterImageUrl is null ,so show error");
            return;
        }

        DebugWrapper.log("SharePosterActivity--->", "postImageUrl is : ", posterImageUrl);
        // qipuId later decides whether sharing requests a QR code or uses the bundled default
        // image.
        qipuId = shareBundle.getString("post_qipuid");

        subImageUrl = shareBundle.getString("post_hot_icon");

        loadPosterImage(posterImageUrl);
    }

    /**
     * Looks up each view once and connects the close button, the refresh button and the two share
     * buttons to onClick.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.ll_poster_loading);
        allContentLayout = findViewById(R.id.ll_poster_all_content);

        errorLayout = findViewById(R.id.ll_poster_error);
        posterContentLayout = findViewById(R.id.ll_poster_content);
        noNetLayout = findViewById(R.id.ll_poster_no_net);
        View contentTextAll = findViewById(R.id.ll_content_text_all);
        // The text block gets a solid background with only its bottom corners rounded;
        // bindPosterImage rounds only the top corners of the poster image.
        setTopRoundedBackground(contentTextAll);

        ImageView closeButton = (ImageView) findViewById(R.id.iv_share_close);
        closeButton.setOnClickListener(this);
        TextView refreshButton = (TextView) findViewById(R.id.tv_poster_recreate);
        setRoundedBackground(refreshButton);
        refreshButton.setOnClickListener(this);

        posterImage = (QiyiDraweeView) findViewById(R.id.content_poster_img);
        titleView = (TextView) findViewById(R.id.content_title);
        subTitleView = (TextView) findViewById(R.id.content_sub_title);
        subImageView = (ImageView) findViewById(R.id.content_sub_img);
        subTitle2View = (TextView) findViewById(R.id.content_sub_title2);

        findViewById(R.id.ll_share_wx).setOnClickListener(this);
        findViewById(R.id.ll_share_wxpqy).setOnClickListener(this);
    }

    /**
     * Without a network it goes straight to the error page and never calls the loader; otherwise
     * the loading page stays until renderPoster or onFailed changes the view.
     */
    private void loadPosterImage(final String posterUrl) {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showErrorPage();
            DebugWrapper.log("SharePosterActivity--->", "network is not available,so show error page");
            return;
        }

        showLoadingPage();

        ShareImageLoader.loadShareImage(this, posterUrl, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The bitmap is kept for showFinalPoster, bound to the view, and then passed to
                // the background blur step.
                posterBitmap = bitmap;
                bindPosterImage(posterImage, bitmap, posterUrl);
                renderPosterInBackground(bitmap);

            }

            @Override
            public void onFailed(String msg) {
                // Any QYTips dialog is dismissed on failure, just as renderPoster dismisses it on
                // success.
                QYTips.dismissDialog();

                // A failure message of "3" sends the poster_error pingback and shows the no-net
                // layout through show404Page; any other message sends the error pingback and shows
                // the error page.
                if ("3".equals(msg)) {
                    ShareBizHelper.sendPingback("21", shareBean.getRpage(), "poster_error", "");
                    show404Page();
                } else {
                    ShareBizHelper.sendPingback("21", shareBean.getRpage(), "error", "");
                    showErrorPage();
                }
                DebugWrapper.log("SharePosterActivity--->", "load : ", posterUrl, "is error ,so show error page");
            }
        });
    }

    /**
     * Fills the three texts from the share bundle and starts the sub image load. When subImageUrl
     * is blank, setSubImage is never called, so subImageBitmap keeps its earlier value, which is
     * null on the first load.
     */
    private void bindShareData() {
        Bundle shareBundle = shareBean.getShareBundle();
        postTitle = shareBundle.getString("post_title");
        subImageUrl = shareBundle.getString("post_hot_icon");
        subTitle = shareBundle.getString("post_sub_title");
        subTitle2 = shareBundle.getString("post_sub_title2");

        DebugWrapper.log("SharePosterActivity--->", "post title is : ", postTitle, "subImageUrl : "
                , subImageUrl, "mSubTitle : ", subTitle, "mSubTitle2: ", subTitle2);

        titleView.setText(postTitle);
        subTitleView.setText(subTitle);
        subTitle2View.setText(subTitle2);
        if (!ShareUtils.isBlank(subImageUrl)) {
            ShareImageLoader.loadShareImage(this, subImageUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    setSubImage(bitmap);
                }

                @Override
                public void onFailed(String msg) {
                    // A failed load falls back to the bundled default sub image rather than
                    // leaving the view empty.
                    setSubImage(null);
                    DebugWrapper.log("SharePosterActivity--->", "load subImageurl ", subImageUrl, " error");
                }
            });
        }
    }

    /**
     * Applies a solid background with a 17dp corner radius; API 16 and later use setBackground,
     * and older versions use setBackgroundDrawable.
     */
    private void setRoundedBackground(View view) {
        if (view == null) {
            return;
        }
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setCornerRadius(ViewDensityUtils.dpToPx(17.0F));
        gDrawable.setColor(0xFF23D41E);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gDrawable);
        } else {
            view.setBackgroundDrawable(gDrawable);
        }
    }

    /**
     * The radii array lists x,y pairs clockwise from top-left, so the four zeros keep the top
     * corners square and only the bottom two get 3dp.
     */
    private void setTopRoundedBackground(View view) {
        if (view == null) {
            return;
        }
        GradientDrawable gDrawable = new GradientDrawable();
        final float cornerRadius = ViewDensityUtils.dpToPx(3.0F);
        gDrawable.setColor(0xFFFFFFFF);
        gDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(gDrawable);
        } else {
            view.setBackgroundDrawable(gDrawable);
        }
    }

    /**
     * Sizes the view to the screen width minus 90dp and keeps the bitmap's aspect ratio in integer
     * arithmetic; for example, if dpToPx(90) gives 270 on a 1080px screen, a 600x900 bitmap
     * becomes 810 wide and 810 * 900 / 600 = 1215 high.
     */
    private void bindPosterImage(QiyiDraweeView posterImage, Bitmap bitmap, String posterUrl) {
        int posterWidth = bitmap.getWidth();
        int posterHeight = bitmap.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
        int calcHeight = (displayMetrics.widthPixels - ViewDensityUtils.dpToPx(90.0F))
            * posterHeight / posterWidth;
        layoutParams.width = displayMetrics.widthPixels - ViewDensityUtils.dpToPx(90.0F);
        layoutParams.height = calcHeight;
        posterImage.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to bounds that already match the bitmap's ratio, so the image
        // is not distorted.
        posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // 添加上面圆角
        RoundingParams params = new RoundingParams();
        final float cornerRadius = ViewDensityUtils.dpToPx(3.0F);
        params.setCornersRadii(cornerRadius, cornerRadius, 0, 0);

        GenericDraweeHierarchy hierarchy = posterImage.getHierarchy();
        // A view without a hierarchy gets a new default one so that the rounding params can be
        // applied.
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        }
        hierarchy.setRoundingParams(params);
        posterImage.setHierarchy(hierarchy);
        // The view reloads the image from the URL; the decoded bitmap is used here only to size
        // the view.
        posterImage.setImageURI(posterUrl);
    }

    /**
     * Moves the scaling and blurring onto the share thread; renderPoster posts its view changes
     * back to the UI thread itself.
     */
    private void renderPosterInBackground(final Bitmap posterBitmap) {
        ShareBizHelper.runInShareThread(new Runnable() {
            @Override
            public void run() {
                renderPoster(posterBitmap);
            }
        });
    }

    private void renderPoster(final Bitmap posterBitmap) {
        int srcWidth = posterBitmap.getWidth();
        int srcHeight = posterBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Shrinks the bitmap to a fixed 160x90 pixels before blurring, whatever the source ratio;
        // a 600x900 source gets factors of about 0.267 and 0.1.
        matrix.postScale((float) 160 / srcWidth, (float) 90 / srcHeight);
        final Bitmap scaledBitmap = Bitmap.createBitmap(posterBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        final Bitmap blurred = BitmapUtils.fastBlur(scaledBitmap, ViewDensityUtils.dpToPx(3.0F));
        int color = 0xCC1C1B1B;
        BitmapUtils.tint(blurred, color);

        // Views may only be touched on the UI thread, so the background swap and showPosterContent
        // are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QYTips.dismissDialog();
                if (Build.VERSION.SDK_INT >= 16) {
                    posterContentLayout.setBackground(new BitmapDrawable(getResources(), blurred));
                } else {
                    posterContentLayout.setBackgroundDrawable(new BitmapDrawable(blurred));
                }

                showPosterContent();
            }
        });
    }

    /**
     * Sends the poster_share pingback every time the content is shown, including after a refresh,
     * then shows the content and binds the texts.
     */
    private void showPosterContent() {
        ShareBizHelper.sendPingback("21", shareBean.getRpage(), "poster_share", "");

        loadingLayout.setVisibility(View.GONE);
        allContentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);

        bindShareData();

        posterContentLayout.setVisibility(View.VISIBLE);
        // The 1.2 second fade-in runs only when ShareUtils.isSupportedDevice returns false.
        if (!ShareUtils.isSupportedDevice()) {
            posterContentLayout.setAlpha(0);
            posterContentLayout.animate().alpha(1).setDuration(1200).start();
        }
    }

    private void showLoadingDialog() {
        ShareUtils.showLoadingDialog(this, getString(R.string.share_handing_image));
    }

    private void dismissLoadingDialog() {
        ShareUtils.dismissLoadingDialog();
    }

    /**
     * Fills the hidden final layout from the fields set during loading, then draws it into a
     * bitmap on a background thread; captureView uses the layout's current width and height, so
     * the layout must already be laid out.
     */
    private void showFinalPoster(final Bitmap shareQrBP) {
        final View finalLayout = findViewById(R.id.ll_post_final);
        QiyiDraweeView posterIV = (QiyiDraweeView) findViewById(R.id.poster_final_iv);
        TextView posterTitleTV = (TextView) findViewById(R.id.poster_final_title_tv);
        TextView posterSubTitleTV = (TextView) findViewById(R.id.poster_final_subtitle_tv);
        ImageView posterSubImgIV = (ImageView) findViewById(R.id.poster_final_sub_img);
        setTopRoundedBackground(findViewById(R.id.ll_final_content_text));
        TextView posterSubTitle2TV = (TextView) findViewById(R.id.poster_final_subtitle2_tv);
        ImageView posterQrIV = (ImageView) findViewById(R.id.poster_qr_iv);

        posterIV.setImageBitmap(posterBitmap);
        posterTitleTV.setText(postTitle);
        posterSubTitleTV.setText(subTitle);
        // subImageBitmap may still be null here if no sub image URL was given or if its load has
        // not finished yet.
        posterSubImgIV.setImageBitmap(subImageBitmap);
        posterSubTitle2TV.setText(subTitle2);
        posterQrIV.setImageBitmap(shareQrBP);

        // The capture and the permission check run on a background thread; when permission is
        // already held, saveAndShare runs there too and posts only the dialog dismissal back to
        // the UI thread.
        ShareThreadUtils.postBackground(new Runnable() {
            @Override
            public void run() {
                finalPosterBitmap = captureView(finalLayout);
                checkPermissionAndSave(SharePosterActivity.this, shareBean, finalPosterBitmap);
            }
        });
    }

    /**
     * Saves and shares at once if write storage is granted; otherwise it hides the loading dialog
     * and asks for permission, and onRequestPermissionsResult resumes with finalPosterBitmap.
     */
    private void checkPermissionAndSave(final Context context, final ShareBean shareBean, final Bitmap bitmap) {
        //检查授权状态
        boolean hasPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            saveAndShare(context, shareBean, bitmap);
        } else {
            dismissLoadingDialog();
            //没有权限，弹出权限请求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the Activity's own requestPermissions is called; older versions
                // go through ActivityCompat.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_STORAGE_PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(SharePosterActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Writes the bitmap to a file, stores its path in the bean with channel share type 3,
     * registers a listener that finishes this activity when the result code is 1, and then starts
     * the share.
     */
    private void saveAndShare(Context context, ShareBean shareBean, Bitmap bitmap) {
        String channelImgUrlOrPath = saveBitmapToFile(bitmap);
        shareBean.setChannelImgUrlOrPath(channelImgUrlOrPath);
        shareBean.setChannelShareType(3);

        // The listener is set before handler.share, so any result that the share reports already
        // goes to this activity.
        ShareManager.getInstance().setResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultCode, String resultMsg, String qipuId) {
                if (resultCode == 1) {
                    finish();
                }
            }
        });

        WxShareHandler handler = new WxShareHandler();

        handler.share(context, shareBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        return ShareUtils.saveBitmapToFile(this, bitmap);
    }

    /**
     * Draws the view, as it is currently laid out, into a new ARGB_8888 bitmap of the same size; a
     * zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Both channels first need canShareWechatPyq, and the canShareWechatFriend check applies only
     * to the wechatpyq channel; either failure shows a toast, sets result code 2 and stops.
     */
    private void shareToWechatChannel(String qipuId, final String channelName) {
        if (!ShareItemProvider.canShareWechatPyq(this)) {
            ToastWrapper.showToast(this, R.string.share_msg_no_weixin_app);
            ShareManager.getInstance().setResultCode(2);
            return;
        }

        if ("wechatpyq".equals(channelName) && !ShareItemProvider.canShareWechatFriend(this)) {
            ToastWrapper.showToast(this, R.string.weixin_dialog_msg_weixin_not_support);
            ShareManager.getInstance().setResultCode(2);
            return;
        }

        String url;
        // A blank qipuId skips the network and builds the poster with the bundled default QR
        // image, without showing the loading dialog.
        if (ShareUtils.isBlank(qipuId)) {
            showFinalPoster(getDefaultQrBitmap());
            return;
        } else {
            url = "" + qipuId + "";
        }

        showLoadingDialog();

        // The id-based string is URL-encoded and sent as the scene value of the QR request.
        String qrCodeUrl = "https://miniapp.example/apis/wechat/miniapp/wxacodeunlimit?page=pages/video/video&appId=WECHAT_APP_ID&scene="
            + StringUtils.urlEncode(url);

        ShareImageLoader.loadShareImage(this, qrCodeUrl, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                showFinalPoster(bitmap);
            }

            // A failed QR fetch still produces a poster, using the bundled default QR image.
            @Override
            public void onFailed(String msg) {
                Bitmap bitmap = getDefaultQrBitmap();
                showFinalPoster(bitmap);
            }
        });
    }

    /**
     * Decodes the bundled QR drawable from resources again on each call.
     */
    private Bitmap getDefaultQrBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.share_post_default_qrcode);
    }


    /**
     * A null bitmap selects the bundled default image, so subImageBitmap is never null after this
     * method runs.
     */
    private void setSubImage(Bitmap bitmap) {
        if (bitmap == null) {
            subImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_poster_sub_default_img);
        } else {
            subImageBitmap = bitmap;
        }

        subImageView.setImageBitmap(subImageBitmap);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each share button sends its own click pingback before starting the share for its channel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_poster_recreate) {
            recreatePoster();
        } else if (id == R.id.iv_share_close) {
            finish();
        } else if (id == R.id.ll_share_wx) {
            ShareBizHelper.sendPingback("20", shareBean.getRpage(), "poster_share", "share_wechat_friend");
            shareToWechat();
        } else if (id == R.id.ll_share_wxpqy) {
            ShareBizHelper.sendPingback("20", shareBean.getRpage(), "poster_share", "share_wechat_circle");
            shareToWechatCircle();
        }
    }

    /**
     * Channel and platform are set on the shared bean because saveAndShare later passes this same
     * bean to WxShareHandler.
     */
    private void shareToWechat() {
        shareBean.setChannel("wechat");
        shareBean.setPlatform("wechat");
        shareToWechatChannel(qipuId, "wechat");
    }

    private void shareToWechatCircle() {
        shareBean.setChannel("wechatpyq");
        shareBean.setPlatform("wechatpyq");
        shareToWechatChannel(qipuId, "wechatpyq");
    }

    /**
     * Retries the download with the URL stored by loadPosterData.
     */
    private void recreatePoster() {
        showLoadingPage();
        loadPosterImage(posterImageUrl);
    }

    /**
     * Shows only the loading layout and hides the content container as well as the error and
     * no-net layouts.
     */
    private void showLoadingPage() {
        loadingLayout.setVisibility(View.VISIBLE);
        allContentLayout.setVisibility(View.GONE);
        posterContentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the content container visible, hides the poster content and shows the error layout.
     */
    private void showErrorPage() {
        DebugWrapper.log("SharePosterActivity--->", "show error page");

        loadingLayout.setVisibility(View.GONE);
        allContentLayout.setVisibility(View.VISIBLE);
        posterContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Works like showErrorPage but shows the no-net layout instead of the error layout; it is used
     * for the "3" failure message.
     */
    private void show404Page() {
        DebugWrapper.log("SharePosterActivity--->", "show 404 error page");

        loadingLayout.setVisibility(View.GONE);
        allContentLayout.setVisibility(View.VISIBLE);
        posterContentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a grant for the storage request resumes saveAndShare, using the bitmap captured
     * earlier; a denial or an empty result does nothing more, and the loading dialog was already
     * dismissed before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case WRITE_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请的权限同意则做保存到本地操作，并跳转到微信
                    showLoadingDialog();
                    saveAndShare(this, shareBean, finalPosterBitmap);
                }
                break;
        }
    }
}
