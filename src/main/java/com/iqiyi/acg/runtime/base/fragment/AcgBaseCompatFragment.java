/*
 * Base support fragment that keeps a page tag and a page source, writes both onto its root view,
 * and passes the page tag into intents it starts. It also derives one user-visible flag from the
 * visibility hint, the hidden state and the resumed state. Both strings start null, become empty
 * on attach if still null, and are written to the view in onViewCreated; the setters also write
 * them to the view at once when a view exists. Visibility callbacks all go through
 * refreshUserVisible, which calls onUserVisibilityChanged only when the value really changes. The
 * fragment registers with the default EventBus when its view is created and unregisters when the
 * view is destroyed.
 */
package com.iqiyi.acg.runtime.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.baseutils.RPageUtils;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcgBaseCompatFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onAttach or a setter runs. Both initRPage and the setters turn null into an empty
     * string, so after attach the getters do not return null.
     */
    private String rPageSource = null;
    private String rPage = null;

    /**
     * Last value passed to onUserVisibilityChanged. It is public and writable, but assigning it
     * directly skips the callback.
     */
    public boolean userVisible = false;
    /**
     * Set in onViewCreated and never cleared, so it stays true after a later onDestroyView.
     */
    private boolean viewCreated = false;

    /**
     * Returns null while the fragment has no context. The pref helpers below then drop writes and
     * return the caller's default.
     */
    private SettingsStore getPrefs() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return SettingsStore.getInstance(context);
    }

    // should overwrite to define block
    public String getBlock2(String rSeatId) {
        // The base version always throws, so any caller of getBlock2 needs a subclass override.
        throw new RuntimeException("getBlock() not implemented");
    }

    public List<Fragment> getChildFragments() {
        List<Fragment> lists = null;
        FragmentManager fragmentManager = null;
        // If the child manager cannot be obtained, the exception is printed and swallowed, and the
        // method returns null rather than an empty list.
        try {
            fragmentManager = getChildFragmentManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragmentManager != null) {
            lists = fragmentManager.getFragments();
        }

        return lists;
    }

    public final void setRPage2(String rPage) {
        // Null becomes an empty string. With no view yet, onViewCreated writes the stored value
        // later, so calling before or after view creation both leave the view tagged.
        if (rPage == null) {
            rPage = "";
        }
        this.rPage = rPage;
        Logger2.log("RPage", this.getClass().getName() + ".setRPage() = " + rPage);
        View viewContent = getView();
        if (viewContent != null) {
            RPageUtils.setRPageTag(viewContent, this.rPage);
        }
    }

    public final String getRPage() {
        return this.rPage;
    }

    public final void setRPageSource2(String rPageSource) {
        if (rPageSource == null) {
            rPageSource = "";
        }
        this.rPageSource = rPageSource;
        Logger2.log("RPage", this.getClass().getName() + ".setRPageSource() = " + this
                .rPageSource);

        View viewContent = getView();
        if (viewContent != null) {
            RPageUtils.setRPageSource(viewContent, this.rPageSource);
        }
    }

    public final String getRPageSource() {
        return this.rPageSource;
    }

    public void onClick(View v) {

    }

    public void refreshUserVisible() {
        // Visible only when the hint is true, the fragment is not hidden, and it is resumed.
        // Example: resumed and hinted but hidden gives false; if userVisible was true, the
        // callback fires with false, and a repeat call in the same state fires nothing.
        boolean isVisible = getUserVisibleHint() && !isHidden() && isResumed();
        if (isVisible != userVisible) {
            userVisible = isVisible;
            onUserVisibilityChanged(isVisible);
        }
    }

    //如果Fragment想添加到Fragment Activity中，调用这个方法
    public void addFragment(FragmentActivity activity, int containerId, String tag) {
        // A null activity falls back to the host activity. Nothing is added if both are null or
        // the activity is finishing. commitAllowingStateLoss lets the add run after state was
        // saved, though the add may then be lost on restore.
        if (activity == null) {
            if (getActivity() == null) {
                return;
            }
            activity = getActivity();
        }
        if (activity.isFinishing()) {
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerId, this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    //以下四个方法简化了对SettingsStore类的操作
    protected void putBooleanPref(String key, boolean b) {
        // Each helper fetches the store again through getPrefs. While detached, writes are dropped
        // and reads return the given default.
        if (getPrefs() == null) {
            return;
        }
        getPrefs().putBoolean(key, b);
    }

    protected boolean getBooleanPref(String key, boolean defaultValue) {
        if (getPrefs() == null) {
            return defaultValue;
        }
        return getPrefs().getBoolean(key, defaultValue);
    }

    protected int getIntPref(String key, int defaultValue) {
        if (getPrefs() == null) {
            return defaultValue;
        }
        return getPrefs().getInt(key, defaultValue);
    }

    protected void putIntPref(String key, int value) {
        if (getPrefs() == null) {
            return;
        }
        getPrefs().putInt(key, value);
    }

    public void setUserVisible(boolean isVisible) {
        // Lets a caller push visibility directly, with the same change-only rule. A later
        // lifecycle callback can overwrite it with the computed value.
        if (isVisible != userVisible) {
            userVisible = isVisible;
            onUserVisibilityChanged(isVisible);
        }
    }

    public void onLazyLoad() {

    }

    protected void onUserVisibilityChanged(boolean isVisible) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Errors from initRPage are swallowed so attach always completes.
        try {
            initRPage(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so no event is delivered while the view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        BitmapUtils.recycleView(getView());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshUserVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires that this class's onViewCreated ran before the first resume. A subclass that
        // overrides onViewCreated without calling super crashes here.
        if (!viewCreated) {
            throw new RuntimeException("ViewOnCreated not called");
        }
        refreshUserVisible();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // By now onAttach has turned null values into empty strings, so the values set before the
        // view existed are applied here.
        RPageUtils.setRPageTag(view, rPage);
        RPageUtils.setRPageSource(view, rPageSource);

        // Guarded because EventBus.register throws if this object is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can change before the fragment resumes. isResumed is false then, so the refresh
        // records not-visible.
        super.setUserVisibleHint(isVisibleToUser);
        refreshUserVisible();
    }

    @Override
    public void startActivity(Intent intent) {
        // Passes this page's tag, not its source, as the source of the launched screen.
        RPageUtils.attachRPageSource(intent, getRPage());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        RPageUtils.attachRPageSource(intent, getRPage());
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * The context is not used. Only null fields are replaced, so values set before attach survive.
     */
    private void initRPage(Context context) {
        if (rPage == null) {
            rPage = "";
        }
        if (rPageSource == null) {
            rPageSource = "";
        }
    }
}
