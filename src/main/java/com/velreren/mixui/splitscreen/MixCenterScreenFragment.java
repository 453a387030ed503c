/*
 * Hosts one child fragment in a container and narrows that container when the screen is wider than
 * tall. The panel width is fixed on attach as the shorter screen side. The view is inflated once,
 * and any child fragment is committed into the container then. On each start, when splitting is
 * allowed, the current width-to-height ratio goes to onRatioChanged, which picks the container
 * width.
 */
package com.velreren.mixui.splitscreen;

import android.content.Context;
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
import com.velreren.mix.utils.LayoutUtils;
import com.velreren.mix.utils.SplitUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.ScreenRatioListener;

import java.util.Stack;

public class MixCenterScreenFragment extends Fragment implements ScreenRatioListener {
  private boolean showBackground;
  private FragmentActivity activity;
  private View rootView;
  private RelativeLayout childContainer;
  private Fragment childFragment;
  /**
   * Shorter screen side in pixels, e.g. 1600 for a 2560x1600 screen, used as the container width
   * in wide layouts.
   */
  private int panelWidth;

  public MixCenterScreenFragment() {
    new Stack<>();
  }

  @Override
  public void onRatioChanged(float ratio) {
    // A ratio above 1 means wider than tall: 2560/1600 = 1.6 caps the container at panelWidth,
    // while a tall 0.6 lets it fill the parent.
    if (ratio > 1) {
      LayoutUtils.setWidth(childContainer, panelWidth);
      ((RelativeLayout.LayoutParams) childContainer.getLayoutParams()).width = panelWidth;
      childContainer.requestLayout();
    } else {
      ((RelativeLayout.LayoutParams) childContainer.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
      childContainer.requestLayout();
    }
    return;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    activity = (FragmentActivity) context;
    panelWidth = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight((Context) activity));
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is kept across onCreateView calls, so the child fragment is committed only the
    // first time.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.layout_center_fragment, null);
      childContainer = rootView.findViewById(R.id.center_container);
      if (showBackground)
        rootView.findViewById(R.id.bg).setVisibility(View.VISIBLE);
      if (childFragment != null) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(childContainer.getId(), childFragment);
        transaction.commitAllowingStateLoss();
      }
    }
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (SplitUtils.isSplitAllowed(activity)) {
      // 1.0f forces float division; integer 2560/1600 would give 1 and miss the wide case.
      onRatioChanged(1.0f * ScreenUtils.getCurrentWidth(activity) / ScreenUtils.getCurrentHeight(activity));
    }
  }
}
