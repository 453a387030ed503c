/*
 * Sets up an activity whose whole content is a MixSplitScreenFragment and forwards every
 * split-container call to it. onCreate creates that fragment and hands it the fragment returned by
 * the subclass's ensureRightPanel as its left pane. It then commits the fragment into layout_root,
 * so the container methods must only be called after onCreate.
 */
package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.MixBaseRotateActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivity;

import java.util.concurrent.Executor;

public abstract class MixSplitScreenActivity extends MixBaseRotateActivity implements MixSplitContainer {
  private MixSplitScreenFragment screenFragment;

  /**
   * 分屏容器是否为横向
   */
  @Override
  public boolean isLandscape() {
    return screenFragment.isLandscape();
  }

  /**
   * 宽高比变化时转发给分屏fragment
   */
  @Override
  public void onRatioChanged(float ratio){
    screenFragment.onRatioChanged(ratio);
  }

  /**
   * 组件内部页面发生跳转调用(WrappedActivity适用)
   */
  @Override
  public void pushFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
    screenFragment.pushFragment(clazz,extras);
  }

  @Override
  public void onAttachFragment(@NonNull Fragment fragment) {
    // Guarded because fragments restored during super.onCreate can attach before screenFragment is
    // assigned.
    if(screenFragment != null){
      screenFragment.onAttachFragment(fragment);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_split_activity);
    screenFragment = new MixSplitScreenFragment();
    screenFragment.setLeftFragment(ensureRightPanel());
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace lets a recreated activity's fresh fragment take the root instead of stacking on one
    // restored from saved state.
    transaction.replace(R.id.layout_root, screenFragment);
    transaction.commitAllowingStateLoss();
  }

  /**
   * 返回分屏左侧容器显示的fragment，
   * 需要MixSplitScreenActivity的子类实现。
   */
  protected abstract Fragment ensureRightPanel();

  /**
   * @despription 组件内部页面发生跳转调用(WrappedActivity适用)
   */
  @Override
  public void replaceFragment(Class<? extends WrappedActivity> clazz, Bundle extras) {
    screenFragment.replaceFragment(clazz,extras);
  }

  @Override
  public void removeFragment(MixWrappedActivityFragment fragment) {
    screenFragment.removeFragment(fragment);
  }

  @Override
  public boolean isOverlay() {
    // Reports false, unlike MixRightPanel, which reports true.
    return false;
  }


  @Override
  public Executor getMainExecutor() {
    return super.getMainExecutor();
  }
}
