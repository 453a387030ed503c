/*
 * Hosts a content fragment in the left container and, while the screen is wider than tall, stacks
 * wrapped-activity fragments in a right container beside it. onSlideOffset receives a width/height
 * ratio. It either sizes both containers from the longer decor edge, or gives the left side the
 * full width and clears the right. addToRightPanel and replaceRightPanel check the last stored
 * ratio and start a real activity instead when it is 1 or less. wrappedStack tracks the fragments
 * committed to the right container, and removeWrappedFragment hides the divider once it empties.
 * Lifecycle callbacks reach the content fragment only while it is not added to a fragment manager.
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
import com.velreren.mixsplit.utils.SplitScreenUtils;
import com.velreren.mixsplit.utils.ViewSizeUtils;
import com.velreren.mixsplit.widget.DividerController;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.ScreenRatioListener;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivity;

import java.util.Stack;

public class MixSplitScreenFragment1 extends Fragment implements ScreenRatioListener, MixSplitContainer {
    /**
     * Built in onAttach from targetClass and the extras of startIntent, then committed to the left
     * container by onCreateView.
     */
    private Fragment contentFragment;

    private RelativeLayout leftContainer,rightContainer;
    protected FragmentActivity activity;

    /**
     * Share of the longer screen edge given to the left container; 0.5 gives an even split.
     */
    private float splitRatio = 0.5f;
    /**
     * Pixel widths set by updateSizes; both stay 0 until the decor view has been measured, which
     * onSlideOffset checks for.
     */
    private int leftWidth,rightWidth;

    private View rootView;
    private View divider,bgView;
    private DividerController dividerController;

    private Class<? extends WrappedActivity> targetClass;
    private Intent startIntent;
    /**
     * Last ratio passed to onSlideOffset; the panel methods compare it with 1 to choose between
     * split and full-screen.
     */
    private float slideOffset;

    /**
     * Fragments committed to the right container, newest on top, kept in step with each add,
     * replace and remove.
     */
    private Stack<MixWrappedActivityFragment> wrappedStack = new Stack<>();

    private void clearWrappedFragments(){
        // Each fragment gets its own transaction, committed allowing state loss so clearing still
        // works after the host state is saved; the stack is emptied afterwards.
        for(Fragment fragment : wrappedStack) {
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.remove(fragment);
            tran.commitAllowingStateLoss();
        }
        wrappedStack.clear();
    }

    /**
     * The longer decor edge is split, so the sizes suit landscape even when measured in portrait:
     * a 1080x2340 decor with ratio 0.5 gives width 2340, leftWidth 1170 and rightWidth 1170. The
     * subtraction puts any rounding remainder on the right, so the two always add up to width.
     */
    private void updateSizes(){
        int dwidth = activity.getWindow().getDecorView().getMeasuredWidth();
        int dheight = activity.getWindow().getDecorView().getMeasuredHeight();
        int width = Math.max(dwidth, dheight);
        leftWidth = (int) (width * splitRatio);
        rightWidth = width - leftWidth;
    }

    private MixWrappedActivityFragment createWrappedFragment(Class<? extends WrappedActivity> clazz, Bundle bundle){
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, clazz);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);
        return fragment;
    }


    /**
     * Opens the class as a normal activity; the stack entries and right-side views are dropped
     * without any fragment transaction.
     */
    private void startFullScreenActivity(Class<? extends WrappedActivity> clazz, Bundle bundle){
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        wrappedStack.clear();
        rightContainer.removeAllViews();
    }


    @Override
    public boolean isSplitDisabled() {
        return false;
    }

    @Override
    public boolean isLandscape() {
        // False until onCreateView has inflated the root.
        return rootView != null && rootView.getWidth() > rootView.getHeight();
    }

    @Override
    public void onSlideOffset(float offset) {
        this.slideOffset = offset;
        // A ratio above 1 means wider than tall; for example 2340/1080 ≈ 2.17 selects the split
        // layout.
        if (offset > 1.0F) {
            // Zero means the decor was not yet measured when onAttach ran, so the sizes are
            // computed again here.
            if (leftWidth == 0) {
                updateSizes();
            }

            // Once the right side is visible, the widths already applied are kept.
            if (rightContainer.getVisibility() == View.VISIBLE) {
                return;
            }

            ViewSizeUtils.setWidth(leftContainer, leftWidth);
            ViewSizeUtils.setWidth(rightContainer, rightWidth);
        } else {
            // Ratio of 1 or less: the left side takes the whole screen width, and every wrapped
            // fragment and view on the right is discarded.
            ViewSizeUtils.setWidth(leftContainer, ScreenUtils.getScreenWidth(activity));
            clearWrappedFragments();
            rightContainer.removeAllViews();
            rightContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void addToRightPanel(Class<? extends WrappedActivity> clazz, Bundle bundle) {
        if (slideOffset > 1.0F) {
            // The divider is shown only for the first panel; later panels are added on top of the
            // existing ones in the same container.
            if (divider.getVisibility() == View.GONE) {
                dividerController.show();
            }
            MixWrappedActivityFragment toAddFragment = createWrappedFragment(clazz, bundle);
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.add(rightContainer.getId(), toAddFragment);
            tran.commitAllowingStateLoss();
            wrappedStack.push(toAddFragment);
        } else {
            // Not in split mode, so the class opens as its own activity.
            startFullScreenActivity(clazz, bundle);
        }
    }

    @Override
    public void replaceRightPanel(Class<? extends WrappedActivity> clazz, Bundle bundle) {
        if (slideOffset > 1.0F) {
            dividerController.show();
            // Earlier panels are removed first, so after the replace the stack holds only the new
            // fragment.
            clearWrappedFragments();
            MixWrappedActivityFragment toAddFragment = createWrappedFragment(clazz, bundle);
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.replace(rightContainer.getId(), toAddFragment);
            tran.commitAllowingStateLoss();
            wrappedStack.push(toAddFragment);
        } else {
            startFullScreenActivity(clazz, bundle);
        }
    }

    @Override
    public void removeWrappedFragment(MixWrappedActivityFragment wrappedFragment) {
        // An empty stack ends the call, so nothing is removed even if a fragment was passed.
        if(wrappedStack == null || wrappedStack.size() == 0) return;
        if(wrappedFragment != null) {
            wrappedStack.remove(wrappedFragment);
            try {
                // The transaction runs only while this fragment is attached. Any exception from it
                // is ignored, and the stack entry is already gone either way.
                if (isAdded()) {
                    FragmentTransaction tran = getChildFragmentManager().beginTransaction();
                    tran.remove(wrappedFragment);
                    tran.commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }

            // With the last panel gone, the divider controller hides the right side.
            if (wrappedStack.size() == 0) {
                dividerController.hide();
            }
        }
    }

    @Override
    public int getWrappedContainerWidth() {
        // Zero until updateSizes has run with a measured decor view.
        return rightWidth;
    }

    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        Fragment fragment = this.contentFragment;
        // Forwarded only while the content fragment has an activity; onDestroy and
        // setUserVisibleHint below use the same guard.
        if (fragment != null && fragment.getActivity() != null) {
            this.contentFragment.onActivityResult(i, i2, intent);
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;

        updateSizes();
        // Built once, so a later attach keeps the existing content fragment. Without startIntent
        // an empty bundle is used; an intent with no extras yields null, which
        // createWrappedFragment accepts.
        if(this.contentFragment == null && targetClass != null) {
            Bundle bundle = new Bundle();
            if(startIntent != null) {
                bundle = startIntent.getExtras();
            }
            this.contentFragment = createWrappedFragment(targetClass, bundle);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The root is inflated once and returned again on later calls, so the content fragment is
        // committed only the first time.
        if(rootView == null) {
            rootView = layoutInflater.inflate(R.layout.layout_split_fragment_1, null);
            leftContainer = (RelativeLayout) rootView.findViewById(R.id.left_container);
            rightContainer = (RelativeLayout) rootView.findViewById(R.id.right_container);
            // The right width comes from the sizes computed in onAttach, and the divider
            // controller below is given the same value.
            rightContainer.getLayoutParams().width = rightWidth;
            rightContainer.requestLayout();
            divider = rootView.findViewById(R.id.divide);
            bgView = rootView.findViewById(R.id.view_bg);

            dividerController = new DividerController(rightWidth, divider, rightContainer);

            if (contentFragment != null) {
                FragmentTransaction tran = getChildFragmentManager().beginTransaction();
                tran.replace(leftContainer.getId(), contentFragment);
                tran.commitAllowingStateLoss();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment fragment = this.contentFragment;
        if (fragment != null && fragment.getActivity() != null) {
            this.contentFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment fragment = this.contentFragment;
        // An added fragment already gets these callbacks from its fragment manager. So only one
        // that has an activity but is not added is driven by hand; onResume, onStart and onStop
        // use the same check.
        if (fragment != null && fragment.getActivity() != null && !fragment.isAdded()) {
            this.contentFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = this.contentFragment;
        if (fragment != null && fragment.getActivity() != null && !fragment.isAdded()) {
            this.contentFragment.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The split state is checked again on every start from the real screen size; for example
        // 2340x1080 gives about 2.17 and opens the split layout.
        if(SplitScreenUtils.isSplitScreenEnabled(activity)) {
            onSlideOffset(ScreenUtils.getRealScreenWidth(activity) * 1.0F / ScreenUtils.getRealScreenHeight(activity));
        }
        Fragment fragment = this.contentFragment;
        if (fragment != null && fragment.getActivity() != null && !fragment.isAdded()) {
            this.contentFragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Fragment fragment = this.contentFragment;
        if (fragment != null && fragment.getActivity() != null && !fragment.isAdded()) {
            this.contentFragment.onStop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibleHint) {
        super.setUserVisibleHint(visibleHint);
        Fragment fragment = this.contentFragment;
        if (fragment != null && fragment.getActivity() != null) {
            this.contentFragment.setUserVisibleHint(visibleHint);
        }
    }

}
