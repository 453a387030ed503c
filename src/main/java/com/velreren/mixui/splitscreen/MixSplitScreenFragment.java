/*
 * Lays out two panes: the left always shows leftFragment, set by setLeftFragment or built on
 * attach from contentClass, and the right holds a stack of wrapped-activity fragments. Pane widths
 * come from the longer decor side, split by splitRatio. onStart feeds the width-to-height ratio to
 * onRatioChanged. Above 1, the left pane gets its split width; otherwise it fills the screen and
 * the right pane is emptied and hidden. pushFragment and replaceFragment then either add pages to
 * the right pane, expanding it through SplitController, or start a real activity. Several
 * lifecycle callbacks and activity results are passed on to leftFragment.
 */
package com.velreren.mixui.splitscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mix.split.SplitController;
import com.velreren.mix.utils.LayoutUtils;
import com.velreren.mix.utils.SplitUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.ScreenRatioListener;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivity;

import java.util.Stack;

/**
 * Description: 一个分屏(也叫折叠)的容器框架，左侧始终显示，右侧可有可无，有-分屏，无-不分屏
 * 详见MixSplitContainer
 */
public class MixSplitScreenFragment extends Fragment implements ScreenRatioListener, MixSplitContainer {

    protected FragmentActivity activity;
    private View rootView;
    private RelativeLayout leftContainer, rightContainer;
    private View divider, backgroundView;
    private float splitRatio = 0.5f;
    private int leftWidth, rightWidth;
    private Fragment leftFragment;
    /**
     * Last ratio passed to onRatioChanged; it stays 0 until then, including when splitting is not
     * allowed, so pushes and replaces launch activities.
     */
    private float ratio;
    private SplitController splitController;
    private Class<? extends WrappedActivity> contentClass;
    /**
     * Right-pane fragments in push order; the right pane collapses once this empties.
     */
    private Stack<MixWrappedActivityFragment> rightFragmentStack = new Stack<>();
    private Intent argIntent;

    private void clearRightFragments(){
        // Each fragment is removed in its own child-manager transaction before the list is
        // cleared.
        for (Fragment fragment : rightFragmentStack) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        rightFragmentStack.clear();
    }

    private void computeWidths() {
        // Decor sizes read 0 before the first measure pass, which leaves leftWidth 0;
        // onRatioChanged recomputes in that case.
        int width = activity.getWindow().getDecorView().getMeasuredWidth();
        int height = activity.getWindow().getDecorView().getMeasuredHeight();
        // Splits the longer side: 2401 at 0.5 gives left (int)1200.5 = 1200 and right 1201, so the
        // subtraction hands the remainder to the right and the two sum exactly.
        leftWidth = (int) (Math.max(width, height) * splitRatio);
        rightWidth = Math.max(width, height) - leftWidth;
    }

