/*
 * Fragment that hosts the history list. It creates the delegate presenter and hands layout and
 * events to a HistoryBookshelfView. On each resume it maps the view's header count to an edit
 * state and a load flag before telling the presenter the page is shown.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class HistoryFragment extends AcgBaseCompatMvpEditFragment<AbsAcgHistoryPresenter> implements View.OnClickListener {

    private HistoryView historyDelegate;

    @Override
    public AbsAcgHistoryPresenter getPresenter() {
        // Builds a new delegate on every call, starting with a false flag.
        return new AcgHistoryPresenterDelegate(getContext(), false, getRPageSource());
    }

    public boolean getPrefs() {
        return false;
    }

    @Override
    public void onEdit() {
        historyDelegate.onLoadFinished();
    }

    @Override
    public void onLazyLoad() {
    }

    void refreshPresenterState() {
        // Counts 0 and 2 set the none and done states and resume the database watch; count 1 sets
        // editing and pauses it. Any other count changes nothing.
        switch (historyDelegate.getHeaderCount()) {
            case 0:
                setStateNone();
                if (presenter != null) {
                    presenter.emitLoadState(true);
                }
                break;
            case 1:
                setStateEditing();
                if (presenter != null) {
                    presenter.emitLoadState(false);
                }
                break;
            case 2:
                setStateDone();
                if (presenter != null) {
                    presenter.emitLoadState(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyDelegate = new HistoryBookshelfView(this, presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return historyDelegate.createView(getContext(), container);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPresenterState();
        // Edit mode follows the login state, checked again on every resume.
        historyDelegate.setEditMode(UserInfoHelper.isLogin());
        // Lets the delegate switch between anonymous and logged-in presenters if the login changed
        // while the page was hidden.
        presenter.onPageShown();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter != null) {
            // The presenter is attached before the view helper binds to the layout. Attaching
            // emits the first true load flag.
            presenter.attachView(historyDelegate);
        }

        historyDelegate.attachToView(view, getChildFragmentManager());
        presenter.reportPage("rpagev", "bookshelf_history", null, null, null);
    }
}
