/*
 * Shows a read-only preview of a long feed post. onCreate builds the views first, so the adapter
 * exists, and then reads the post's items, title, album title, topic and tag list from the
 * launching Intent. An empty-string placeholder is put at index 0 to become the header row. When a
 * topic or tags exist, a topic-and-tag row holding both is appended at the end, so the adapter
 * sees header, content rows, then that optional footer. The activity is also the
 * LongFeedTextSource the header row reads its title and album text from, and it forwards the face
 * switch state to the adapter.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedTextSource;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class LongFeedPreActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        LongFeedTextSource, LongFeedPreAdapter.OnImageBoundListener, CompoundButton.OnCheckedChangeListener {


    View backButton;
    String title;
    String albumTitle;
    String  topicTitle;

    RecyclerView recyclerView;
    LongFeedPreAdapter adapter;
    List<LongFeedItemData> feedItems;

    /**
     * Starts as an empty list and is replaced by whatever the Intent holds under TAG_LIST, which
     * may be null.
     */
    List<FeedTagBean> tagList = new ArrayList<>();

    Switch faceSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_feed_pre);

        // initView must run before loadIntentData, because loadIntentData calls the adapter and
        // the adapter is only created in initRecyclerView.
        initView();
        loadIntentData();
    }

    private void loadIntentData() {
        Pingback2.create();

        // When FEED_PRE_DATA is absent, feedItems stays null, the block below is skipped and the
        // list shows no rows.
        feedItems  = (List<LongFeedItemData>) IntentUtils.getSerializableExtra(getIntent(),"FEED_PRE_DATA");
        title = IntentUtils.getStringExtra(getIntent(),"TITLE");
        albumTitle = IntentUtils.getStringExtra(getIntent(),"ALBUM_TITLE");
        topicTitle = IntentUtils.getStringExtra(getIntent(),"TOPIC_TITLE");
        // A failure while reading or casting TAG_LIST is caught and printed, and tagList then
        // keeps its initial empty list.
        try {
            tagList = (List<FeedTagBean>) IntentUtils.getSerializableExtra(getIntent(),"TAG_LIST");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(feedItems!=null){
            // The placeholder's content is never shown: the adapter maps position 0 to the header
            // type whatever its data is.
            feedItems.add(0,new LongFeedItemData(""));
            if(!TextUtils.isEmpty(topicTitle) || !CollectionUtils.isEmpty(tagList)){
                // The flag tells the adapter to treat the last position as the topic-and-tag row.
                // For example, three content items plus a topic give five rows, and index 4
                // becomes that footer.
                adapter.setHasTopicTag(true);
                LongFeedItemData itemData = new LongFeedItemData(new Pair<>(topicTitle,tagList));
                feedItems.add(itemData);
            }
            adapter.setItems(feedItems);
        }
    }

    private void initView() {
        backButton = findViewById(R.id.feed_publish_btn_back);
        backButton.setOnClickListener(this);

        faceSwitch = findViewById(R.id.face_switch);
        faceSwitch.setOnCheckedChangeListener(this);

        initRecyclerView();
    }

    @Override
    public String getTitleText() {
        return title;
    }

    void initRecyclerView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Rows are separated by 10dp, converted to pixels once, here; see SpacingItemDecoration
        // for where the space goes.
        recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils2.dp2px(this,10)));

        adapter = new LongFeedPreAdapter(this);
        adapter.setOnImageBoundListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onImageBound(LongFeedItemData itemData) {
        Object data = itemData.data;
        // Only rows whose data is an ImageItem are inspected; other rows pass through untouched.
        if (data instanceof ImageItem) {
            MimeTypeUtils.isGif(((ImageItem) data).mimeType);
        }
    }

    @Override
    public String getBodyText() {
        return albumTitle;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch listener is attached in initView before initRecyclerView creates the adapter,
        // so a toggle could arrive while adapter is still null.
        if (adapter != null) {
            adapter.setShowFaceFocus(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.feed_publish_btn_back) {
            super.onBackPressed();
        }
    }


    /**
     * Gives each row a top inset of spacing. Only the last row gets an equal bottom inset, and
     * only when topicTitle is empty. It reads feedItems and topicTitle from the enclosing
     * activity.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration{

        int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            // Example: spacing 30px, four rows, no topic. Rows 0 to 2 get top 30 and bottom 0, and
            // row 3 gets top 30 and bottom 30.
            outRect.set(0, spacing, 0, position == feedItems.size() - 1 && TextUtils.isEmpty(topicTitle) ? spacing : 0);
        }
    }

}
