/*
 * Shows hot community topics in a bottom sheet and closes the sheet once one is picked.
 * onViewCreated builds the list, starts the network load and registers on the default EventBus. A
 * tap in a TopicAdapter row posts event 58, which onTopicChoose receives on the main thread and
 * answers by dismissing. onDestroyView undoes the EventBus registration, so each created view
 * registers once and unregisters once.
 */
package com.iqiyi.acg.feedpublishcomponent.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.adapter.TopicAdapter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.Collection;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListChooseFragment extends BottomSheetDialogFragment {
    /**
     * Set in onCreateDialog and again in onStart; onTopicChoose checks it for null before
     * dismissing.
     */
    private BottomSheetBehavior behavior;

    private RecyclerView topicList;
    private MultiTypeAdapter adapter;

    private void loadTopics() {
        // Items are replaced only when the response has a non-empty topic list; otherwise the
        // adapter keeps what it held, which is nothing on the first load.
        DataLoaderApi.getCommunityHotList().subscribe(new BaseObserver<TopicListData>() {
            @Override
            public void onNext(TopicListData topicListData) {
                LogUtils2.noOp("topListData", topicListData.toString());
                // The cast lets the topic list go to the Collection-based empty check.
                if(topicListData != null && !CollectionUtils.isEmpty((Collection<?>) topicListData.topics)) {
                    adapter.setItems(topicListData.topics);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void bindViews(View view) {
        topicList = (RecyclerView) view.findViewById(R.id.list_topic_list);
        topicList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter();

        // TopicBean rows must be registered before items are set, because the adapter picks a
        // binder by item class.
        adapter.register(TopicBean.class, new TopicAdapter());

        topicList.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog gets its own inflated copy of the sheet layout as content.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // The view with id img_topic_list is looked up through the dialog window and given a
        // transparent background.
        View rootView = window.findViewById(R.id.img_topic_list);
        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));

        // The content view's parent is the sheet container that the behavior is taken from.
        View parent = (View) view.getParent();
        behavior = BottomSheetBehavior.from(parent);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop reaching the fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens fully expanded rather than peeking; the behavior is taken from the sheet that
        // holds the fragment's own view.
        behavior = BottomSheetBehavior.from((View) getView().getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicChoose(EventMessage message) {
        // Code 58 is the one TopicAdapter posts on a tap; other messages are ignored.
        if(message.what == 58 && behavior != null) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before loadTopics, because the load callback writes into the adapter
        // that bindViews creates.
        bindViews(view);
        loadTopics();
        EventBus.getDefault().register(this);
    }
}
