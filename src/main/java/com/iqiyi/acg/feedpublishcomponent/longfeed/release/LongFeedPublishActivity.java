/*
 * Runs the long-post editor screen: a RecyclerView of title, text and image items held by
 * LongFeedPublicAdapter, plus a toolbar for camera, gallery, topics, album, preview and publish.
 * onCreate builds the views in initView before initData reads cached items, topics and presenter
 * state, because initData touches views and the adapter. Edits come back through the
 * LongFeedEditCallback methods, which forward to the adapter and then refresh the length counter
 * and the publish/preview buttons. Submitting goes through LongFeedPublishPresenter: a post with
 * no images is sent as a PrePublishBean through saveDraft, and a post with images through publish.
 * The publishing flag blocks a second submission until a result or error callback clears it. A
 * KeyboardHeightProvider reports keyboard height, which decides which bottom-bar parts are shown.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightObserver;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightProvider;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.adapter.TopicAdapter;
import com.iqiyi.acg.feedpublishcomponent.fragment.TopicListChooseFragment;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedEditCallback;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedPublishPresenter;
import com.iqiyi.acg.feedpublishcomponent.longfeed.pre.LongFeedPreActivity;
import com.iqiyi.acg.imagepicker.ImagePicker;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.CommunityUploadPicture;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import com.velreren.baselib.utils.display.ViewDensityUtils;

public class LongFeedPublishActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        View.OnTouchListener, LongFeedEditCallback, KeyboardHeightObserver, LongFeedPublishPresenter.PublishView {

    /**
     * Created lazily in scheduleGuide and closed in onDestroy; it reports keyboard height changes
     * back to this activity through onKeyboardHeightChanged.
     */
    private KeyboardHeightProvider guidePopup;

    RecyclerView feedList;
    LongFeedPublicAdapter feedAdapter;

    View deleteAlbumButton;
    View backButton;
    View cameraButton;
    View picButton;
    View topicButton;
    View albumButton;
    View keyboardButton;
    View publishButton;
    View previewButton;
    View topicTagsLayout;
    View albumLayout;
    TextView albumTitleText;
    TextView totalCountText;
    View textLimitTipLayout;

    View topicAddTitleLayout;
    View topicListImage;
    View topicBottomList;
    View addTopicLayout;
    RecyclerView topicList;
    MultiTypeAdapter topicAdapter;

    View bottomToolLayout;

    View filmButton;

    private InputMethodManager inputMethodManager;

    private LoadingDialog2 loadingDialog;

    /**
     * Set in startPreFeed before calling the presenter and cleared in onPublished, onDraftSaved,
     * onPublishError and onSaveError, so repeated taps on publish while a request is pending are
     * ignored.
     */
    private boolean publishing;
    private LongFeedPublishPresenter presenter;
    /**
     * Last height passed to onKeyboardHeightChanged; a value of 0 or less is treated as the
     * keyboard being hidden by refreshTipVisibility, onTouch and the toolbar switching.
     */
    private int keyboardHeight;

    /**
     * Timestamp taken in onResume; onStop adds the time since then to editDuration.
     */
    long resumeTime;
    /**
     * 专辑
     */
    String albumId;
    String albumTitle;
    Toast filmGuideToast;
    View filmGuideView;
    AcgUserInfo userInfo;
    UserInfoErrorCallback userInfoListener;
    List<FeedTagBean> tagList = new ArrayList<>();
    /**
     * The single topic sent with the post (its id and title go into every submission);
     * selectedTopics is the list shown as tags, and removing a tag clears this field when they
     * match.
     */
    TopicBean selectedTopic;
    FlowLayout topicTagsWrapper;

    /**
     * Limited to one entry by selectTopic; an empty list shows the "add topic" title row instead
     * of the tag wrapper.
     */
    List<TopicBean> selectedTopics = new ArrayList<>();

    int horizontalSpacing;
    int verticalSpacing;

    /**
     * 处理拍照返回结果
     */
    private void handleCameraResult() {
        // Registers the captured file with the gallery before its path is read, so the photo is
        // also visible outside this screen.
        ImagePicker.addToGallery(this, ImagePicker.getInstance().getCaptureFile());
        String path = ImagePicker.getInstance().getCaptureFile().getAbsolutePath();
        ImageItem item = new ImageItem();
        item.path = path;
        // Clearing first makes the captured photo the only selected image, so getSelectedImages
        // below returns just that one item at index 0.
        ImagePicker.getInstance().clearSelection();
        ImagePicker.getInstance().selectImage(0, item, true);

        ArrayList<ImageItem> selectedImageList = ImagePicker.getInstance().getSelectedImages();
        // Fills in width, height and rotation on the items in place before they are wrapped into
        // feed items, so buildUploadPictures later reads measured values.
        checkImageWidthAndHeight(selectedImageList);
        if(!CollectionUtils.isEmpty(selectedImageList)) {
            addItems(toFeedItems(selectedImageList));
        }
    }

    private void initInputMethodManager() {
        if(inputMethodManager == null) {
            inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
        }
    }

    private void showFeedItems() {
        // Restores items stored when the user chose to keep an edit on back press; nothing is
        // appended when the cache is empty.
        List<LongFeedItemData> dataList = LongFeedCacheManager.getInstance().loadLongFeedItems();
        if(feedAdapter != null &&  !CollectionUtils.isEmpty(dataList)) {
            feedAdapter.appendItems(dataList);
            feedAdapter.notifyDataSetChanged();
            // Restored content counts as content, so publishing is allowed right away;
            // onBackPressed also reads this enabled state to decide whether to offer keeping the
            // edit.
            publishButton.setEnabled(true);
        }
    }

    private void loadSelectedTopic() {
        // Overwrites selectedTopic with the cached one (possibly null) and only adds it as a tag
        // when present.
        selectedTopic = LongFeedCacheManager.getInstance().getCachedTopic();
        if(selectedTopic != null) {
            selectTopic(selectedTopic);
        }
    }

    private String getTopicId() {
        // Returns an empty string when no topic is chosen, so callers can concatenate or send it
        // without a null check; topicId 123 becomes "123".
        return selectedTopic != null ? String.valueOf(selectedTopic.topicId) : "";
    }

    private String getTopicTitle() {
        return selectedTopic != null ? selectedTopic.title : "";
    }

    /**
     * 使用BitmapFactory.Options获取图片宽高
     */
    private void checkImageWidthAndHeight(List<ImageItem> items){
        for (ImageItem imageItem: items) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // loading pixels, so measuring many large photos stays cheap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItem.path, options);
            int width = options.outWidth;//获取图片的宽
            int height = options.outHeight;//获取图片的高
            imageItem.degree = ViewDensityUtils.getExifRotation(imageItem.path);
            // A photo whose EXIF rotation is 90 or 270 degrees is displayed on its side, so its
            // stored width and height are swapped: a 4000x3000 file rotated 90 is recorded as
            // width 3000, height 4000.
            if(imageItem.degree == 90 || imageItem.degree == 270) {
                imageItem.width = height;
                imageItem.height = width;
            } else {
                imageItem.width = width;
                imageItem.height = height;
            }
        }
    }

    private List<CommunityUploadPicture> buildUploadPictures(){
        List<CommunityUploadPicture> uploadPictureList = new ArrayList<>();
        if (feedAdapter != null) {
            // Walks the adapter's text items and keeps only entries whose data is an ImageItem;
            // text entries are skipped, and an empty or null list yields an empty result.
            List<LongFeedItemData> items = feedAdapter.getTextItems();
            if(items != null && items.size() > 0) {
                for (LongFeedItemData item : items) {
                    if (item != null && item.data != null && item.data instanceof ImageItem) {
                        CommunityUploadPicture uploadPicture = new CommunityUploadPicture();
                        ImageItem imageItem = (ImageItem)item.data;
                        uploadPicture.width = imageItem.width;
                        uploadPicture.height = imageItem.height;
                        uploadPicture.addTime = String.valueOf(imageItem.addTime);
                        uploadPicture.mimeType = imageItem.mimeType;
                        uploadPicture.name = imageItem.name;
                        uploadPicture.path = imageItem.path;
                        uploadPicture.size = String.valueOf(imageItem.size);
                        uploadPicture.degree = imageItem.degree;
                        // index comes from the feed item, not from the loop position, so each
                        // picture keeps its place among the text blocks of the post.
                        uploadPicture.index = item.index;
                        uploadPicture.faceFocusPoint = new PointF(imageItem.faceFocusX,
                                imageItem.faceFocusY);
                        uploadPictureList.add(uploadPicture);
                    }
                }
            }
        }
        return uploadPictureList;
    }

    private void showTopicChooser() {
        TopicListChooseFragment topicListChooseFragment = new TopicListChooseFragment();
        // Shown as a bottom sheet; the chosen topic is expected to come back as an EventMessage
        // handled in onMessageEvent.
        topicListChooseFragment.show(getSupportFragmentManager(), "bottomSheet");
        topicListChooseFragment.setAllowEnterTransitionOverlap(true);
        topicListChooseFragment.setAllowReturnTransitionOverlap(true);
    }

    private void onCameraClick() {
        requestPickerPermissions();
    }

    private void openPreview() {
        if(feedAdapter == null) {
            return;
        }
        Intent intent = new Intent(LongFeedPublishActivity.this, LongFeedPreActivity.class);
        // Passes the current content, title, album title, topic title and tag list as extras to
        // LongFeedPreActivity; nothing in this screen changes as a result.
        intent.putExtra("FEED_PRE_DATA", (Serializable)feedAdapter.getContentItems());
        intent.putExtra("TITLE", feedAdapter.getTitle());
        intent.putExtra("ALBUM_TITLE", albumTitle);
        intent.putExtra("TOPIC_TITLE", getTopicTitle());
        intent.putExtra("TAG_LIST", (Serializable)tagList);
        startActivity(intent);
    }

    private void hideKeyboard() {
        initInputMethodManager();
        // Needs a focused view for its window token; with no focus nothing is hidden.
        if (getCurrentFocus() != null && inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void initData() {
        Pingback2.create();
        // Keeps the latest user info returned by requests started in onResume; errors are ignored.
        userInfoListener = new UserInfoErrorCallback() {
            @Override
            public void onResult(boolean isOk, AcgUserInfo oldUserInfo, AcgUserInfo userInfo) {
                LongFeedPublishActivity.this.userInfo = userInfo;
            }

            @Override
            public void onError(Throwable error) {
            }
        };

        initInputMethodManager();

        // These refresh calls read views and fields, so initView must already have run;
        // initPresenter comes before showFeedItems and loadSelectedTopic.
        scheduleGuide();
        triggerUserTaskList();
        refreshTopicState();
        refreshAlbumState();

        initPresenter();
        showFeedItems();
        loadSelectedTopic();
    }

    private void initView() {
        backButton = findViewById(R.id.feed_publish_btn_back);
        publishButton = findViewById(R.id.public_feed);
        previewButton = findViewById(R.id.pre_feed);
        topicTagsLayout = findViewById(R.id.topic_tags_lay);
        topicTagsWrapper = (FlowLayout) findViewById(R.id.topic_tags_wrapper);
        // Spacing between topic tags in the flow layout comes from the two spacing fields.
        topicTagsWrapper.setHorizontalSpacing(horizontalSpacing);
        topicTagsWrapper.setVerticalSpacing(verticalSpacing);
        deleteAlbumButton = findViewById(R.id.delete_alumb);
        cameraButton = findViewById(R.id.s_camera);
        picButton = findViewById(R.id.s_pic);
        topicButton = findViewById(R.id.s_topic);
        albumButton = findViewById(R.id.s_alumb);
        keyboardButton = findViewById(R.id.s_keyboard);
        albumTitleText = (TextView) findViewById(R.id.txt_alumb);

        totalCountText = (TextView) findViewById(R.id.total_count);
        textLimitTipLayout = findViewById(R.id.text_limit_tip_lay);
        albumLayout = findViewById(R.id.album_lay);

        topicBottomList = findViewById(R.id.ll_topic_bottom_list);
        addTopicLayout = findViewById(R.id.ll_add_topic);
        topicListImage = findViewById(R.id.img_topic_list);
        bottomToolLayout = findViewById(R.id.bottom_tool_lay);

        filmButton = findViewById(R.id.s_film);
        topicAddTitleLayout = findViewById(R.id.rl_topic_add_title);

        filmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        deleteAlbumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        topicTagsLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        topicListImage.setOnClickListener(this);
        addTopicLayout.setOnClickListener(this);

        // The feed list and topic list are set up after the listeners because initRecyclerView
        // creates feedAdapter, which later click handlers rely on.
        initRecyclerView();
        initTopicList();
    }

    private void initTopicList() {
        topicList = (RecyclerView) findViewById(R.id.list_topic_list);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new MultiTypeAdapter();
        // Topic entries are rendered by TopicAdapter through the multi-type adapter; items arrive
        // later from loadTopicList.
        topicAdapter.register(TopicBean.class, new TopicAdapter());
        topicList.setAdapter(topicAdapter);
    }

    private boolean hasSelectedTopics() {
        return !CollectionUtils.isEmpty(selectedTopics);
    }

    private void clearCache() {
        SettingsStore.getInstance(this).remove("cache_list");
        SettingsStore.getInstance(this).remove("cache_topic");
    }

    private void refreshTopicTags() {
        // Rebuilds every tag from selectedTopics, skipping null topics or ones with an empty id or
        // title, then syncs the button and row visibility.
        topicTagsWrapper.removeAllViews();
        if (!CollectionUtils.isEmpty(selectedTopics)) {
            for (TopicBean topic : selectedTopics) {
                if(topic == null || TextUtils.isEmpty(topic.getId()) || TextUtils.isEmpty(topic.getTitle())) {
                    continue;
                }
                topicTagsWrapper.addView(createTopicTag(topic));
            }
        }
        refreshTopicState();
    }

    private void requestPickerPermissions() {
        // Collects only the permissions not yet granted; if none are missing the camera opens at
        // once with request code 1001, otherwise they are requested with code 1002 and
        // onRequestPermissionsResult opens the camera.
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1002);
        } else {
            ImagePicker.getInstance().takePicture(this, 1001);
        }
    }

    private void reportExitStats() {
        Map<String, String> map = new HashMap<>();
        map.put("zdy", "communitytm");
        // mtm is the accumulated edit time in whole seconds, e.g. an editDuration of 65,400 ms
        // gives "65".
        map.put("mtm", String.valueOf(editDuration / 1000L));
        map.put("rpage", "mkfeed");
    }

    private void refreshAlbumState() {
        // The album counts as set only when both id and title are non-empty; otherwise the button
        // is unselected and the album row hidden.
        albumButton.setSelected(!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(albumTitle));
        albumLayout.setVisibility(TextUtils.isEmpty(albumId) || TextUtils.isEmpty(albumTitle)
                ? View.GONE : View.VISIBLE);
        albumTitleText.setText(albumTitle);
    }

    private void refreshTipVisibility() {
        // The text-limit hint row is visible only while the keyboard is reported as open.
        textLimitTipLayout.setVisibility(keyboardHeight > 0 ? View.VISIBLE : View.GONE);
    }

    private void refreshTopicState() {
        topicButton.setSelected(hasSelectedTopics());
        topicAddTitleLayout.setVisibility(hasSelectedTopics() ? View.GONE : View.VISIBLE);
        topicTagsWrapper.setVisibility(hasSelectedTopics() ? View.VISIBLE : View.GONE);
    }

    private void showKeyboard() {
        initInputMethodManager();
        // Needs a focused view to show the soft keyboard; the topic list panel is closed either
        // way so it does not sit under the keyboard.
        if (getCurrentFocus() != null && inputMethodManager != null)
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        if(topicBottomList.getVisibility() == View.VISIBLE) {
            topicBottomList.setVisibility(View.GONE);
        }
    }

    private void triggerPublishTask() {
        // Reports the publish behavior to the task component, then separately enqueues a "send
        // feed" behavior request whose response is ignored.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(LongFeedPublishActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_PUBLISH", null);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEND_FEED");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(this);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {
            }
        });
    }

    String buildEditSummary() {
        // Builds a log line such as
        // "title:Acontent:B,topicid:12,topicTitle:T,albumid:null,albumTitle:null"; a null album id
        // or title is printed as "null" by string concatenation.
        String summary = "";
        if (feedAdapter != null) {
            summary += "title:" + feedAdapter.getTitle();
            summary += "content:" + feedAdapter.getFullText();
        }
        summary += ",topicid:" + getTopicId();
        summary += ",topicTitle:" + getTopicTitle();
        summary += ",albumid:" + albumId;
        summary += ",albumTitle:" + albumTitle;
        return summary;
    }

    public int getContentLength() {
        // Returns the adapter's title length, compared against the limit of 40 in setLoading and
        // onItemChanged.
        return feedAdapter.getTitleLength();
    }

    void openAlbumList() {
        Bundle bundle = new Bundle();
        // Opens the album list page in edit mode with the current album id; the chosen album is
        // applied in onActivityResult under request code 2002.
        bundle.putString("action", "show_album_list_page");
        bundle.putBoolean("is_edit", true);
        bundle.putString("album_id", albumId);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(this);
        builder.putAll(bundle);
        builder.build().execute();
    }

    void showFilmGuide() {
        // The guide view and toast are created once and reused on later taps; the toast sits at
        // the top, 180 dp down from the edge.
        if (filmGuideView == null) {
            filmGuideView = LayoutInflater.from(this).inflate(R.layout.view_addfilm_guide, null);
        }
        if (filmGuideToast == null) {
            filmGuideToast = new Toast(this);
            filmGuideToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils2.dp2px(this, 180.0F));
            filmGuideToast.setDuration(Toast.LENGTH_SHORT);
            filmGuideToast.setView(filmGuideView);
        }
        filmGuideToast.show();
    }

    void openImagePicker() {
        // Caps images at 50 per post: with 48 images the picker is told 48 are selected and a
        // maximum of 50, so at most 2 more can be chosen; at 50 a toast is shown and the picker is
        // not opened.
        if(feedAdapter.getImageCount() >= 50) {
            ToastUtils2.showToast(this, "最多只能选择50张图片");
            return;
        }
        MarchManager.RequestBuilder request = MarchManager.createRequest("ImagePickerComponent", this, "ACTION");
        request.putInt("numberOfSelected", feedAdapter.getImageCount());
        request.putInt("maxSelection", 50);
        request.putBoolean("extra_is_append_pic", true);
        request.build().run();
    }

    void loadTopicList() {
        // Skips the request when the topic button is hidden.
        if(topicButton.getVisibility() == View.GONE) {
            return;
        }
        DataLoaderApi.getCommunityHotList().subscribe(new BaseObserver<TopicListData>() {
            @Override
            public void onNext(TopicListData topListData) {
                LogUtils2.noOp("topListData", topListData.toString());
                // Only a non-empty topic list replaces the adapter's items; an empty result leaves
                // the previous list on screen.
                if (topListData != null && !CollectionUtils.isEmpty(topListData.topics)) {
                    topicAdapter.setItems(topListData.topics);
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    void dismissLoading() {
        // Safe to call when the dialog was never created or already dismissed, which lets every
        // result callback call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    void initRecyclerView() {
        feedList = (RecyclerView) findViewById(R.id.list);
        feedList.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a 10 dp top offset from SpacingDecoration.
        feedList.addItemDecoration(new SpacingDecoration(ScreenUtils2.dp2px(this, 10.0F)));
        feedAdapter = new LongFeedPublicAdapter(this, feedList);
        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll movement and state changes are both handed to the adapter; the touch
                // listener set below lets onTouch catch taps on empty space under the last item.
                feedAdapter.handleScroll(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                feedAdapter.onScrollIdle(recyclerView, newState);
            }
        });
        feedList.setOnTouchListener(this);
    }

    @Override
    public int getTotalTextLength() {
        return feedAdapter.getTotalTextLength();
    }

    void startPreFeed() {
        // Without a network the submission is refused before any state changes, so publishing
        // stays false.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接,请检查网络设置");
            return;
        }

        if (!publishing && feedAdapter != null) {
            AcgLog.error("LongFeedCacheManager", "preFeed start\n", new Object[0]);
            AcgLog.error("LongFeedCacheManager", buildEditSummary(), new Object[0]);

            // Set before the presenter call so the next tap returns early until a result or error
            // callback resets it.
            publishing = true;
            if (presenter == null) {
                presenter = new LongFeedPublishPresenter(this, this);
            }
            presenter.saveTopicHistory(selectedTopic);
            showLoading();
            // A post with no images is built into a PrePublishBean here and sent with saveDraft; a
            // post with images is sent as separate fields through publish.
            if (feedAdapter.getImageCount() == 0) {
                PrePublishBean prePublishBean = new PrePublishBean();
                prePublishBean.description = feedAdapter.getFullText();
                prePublishBean.topicId = getTopicId();
                prePublishBean.topicTitle = getTopicTitle();
                prePublishBean.tagList = tagList;
                prePublishBean.title = feedAdapter.getTitle();

                prePublishBean.albumId = albumId;
                prePublishBean.albumTitle = albumTitle;

                prePublishBean.mLongFeedItemData = feedAdapter.getTextItems();
                // preFeedId is read before the presenter fills anything in, so this reports
                // whatever value the new bean holds by default.
                reportFeedStats(String.valueOf(prePublishBean.preFeedId), "", "", true);
                presenter.saveDraft(prePublishBean);
            } else {
                presenter.publish(feedAdapter.getTitle(), feedAdapter.getFullText(), getTopicId(),
                        getTopicTitle(), albumId, albumTitle, tagList);
            }
        }
    }

    void initPresenter() {
        if (presenter == null) {
            presenter = new LongFeedPublishPresenter(this, this);
        }
        // Fetches whether the film entry should show; the answer arrives in setPwcEntryVisible.
        presenter.fetchPwcEntryStatus();
    }

    /**
     * 获取用户任务列表
     */
    void triggerUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(this);
        builder.putAll(bundle);
        // The response is ignored; the request is sent only for its effect in the task component.
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {
            }
        });
    }

    void refreshPublishButtons() {
        // Both buttons follow the same rule: enabled when the trimmed text is non-empty or at
        // least one image exists, so whitespace-only text with no images keeps them disabled.
        publishButton.setEnabled(feedAdapter.getTrimmedTextLength() > 0 ||
                feedAdapter.getImageCount() > 0);
        previewButton.setEnabled(feedAdapter.getTrimmedTextLength() > 0 ||
                feedAdapter.getImageCount() > 0);
    }

    void showLoading() {
        if (loadingDialog == null) {
            // Created once and reused; dismissLoading hides it after each submission result.
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard while the window still has focus, before the activity goes away.
        hideKeyboard();
        super.finish();
    }

    public void scheduleGuide() {
        // Runs 300 ms later on publishButton's handler; isFinishing stops it starting on a closing
        // screen, and the null check keeps repeated calls from creating a second provider.
        publishButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LongFeedPublishActivity.this != null
                        && !LongFeedPublishActivity.this.isFinishing()
                        && guidePopup == null) {
                    guidePopup = new KeyboardHeightProvider(LongFeedPublishActivity.this);
                    guidePopup.setKeyboardHeightObserver(LongFeedPublishActivity.this);
                    guidePopup.start();
                }
            }
        }, 300L);
    }


    @Override
    public void setLoading(boolean isLoading) {
        // true shows the title counter out of 40 and hides the bottom tools; false shows the body
        // counter out of 1000 and restores them. The counter is disabled once the limit is
        // reached: 12 gives "12/40" enabled, 40 gives "40/40" disabled.
        if (isLoading) {
            totalCountText.setText(feedAdapter.getTitleLength() + "/" + 40);
            totalCountText.setEnabled(getContentLength() < 40);
        } else {
            totalCountText.setText(feedAdapter.getTotalTextLength() + "/" + 1000);
            totalCountText.setEnabled(getTotalTextLength() < 1000);
        }

        bottomToolLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        refreshTipVisibility();

        // The topic list panel is closed on every call, whichever counter is shown.
        topicBottomList.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1001 is the code passed to takePicture in requestPickerPermissions and
            // onRequestPermissionsResult; a cancelled capture leaves the feed unchanged.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult();
                }
                break;
            case 1006:
                if (resultCode == Activity.RESULT_OK) {
                    List<ImageItem> selectedImageList =
                            (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if(selectedImageList != null && selectedImageList.size() > 0) {
                        addItems(toFeedItems(selectedImageList));
                    }
                }
                break;
            case 2002:
                if (resultCode == RESULT_OK) {
                    // A result without data keeps the current album.
                    if(data == null) {
                        return;
                    }
                    // Both values are replaced even if the result carries only one, and
                    // refreshAlbumState then hides the album row unless both are non-empty.
                    albumId = data.getStringExtra("album_id");
                    albumTitle = data.getStringExtra("album_title");

                    refreshAlbumState();

                    if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(albumTitle)) {
                        albumTitleText.setText(albumTitle);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A disabled publish button means there is no text or image, so the screen closes without
        // asking.
        if (!publishButton.isEnabled()) {
            super.onBackPressed();
            return;
        }

        final MessageDialog dialog = new MessageDialog(LongFeedPublishActivity.this);
        dialog.setMessage("将此次编辑保留？");
        // Keeping stores all adapter items and the selected topic in LongFeedCacheManager, which
        // showFeedItems and loadSelectedTopic read when the screen is opened again.
        dialog.setPositiveButton("保留", v -> {
            dialog.dismiss();
            if (feedAdapter != null) {
                LongFeedCacheManager.getInstance().saveLongFeedItems(feedAdapter.getItems());
            }

            if(selectedTopic != null) {
                LongFeedCacheManager.getInstance().saveTopic(selectedTopic);
            }
            LongFeedPublishActivity.super.onBackPressed();
        });
        // Discarding closes the screen without touching the cache.
        dialog.setNegativeButton("不保留", v -> {
            dialog.dismiss();
            LongFeedPublishActivity.super.onBackPressed();
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s_camera) {
            onCameraClick();
        } else if (v.getId() == R.id.s_pic) {
            openImagePicker();
        } else if (v.getId() == R.id.s_topic) {
            // Opens the inline topic list, loading hot topics first, and hides the keyboard so the
            // list is not covered.
            loadTopicList();
            topicBottomList.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else if(v.getId() == R.id.topic_tags_lay) {
            loadTopicList();
        } else if (v.getId() == R.id.s_alumb) {
            openAlbumList();
        } else if (v.getId() == R.id.s_keyboard) {
            hideKeyboard();
        } else if(v.getId() == R.id.album_lay) {
            openAlbumList();
        } else if (v.getId() == R.id.public_feed) {
            // Goes through startPreFeed's network and publishing checks rather than calling the
            // presenter directly.
            startPreFeed();
        } else if (v.getId() == R.id.feed_publish_btn_back) {
            // Uses the same keep/discard handling as the system back key.
            onBackPressed();
        } else if (v.getId() == R.id.pre_feed) {
            openPreview();
        } else if (v.getId() == R.id.s_film) {
            showFilmGuide();
        } else if(v.getId() == R.id.img_topic_list || v.getId() == R.id.ll_add_topic) {
            showTopicChooser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar mode is set before super.onCreate and setContentView.
        ScreenUtils.setStatusBarMode(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_feed_publish);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if(presenter != null) {
            // The presenter is detached before super.onDestroy, and the keyboard provider is
            // closed after it.
            presenter.detachView2();
        }
        reportExitStats();
        super.onDestroy();
        if (guidePopup != null) {
            guidePopup.close();
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);

        // Event code 58 carries the topic chosen in the bottom sheet; it replaces selectedTopic,
        // is added as a tag when non-null, and closes the inline topic list.
        if(event.what == 58) {
            selectedTopic = (TopicBean) event.obj;

            if(selectedTopic != null) {
                selectTopic(selectedTopic);
            }

            if(topicBottomList.getVisibility() == View.VISIBLE) {
                topicBottomList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // An empty result array, as when the request is interrupted, does nothing. Each denied
            // permission (-1, PERMISSION_DENIED) gets its own toast, and the camera opens only
            // when every permission was granted.
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == -1) {
                        Toast.makeText(this, permissions[i] + "权限被禁止，无法打开相机", Toast.LENGTH_SHORT).show();
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    ImagePicker.getInstance().takePicture(this, 1001);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onStop to measure time spent on the screen.
        resumeTime = System.currentTimeMillis();

        if (UserInfoHelper.isLogin()) {
            // Refreshes user info on every resume for logged-in users; the result lands in
            // userInfoListener.
            UserInfoHelper.requestUserInfo(UserInfoHelper.getUserId(), userInfoListener);
        }

        if (guidePopup != null) {
            // Re-attaches this activity as the observer each time it resumes.
            guidePopup.setKeyboardHeightObserver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Accumulates across several resume/stop cycles: 30 s, then 45 s in view gives 75,000 ms.
        editDuration += (System.currentTimeMillis() - resumeTime);
    }

    long editDuration;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }

        // On a finger lift inside the list, when the last row is a text item and the touch is at
        // or below that row's top edge on screen, the cursor moves to the end of that text and the
        // keyboard opens if it is reported hidden.
        if (feedAdapter != null && feedAdapter.getItemCount() >= 1) {
            if (feedList != null && v.getId() == R.id.list && event.getAction() == MotionEvent.ACTION_UP) {
                int lastIndex = feedAdapter.getItemCount() - 1;
                RecyclerView.ViewHolder viewHolder = feedList.findViewHolderForAdapterPosition(lastIndex);
                if (viewHolder != null) {
                    View lastChild = viewHolder.itemView;
                    if (lastChild instanceof LongFeedTextItemView) {
                        int[] location = new int[2];
                        lastChild.getLocationOnScreen(location);
                        if (location[1] <= event.getRawY()) {
                            ((LongFeedTextItemView) lastChild).moveCursorToEnd();
                            if (keyboardHeight <= 0) {
                                showKeyboard();
                            }
                        }
                    }
                }
            }
        }
        // Always returns false so the RecyclerView still handles the touch and scrolling as usual.
        return false;
    }

    @Override
    public void setPublishEnabled(boolean hasFocus) {
        // The focus flag is only logged; the call just closes the inline topic list if it is open.
        LogUtils2.noOp("contentFocusChange", "hasFocus : " + hasFocus);

        if(topicBottomList.getVisibility() == View.VISIBLE) {
            topicBottomList.setVisibility(View.GONE);
        }
    }

    public void addItems(List<LongFeedItemData> dataList) {
        // Inserts into the adapter and then re-checks whether publishing is allowed, since new
        // images enable the buttons.
        feedAdapter.insertItems(dataList);
        refreshPublishButtons();
    }

    /**
     * 转换成长图数据对象
     */
    List<LongFeedItemData> toFeedItems(List<ImageItem> imageItems) {
        // Wraps each image in a feed item in the same order; null or empty input yields a new
        // empty list, never null.
        if(imageItems != null && imageItems.size() != 0) {
            List<LongFeedItemData> feedItemDataList = new ArrayList<>();
            for (ImageItem item: imageItems) {
                feedItemDataList.add(new LongFeedItemData(item));
            }
            return feedItemDataList;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onPublishError(Throwable throwable) {
        // The logged message is the throwable's text when there is network, "unknow" when that
        // text is empty, or a no-network note otherwise; the toast picks its text from the same
        // network check.
        String err = NetUtils.isNetworkAvailable(this) ?
                (throwable != null && !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "unknow") : "网络未连接";
        AcgLog.error("LongFeedCacheManager", err, new Object[0]);

        // Clearing the flag lets the user retry by tapping publish again.
        publishing = false;
        dismissLoading();
        reportFeedStats(null, "", "", false);
        ToastUtils2.showToast(this, NetUtils.isNetworkAvailable(this) ? "发布失败惹" : "网络未连接,请检查网络设置");
    }

    @Override
    public void onSaveError(Throwable throwable) {
        // Same recovery as onPublishError: unlock publishing, hide the loading dialog, report
        // failure and show a network-dependent toast.
        publishing = false;
        dismissLoading();
        reportFeedStats(null, "", "", false);
        ToastUtils2.showToast(this, NetUtils.isNetworkAvailable(this) ? "发布失败惹" : "网络未连接,请检查网络设置");
    }

    /**
     * 选择话题
     */
    private void selectTopic(TopicBean topic) {
        // Allows one topic: once the list holds an entry, any further topic shows a toast and is
        // not added, even if it differs.
        if (selectedTopics.size() >= 1) {
            ToastUtils2.showToast(this, "最多选择1个话题");
            return;
        }

        // A topic already in the list is not added twice, so the tags are not rebuilt.
        if (!selectedTopics.contains(topic)) {
            selectedTopics.add(topic);
            refreshTopicTags();
        }
    }

    /**
     * 创建话题标签
     */
    private View createTopicTag(TopicBean topicTag) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.view_longfeed_publish_topic_item,
                topicTagsWrapper, false);
        // Each tag is 30 dp high with 12 dp right and bottom margins; the dp values are converted
        // to pixels here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.dp2px(30.0F));
        params.rightMargin = ScreenUtils2.dp2px(12.0F);
        params.bottomMargin = ScreenUtils2.dp2px(12.0F);
        itemView.setLayoutParams(params);

        TextView contentText = (TextView) itemView.findViewById(R.id.longfeed_publish_topic_content);
        final TopicBean topic = topicTag;
        contentText.setText(topicTag.getTitle());

        View closeView = itemView.findViewById(R.id.longfeed_publish_topic_close);

        // Unremovable topics get no close button or listener.
        if (topicTag.isUnRemovable()) {
            closeView.setOnClickListener(null);
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicTagsWrapper.removeView(itemView);
                    // Closing a tag removes its view and its topic from selectedTopics, and clears
                    // selectedTopic only when it equals this tag's topic, so the next submission
                    // carries no topic id or title.
                    if(selectedTopics.size() > 0) {
                        selectedTopics.remove(topic);
                    }
                    if (topic.equals(selectedTopic)) {
                        selectedTopic = null;
                    }
                    refreshTopicState();
                }
            });
        }
        return itemView;
    }

    @Override
    public void setPwcEntryVisible(boolean visible) {
        // Shows or hides the film button from the presenter's entry-status answer.
        filmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPublished(PrePublishBean feedPublishBean) {
        publishing = false;
        dismissLoading();

        String errMsg = "发布失败惹";
        // A missing bean or detect result is treated as failure; a detect label of "bad" shows its
        // tag, or the generic failure text when the tag is empty, and the screen stays open.
        if (feedPublishBean != null && feedPublishBean.detect != null) {
            if (TextUtils.equals(feedPublishBean.detect.label, "bad")) {
                Detect dect = feedPublishBean.detect;
                AcgLog.error("LongFeedCacheManager", TextUtils.isEmpty(dect.tag) ? "bad but tag is null" : dect.tag,
                        new Object[0]);
                ToastUtils2.showToast(this, TextUtils.isEmpty(dect.tag) ? errMsg : dect.tag);
            } else {
                // Only a positive preFeedId counts as success; zero or negative shows the failure
                // toast.
                if (feedPublishBean.preFeedId > 0) {
                    AcgLog.error("LongFeedCacheManager", "preFeed success: preFeedId =" + feedPublishBean.preFeedId + "\n", new Object[0]);

                    ToastUtils2.showToast(this, "发布成功");

                    // The returned bean is filled from the current editor state (content type 9,
                    // pictures with sizes and positions, text, topic, a deep copy of the tags,
                    // title and items) before it is handed to LongFeedCacheManager.
                    feedPublishBean.contentType = 9;
                    feedPublishBean.setPics(buildUploadPictures());
                    feedPublishBean.description = feedAdapter.getFullText();
                    feedPublishBean.topicId = getTopicId();
                    feedPublishBean.topicTitle = getTopicTitle();
                    feedPublishBean.tagList = CollectionUtils.deepCopy(tagList);
                    feedPublishBean.title = feedAdapter.getTitle();
                    feedPublishBean.mLongFeedItemData = feedAdapter.getTextItems();

                    reportFeedStats(String.valueOf(feedPublishBean.preFeedId), "", "", true);

                    LongFeedCacheManager.getInstance().addToCache(feedPublishBean);
                    // The stored draft entries are dropped only after success, so a failed
                    // submission keeps them.
                    clearCache();
                    finish();
                } else {
                    AcgLog.error("LongFeedCacheManager", "preFeedId is null", new Object[0]);
                    ToastUtils2.showToast(this, errMsg);
                }
            }
        } else {
            AcgLog.error("LongFeedCacheManager", "feedPublishBean.dect == null", new Object[0]);
            ToastUtils2.showToast(this, errMsg);
        }
    }

    @Override
    public void onItemChanged(int position, LongFeedItemData feedItemData) {
        // position 0 is the title item: its edits update the counter as title length out of 40;
        // any other position updates it as total text length out of 1000, e.g. 1000 characters
        // shows "1000/1000" disabled.
        LogUtils2.noOp("textChange", "position : " + position + "  == FeedItemData : " + feedItemData.data + "title Length: " + feedAdapter.getTitleLength());
        feedAdapter.onItemChanged(position, feedItemData);
        if (position == 0) {
            totalCountText.setText(feedAdapter.getTitleLength() + "/" + 40);
            totalCountText.setEnabled(getContentLength() < 40);
        } else {
            totalCountText.setText(feedAdapter.getTotalTextLength() + "/" + 1000);
            totalCountText.setEnabled(getTotalTextLength() < 1000);
        }

        refreshPublishButtons();
    }

    @Override
    public void onItemDeleted(LongFeedItemData feedItemData) {
        if (feedAdapter != null) {
            // Deletion only updates the adapter; the publish buttons are not re-checked here.
            feedAdapter.onItemDeleted(feedItemData);
        }
    }

    @Override
    public void onItemAdded(LongFeedItemData feedItemData) {
        // Adding an item re-checks whether publishing is allowed.
        feedAdapter.onItemAdded(feedItemData);
        refreshPublishButtons();
    }

    @Override
    public void onTextEdited(int index, int start, int count) {
        if(feedAdapter != null) {
            feedAdapter.onTextEdited(index, start, count);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int requestId) {
        this.keyboardHeight = keyboardHeight;
        LogUtils2.noOp("onKeyboardHeightChanged", "keyboard height : " + keyboardHeight);
        refreshTipVisibility();

        // With the keyboard hidden, topic and album rows return to their normal visibility and the
        // keyboard button hides; with it open, the topic tags row shows, the album row hides and
        // the keyboard button appears.
        if(this.keyboardHeight <=0) {
            refreshTopicState();
            refreshAlbumState();
            keyboardButton.setVisibility(View.GONE);
        }else if(this.keyboardHeight > 0) {
            topicTagsLayout.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDraftSaved(PrePublishBean feedPublishBean) {
        publishing = false;
        dismissLoading();

        String errMsg = "发布失败惹";
        if (feedPublishBean != null && feedPublishBean.detect != null) {
            // A "bad" detect label shows its tag, or the generic failure text, and keeps the
            // screen open.
            if (TextUtils.equals(feedPublishBean.detect.label, "bad")) {
                Detect dect = feedPublishBean.detect;
                ToastUtils2.showToast(this, TextUtils.isEmpty(dect.tag) ? errMsg : dect.tag);
                return;
            } else {
                // Success requires a positive feedId; the bean is filled from the current editor,
                // marked with upload status 3, reported, and posted on EventBus as event 9 wrapped
                // in a PublishItem before the cache is cleared and the screen closes.
                if (feedPublishBean.feedId > 0) {
                    ToastUtils2.showToast(this, "发布成功");
                    feedPublishBean.description = feedAdapter.getFullText();
                    feedPublishBean.topicId = getTopicId();
                    feedPublishBean.topicTitle = getTopicTitle();
                    feedPublishBean.title = feedAdapter.getTitle();
                    feedPublishBean.tagList =  CollectionUtils.deepCopy(tagList);
                    feedPublishBean.albumId = albumId;
                    feedPublishBean.albumTitle = albumTitle;
                    feedPublishBean.mLongFeedItemData = feedAdapter.getTextItems();
                    feedPublishBean.setUploadStatu(3);
                    reportFeedStats(String.valueOf(feedPublishBean.feedId), "", "", true);

                    triggerPublishTask();
                    EventBus.getDefault().post(new EventMessage(
                            9,
                            new PublishItem(0, feedPublishBean)));
                    clearCache();
                    finish();
                    return;
                }
            }
        } else {
            ToastUtils2.showToast(this, errMsg);
            return;
        }
        // Reached only when detect is present, not "bad", and feedId is not positive.
        ToastUtils2.showToast(this, errMsg);
    }

    /**
     * 组装发布结果的统计参数
     */
    private void reportFeedStats(String feedId, String block, String rSeat, boolean isSuccess) {
        Map<String, String> map = new HashMap<>();
        map.put("rpage", "mkfeed");
        map.put("block", block);
        map.put("rseat", rSeat);

        map.put("zdy", isSuccess ? "mkfeeddone" : "mkfeedfailed");
        // A null or empty feedId is recorded as an empty string, as in the failure callbacks that
        // pass null.
        map.put("feedid", TextUtils.isEmpty(feedId) ? "" : feedId);
    }

    /**
     * Gives every row, including the first, a fixed top offset in pixels and no left, right or
     * bottom offset.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildLayoutPosition(view);
            // Replaces any offset set by the superclass, so only the top spacing applies.
            outRect.set(0, spacing, 0, 0);
        }
    }
}
