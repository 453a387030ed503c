/*
 * Provides an overlay panel, 375dp wide, that stacks wrapped-activity fragments in the activity's
 * fragment manager and slides in from the right. pushFragment adds a fragment on top, and
 * replaceFragment swaps everything for a single one; both show the panel and record fragments in
 * fragmentStack. Removing the last tracked fragment slides the panel out and then hides it.
 * Tapping the mask or calling clearFragments drops all fragments and hides the panel at once.
 * Visibility changes and animations are posted through activity.runOnUiThread.
 */
package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.mix.utils.LayoutUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivity;

import java.util.Stack;

public class MixRightPanel extends RelativeLayout implements MixSplitContainer {

  private Context context;
  /**
   * Set only when the constructor's context is a FragmentActivity; every transaction and animation
   * here goes through it, so the panel must be built with such a context.
   */
  private FragmentActivity activity;
  private RelativeLayout panelContainer;
  /**
   * Tracks the panel's fragments in push order; its top is what popFragment removes, and its
   * becoming empty is what hides the panel.
   */
  private Stack<MixWrappedActivityFragment> fragmentStack = new Stack<>();
  private int panelWidth = -1;

  public MixRightPanel(Context context) {
    super(context);
    init(context);
  }

  public MixRightPanel(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MixRightPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void hidePanel() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Slides the container one full width to the right; the panel becomes GONE only when the
        // 200 ms animation ends, so the exit stays visible.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panelContainer, "translationX", 0, panelContainer.getWidth());
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            MixRightPanel.this.setVisibility(GONE);
          }
        });
      }
    });
  }

  private void showPanel() {
    // Skips the slide-in when the panel is already visible, so a second push does not replay it.
    if (getVisibility() == View.VISIBLE) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        MixRightPanel.this.setVisibility(VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(panelContainer, "translationX", panelContainer.getWidth(), 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
      }
    });
  }

  @Override
  public boolean isLandscape() {
    return getParent() instanceof View && (((View) getParent()).getWidth() > ((View) getParent()).getHeight());
  }

  /**
   * @despription 组件内部页面发生跳转调用(WrappedActivity适用)
   */
  @Override
  public void pushFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
    // Extras are copied into a blank Intent that the new fragment receives through setIntent.
    Intent intent = new Intent();
    if (extras != null) {
      intent.putExtras(extras);
    }
    MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, clazz);
    fragment.setMixSplitContainer(this);
    fragment.setIntent(intent);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    // add keeps earlier fragments underneath, so each push layers on top.
    transaction.add(panelContainer.getId(), fragment);
    transaction.commitAllowingStateLoss();
    showPanel();
    fragmentStack.push(fragment);
  }

  public boolean popFragment() {
    // Returns false on an empty stack so the caller can handle back itself.
    if (fragmentStack.size() == 0) return false;
    removeFragment(fragmentStack.peek());
    return true;
  }

  /**
   * @despription 组件内部页面发生跳转调用(WrappedActivity适用)
   */
  @Override
  public void replaceFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
    Intent intent = new Intent();
    if (extras != null) {
      intent.putExtras(extras);
    }
    MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, clazz);
    fragment.setMixSplitContainer(this);
    fragment.setIntent(intent);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    // replace drops whatever the container holds, and the stack is reset to this one fragment to
    // match.
    transaction.replace(panelContainer.getId(), fragment);
    transaction.commitAllowingStateLoss();
    showPanel();
    fragmentStack.clear();
    fragmentStack.push(fragment);
  }

  @Override
  public void removeFragment(MixWrappedActivityFragment fragment) {
    if (fragment != null) {
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.remove(fragment);
      transaction.commitAllowingStateLoss();
      // Stack.remove takes the fragment out wherever it sits, not only from the top; a null
      // argument skips straight to the emptiness check.
      fragmentStack.remove(fragment);
    }
    if (fragmentStack.size() == 0) {
      hidePanel();
    }
  }

  public void clearFragments() {
    for (Fragment fragment : fragmentStack) {
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.remove(fragment);
      transaction.commitAllowingStateLoss();
    }
    fragmentStack.clear();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Unlike hidePanel, the views are dropped and the panel hidden without animation.
        panelContainer.removeAllViews();
        setVisibility(GONE);
      }
    });
  }

  private void init(Context context) {
    this.context = context;
    if (context instanceof FragmentActivity) {
      activity = (FragmentActivity) context;
    }
    // 375dp converted to pixels, e.g. 1125 at a density of 3.
    panelWidth = DensityUtils.dpToPx(context, 375.0F);
    inflate(this.context, R.layout.layout_split_right_panel, this);
    panelContainer = findViewById(R.id.layout_right_container);
    panelContainer.getLayoutParams().width = panelWidth;
    LayoutUtils.setWidth(this, panelContainer.getLayoutParams().width);
    // Tapping the mask area dismisses every fragment at once.
    findViewById(R.id.layout_left_mask).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        clearFragments();
      }
    });
    setVisibility(GONE); // 默认隐藏
  }

  @Override
  public boolean isOverlay() {
    return true;
  }

  @Override
  public int getWrappedContainerWidth() {
    // A fixed width, whatever the orientation or parent size.
    return panelWidth;
  }
}
