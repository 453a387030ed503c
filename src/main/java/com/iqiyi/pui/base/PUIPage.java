/*
 * Base account page fragment that records its PUIPageActivity host on attach, inflates the layout
 * named by getContentLayoutId, and saves its page id under "pageId" so the id survives fragment
 * recreation. Each lifecycle step is logged under the subclass's simple name.
 */
package com.iqiyi.pui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import app.ui.dialog.ViewThemer;

/**
 * 手机客户端账户界面基类
 */
public class PUIPage extends PPage {

    /**
     * Set only when the host is a PUIPageActivity; otherwise it stays null.
     */
    protected PUIPageActivity mActivity;

    public PUIPage() {
        super();
    }

    /**
     * Subclasses return their layout resource; the base returns 0.
     */
    protected int getContentLayoutId() {
        return 0;
    }

    private View buildContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  int layoutId) {
        try {
            View contentView = inflater.inflate(layoutId, container, false);
            return contentView;
        } catch (InflateException e) {
            ExceptionHelper.printException(e);
            mActivity.finish();
            return null;
        }
    }

    private void initUIPageActivity(Context context) {
        if (context instanceof PUIPageActivity) {
            mActivity = (PUIPageActivity) context;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initUIPageActivity(context);
        PassportLogger.log(this.getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportLogger.log(this.getClass().getSimpleName(), "onCreate");
        if (savedInstanceState != null) {
            // -1 marks a missing id; restoring it lets UIPageManager.restoreState match this
            // recreated fragment by getPageId.
            int id = savedInstanceState.getInt(KEY_PAGE_ID, -1);
            PassportLogger.log(this.getClass().getSimpleName(), "onCreate restore pageId=" + id);
            if (id != -1)
                setPageId(id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view from super is replaced by the inflated content layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        PassportLogger.log(this.getClass().getSimpleName(), "onCreateView");
        view = buildContentView(inflater, container, getContentLayoutId());
        return view;
    }

    private static final String KEY_PAGE_ID = "pageId";

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Read back in onCreate when the fragment is recreated.
        outBundle.putInt(KEY_PAGE_ID, getPageId());
        PassportLogger.log(this.getClass().getSimpleName(), "onSaveInstanceState ");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PassportLogger.log(this.getClass().getSimpleName(), "onViewCreated");
        ViewThemer.enableTheming();
    }

    @Override
    public String toString() {
        // Combines class name, fragment tag and hash code into a label for logs.
        return this.getClass().getSimpleName() + "{" +
                this.getTag() + " " +
                this.hashCode() +
                "}";
    }
}
