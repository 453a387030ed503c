/*
 * Combines a horizontal list of recommended users with a change button. Construction inflates the
 * layout, finds both views, then puts an InterestedUserAdapter on a horizontal LinearLayoutManager
 * and wires the button. User data, follow-state updates and per-user click listeners go straight
 * to that adapter; only the change-button listener is kept in this view.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

import java.util.List;

public class InterestedUserView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private ImageView changeButton;

    private InterestedUserAdapter adapter;
    private ChangeUserListener changeUserListener;

    public InterestedUserView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InterestedUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InterestedUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.interested_user_layout, this);

        findViews();

        // Both setup steps need the views that findViews located, so it must run first.
        setupRecyclerView();
        setupChangeButton();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.interested_user_recycle_view);
        changeButton = (ImageView) findViewById(R.id.interested_user_change);
    }

    private void setupChangeButton() {
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still applies;
                // with none set, the click does nothing.
                if (changeUserListener != null) {
                    changeUserListener.onChangeUserClick();
                }
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InterestedUserAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setUsers(@NonNull List<InterestedUserInfo> users) {
        adapter.setUsers(users);
    }

    /**
     * The adapter updates every user with this uid and refreshes only their follow display through
     * a partial rebind.
     */
    public void updateFollowState(long uid, int followState) {
        adapter.updateFollowState(uid, followState);
    }

    public void setOnChangeUserClickListener(@NonNull  ChangeUserListener changeUserListener) {
        this.changeUserListener = changeUserListener;
    }

    /**
     * The adapter applies this listener to cards as they are bound, so cards already on screen get
     * it at their next bind.
     */
    public void setOnInterestedItemUserListener(@NonNull InterestedItemView.UserActionListener userActionListener) {
        adapter.setUserActionListener(userActionListener);
    }

    public interface ChangeUserListener {
        void onChangeUserClick();
    }
}
