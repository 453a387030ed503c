/*
 * Maps one React child list that mixes decor views and pages onto two native stores. Decor views
 * are added directly to the ViewPager, at the top or the bottom, while pages go through the base
 * manager's adapter. For each pager, the React indexes at which decor views were inserted are
 * recorded; they turn React indexes into adapter indexes on add and remove, and they are counted
 * in the child count. Once a tab layout is attached, page-setting commands also move the tab
 * layout's selected position.
 */
package com.velreren.rntablayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.viewpager.ReactViewPager;
import com.facebook.react.views.viewpager.ReactViewPagerManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * View pager manager that also hosts decor views (such as a tab layout) at fixed
 * top or bottom positions, keeping them apart from the adapter's pages.
 */
public class TabViewPagerManager extends ReactViewPagerManager {
  protected static final String REACT_CLASS = "TabViewPager";

  /**
   * Keyed by the pager's view id; each set holds the React child indexes at which decor views were
   * added.
   */
  private Map<Integer, Set<Integer>> lastDecorViewIndexesMap = new HashMap<>();
  /**
   * Set once any manager-added tab layout is linked, across all pagers; until then commands are
   * not mirrored.
   */
  private boolean hasTabLayout = false;

  private Set<Integer> getLastDecorViewIndexes(ReactViewPager parent) {
    int viewPagerId = parent.getId();
    Set<Integer> lastDecorViewIndexes = lastDecorViewIndexesMap.get(viewPagerId);
    if (lastDecorViewIndexes == null) {
      lastDecorViewIndexes = new HashSet<>();
      lastDecorViewIndexesMap.put(viewPagerId, lastDecorViewIndexes);
    }
    return lastDecorViewIndexes;
  }

  public static boolean isDecorView(@NonNull View view) {
    // A view is a decor view only when its runtime class carries the ViewPager.DecorView
    // annotation.
    ViewPager.DecorView decorView = view.getClass().getAnnotation(ViewPager.DecorView.class);
    return decorView != null;
  }

  int getAdapterViewCount(ReactViewPager parent) {
    // The base manager counts only the adapter's pages, without decor views.
    return super.getChildCount(parent);
  }

  @Override
  public void addView(ReactViewPager parent, View child, int index) {
    Set<Integer> lastDecorViewIndexes = getLastDecorViewIndexes(parent);

    if (isDecorView(child)) {
      lastDecorViewIndexes.add(index);
      ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
      ViewPager.LayoutParams viewPagerLayoutParams = new ViewPager.LayoutParams();

      // A height is copied only when it is positive; MATCH_PARENT, WRAP_CONTENT and zero all
      // become WRAP_CONTENT.
      if (layoutParams != null && layoutParams.height > 0) {
        viewPagerLayoutParams.height = layoutParams.height;
      } else {
        viewPagerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }

      // The first React child is placed at the top; a decor view at any other index goes to the
      // bottom.
      if (index == 0) {
        viewPagerLayoutParams.gravity = Gravity.TOP;
      } else {
        viewPagerLayoutParams.gravity = Gravity.BOTTOM;
      }
      parent.addView(child, index, viewPagerLayoutParams);

      if (child instanceof ReactTabLayout) {
        ((ReactTabLayout)child).setViewPager(parent);
        hasTabLayout = true;
      }
    } else {
      // Each decor index before this one shifts the page left: with decor views at 0 and 3, a page
      // at React index 4 becomes adapter index 2.
      int innerIndex = index;
      for (Integer lastDecorViewIndex : lastDecorViewIndexes) {
        if (lastDecorViewIndex < index) {
          innerIndex -= 1;
        }
      }
      super.addView(parent, child, innerIndex);
    }
  }

  @Override
  public View getChildAt(ReactViewPager parent, int index) {
    // Indexes below the page count are read from the adapter, and any higher index from the
    // pager's own children.
    if (index < getAdapterViewCount(parent)) {
      return super.getChildAt(parent, index);
    }
    return parent.getChildAt(index);
  }

  @Override
  public int getChildCount(ReactViewPager parent) {
    return getAdapterViewCount(parent) + getLastDecorViewIndexes(parent).size();
  }

  @Override
  public void receiveCommand(ReactViewPager root, int commandId, @Nullable ReadableArray args) {
    super.receiveCommand(root, commandId, args);
    // Only commands 1 and 2 are mirrored, and their first argument is read as the page position.
    if (!hasTabLayout || !(commandId == 1 || commandId == 2)) {
      return;
    }

    int count = root.getChildCount();

    // Only the first tab layout found among the pager's children is updated, then the loop stops.
    for (int i = 0; i < count; i++) {
      View view = root.getChildAt(i);
      if (view instanceof ReactTabLayout) {
        ((ReactTabLayout)view).setCurrentPosition(args.getInt(0));
        view.requestLayout();
        return;
      }
    }
  }

  @Override
  public void removeViewAt(ReactViewPager parent, int index) {
    Set<Integer> lastDecorViewIndexes = getLastDecorViewIndexes(parent);
    // This uses the same index shift as addView, so adapter and decor lookups agree.
    int innerIndex = index;
    for (Integer lastDecorViewIndex : lastDecorViewIndexes) {
      if (lastDecorViewIndex < index) {
        innerIndex -= 1;
      }
    }
    View childAt = getChildAt(parent, innerIndex);
    if (isDecorView(childAt)) {
      // The decor entry removed is the React index at which the decor view was inserted.
      int lastDecorViewIndex = index;
      parent.removeView(childAt);
      // The set holds Integer objects, so the boxed index is removed as a value rather than as a
      // position.
      lastDecorViewIndexes.remove(lastDecorViewIndex);
    } else {
      super.removeViewAt(parent, innerIndex);
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