    /**
     * @despription 创建WrappedActivity fragment
     */
    private MixWrappedActivityFragment createWrappedFragment(Class<? extends WrappedActivity> clazz, Bundle extras){
        // The fragment reports back to this container and reads the extras through a blank Intent.
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, clazz);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);
        return fragment;
    }

    /**
     * @despription 不分屏时直接启动Activity
     */
    private void launchActivity(Class<? extends WrappedActivity> clazz, Bundle extras){
        // Explicit intent to the wrapped class; afterwards the right-pane stack and views are
        // emptied.
        Intent intent = new Intent(activity,clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        rightFragmentStack.clear();
        rightContainer.removeAllViews();
    }

    /**
     * 分屏容器是否为横向
     */
    @Override
    public boolean isLandscape() {
        // False until the view exists.
        return rootView != null && rootView.getWidth() > rootView.getHeight();
    }

    /**
     * @despription 设置左侧默认内容
     */
    public void setLeftFragment(Fragment fragment) {
        this.leftFragment = fragment;
    }

    /**
     * @despription 组件内部页面发生跳转调用(WrappedActivity适用)
     */
    @Override
    public void pushFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
        // Wide mode puts the page in the right pane; a GONE divider marks that pane as collapsed,
        // so it is expanded first.
        if(ratio > 1){
            if (divider.getVisibility() == View.GONE) {
                splitController.expand();
            }
            MixWrappedActivityFragment fragment = createWrappedFragment(clazz,extras);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // add layers the page over earlier ones in the right pane.
            transaction.add(rightContainer.getId(), fragment);
            transaction.commitAllowingStateLoss();
            rightFragmentStack.push(fragment);
        } else {
            launchActivity(clazz,extras);
        }
    }

    /**
     * 返回分屏的右侧内容容器宽度
     */
    @Override
    public int getWrappedContainerWidth() {
        // 0 until computeWidths has run on attach.
        return rightWidth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the left fragment is attached to an activity; onDestroy and
        // setUserVisibleHint below use the same guard.
        if (leftFragment != null && leftFragment.getActivity() != null) {
            leftFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        computeWidths();
        // 这里如果左侧fragment为空，尝试使用带参数的contentClass创建
        if (leftFragment == null && contentClass != null) {
            // When argIntent is set, its extras replace the empty bundle, and
            // createWrappedFragment skips a null one.
            Bundle extras = new Bundle();
            if(argIntent != null) {
                extras = argIntent.getExtras();
            }
            leftFragment = createWrappedFragment(contentClass,extras);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached across calls, so the left fragment is committed into the child
        // manager only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_split_fragment, null);
            leftContainer = rootView.findViewById(R.id.left_container);
            rightContainer = rootView.findViewById(R.id.right_container);
            divider = rootView.findViewById(R.id.divide);
            backgroundView = rootView.findViewById(R.id.view_bg);
            splitController = new SplitController(leftContainer, divider, rightContainer);
            if (leftFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(leftContainer.getId(), leftFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leftFragment != null && leftFragment.getActivity() != null) {
            leftFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When leftFragment is this fragment's child, the child manager already drives its
        // lifecycle, so forwarding is limited to a left fragment hosted elsewhere to avoid double
        // calls.
        if (leftFragment != null && leftFragment.getActivity() != null && leftFragment.getParentFragment() != this) {
            leftFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (leftFragment != null && leftFragment.getActivity() != null && leftFragment.getParentFragment() != this) {
            leftFragment.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SplitUtils.isSplitAllowed(activity)) {
            // 1.0f forces float division, so 2560/1600 gives 1.6 rather than 1.
            onRatioChanged(1.0f * ScreenUtils.getCurrentWidth(activity) / ScreenUtils.getCurrentHeight(activity));
        }
        if (leftFragment != null && leftFragment.getActivity() != null && leftFragment.getParentFragment() != this) {
            leftFragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (leftFragment != null && leftFragment.getActivity() != null && leftFragment.getParentFragment() != this) {
            leftFragment.onStop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (leftFragment != null && leftFragment.getActivity() != null) {
            leftFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onRatioChanged(float ratio) {
        this.ratio = ratio;
        if (ratio > 1) {
            // leftWidth 0 means the decor was unmeasured at attach; a 2560x1600 decor measured
            // later yields 1280 for each pane.
            if (leftWidth == 0) {
                computeWidths();
            }
            // While the right pane stays visible, later wide ratios leave the widths as first set.
            if(rightContainer.getVisibility() == View.VISIBLE) return;//已经分屏
            RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftParam.width = leftWidth;
            // The rule added here is taken off again by addRule with 0 in the narrow branch.
            leftParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            leftContainer.requestLayout();
            // 设置宽度
            LayoutUtils.setWidth(leftContainer, leftWidth);
            // 设置右侧宽度
            LayoutUtils.setWidth(rightContainer, rightWidth);
        } else {
            // 收起右侧，左侧占满
            LayoutUtils.setWidth(leftContainer, ScreenUtils.getScreenWidth(activity));
            RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            leftParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            leftContainer.requestLayout();
            // Narrow mode tears down the right pane completely, so a later switch to wide starts
            // with it empty.
            clearRightFragments();
            rightContainer.removeAllViews();
            rightContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * @despription 组件内部页面发生跳转调用(WrappedActivity适用)
     */
    @Override
    public void replaceFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
        if(ratio > 1){
            splitController.expand();//分屏右侧内容全部替换后，需要展开
            // Cleared first so the stack ends up holding only the new fragment.
            clearRightFragments();
            MixWrappedActivityFragment fragment = createWrappedFragment(clazz,extras);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(rightContainer.getId(), fragment);
            transaction.commitAllowingStateLoss();
            rightFragmentStack.push(fragment);
        } else {
            launchActivity(clazz,extras);
        }
    }

    /**
     * 该方法只有分屏的时候才会生效
     */
    @Override
    public void removeFragment(MixWrappedActivityFragment fragment) {
        // An empty stack means there is nothing to remove; this covers narrow mode, where the
        // stack is emptied.
        if (rightFragmentStack == null || rightFragmentStack.size() == 0) return;
        if (fragment != null) {
            rightFragmentStack.remove(fragment);
            // getChildFragmentManager throws when the fragment is not added, so the transaction is
            // skipped then; any exception from the commit is caught and ignored.
            if (isAdded()) {
                try {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            // Removing the last right-pane fragment collapses the right pane.
            if (rightFragmentStack.size() == 0) {
                splitController.collapse();
            }
        }
    }

    @Override
    public boolean isOverlay() {
        return false;
    }

}
