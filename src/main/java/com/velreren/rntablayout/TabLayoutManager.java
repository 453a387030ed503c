/*
 * Registers the React Native manager that creates ReactTabLayout views, passes JS props to them
 * and keeps each layout's tabStubs list in step with the views in its tabs container. A selection
 * on the tab strip goes to a per-layout listener. That listener marks only the selected stub as
 * selected and sends an onTabSelected event to JS for both the tab and the layout. Size props are
 * given in dp and converted to rounded pixels before they reach the layout. The event dispatcher
 * comes from addEventEmitters and must be set before any tab is selected.
 */
package com.velreren.rntablayout;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabLayoutManager extends ViewGroupManager<ReactTabLayout> {

  public static final String REACT_CLASS = "TabLayout";

  /**
   * One field is shared by every layout this manager creates, and each addEventEmitters call
   * overwrites it; onTabSelected dereferences it without a null check.
   */
  private EventDispatcher mEventDispatcher;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public boolean needsCustomLayoutForChildren() {
    return true;
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Events dispatched under the name tabSelected reach JS through the onTabSelected prop.
    return MapBuilder.<String, Object>of(
            "tabSelected",
            MapBuilder.of("registrationName", "onTabSelected"));
  }

  /**
   * Each instance is bound to one layout so that it updates that layout's own tabStubs.
   */
  class TabLayoutOnTabSelectedListener implements PagerSlidingTabStrip.OnTabSelectedListener {
    private final ReactTabLayout mTabLayout;

    TabLayoutOnTabSelectedListener(ReactTabLayout tabLayout) {
      mTabLayout = tabLayout;
    }

    @Override
    public void onTabSelected(View tab, int position) {
      // A null tab changes no selection state and sends no event.
      if (tab == null) {
        return;
      }

      // Tab selected. Make sure its contents are shown.
      List<ReactTabStub> tabs = mTabLayout.tabStubs;
      // Every stub is told its state, not only the new one: with three stubs and position 1, stubs
      // 0 and 2 are deselected and stub 1 is selected.
      for (int i = 0; i < tabs.size(); i++) {
        tabs.get(i).selectionStateChanged(i == position);
      }

      // The event is sent twice with the same position, first to the tab view's id and then to the
      // layout's id, so both the Tab and the TabLayout components get onTabSelected.
      mEventDispatcher.dispatchEvent(new TabSelectedEvent(tab.getId(), position));
      mEventDispatcher.dispatchEvent(new TabSelectedEvent(mTabLayout.getId(), position));
    }

  }

  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, ReactTabLayout parent) {
    // This replaces the shared dispatcher each time a layout is set up.
    mEventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
  }

  @Override
  protected ReactTabLayout createViewInstance(ThemedReactContext reactContext) {
    final ReactTabLayout tabLayout = new ReactTabLayout(reactContext);
    tabLayout.setOnTabSelectedListener(new TabLayoutOnTabSelectedListener(tabLayout));
    return tabLayout;
  }

  @ReactProp(defaultInt = 0, name = "selectedTab")
  public void setSelectedTab(final ReactTabLayout tabLayout, final int position) {
    // When the prop is unset, React passes the default 0 and the first tab is selected.
    tabLayout.setCurrentPosition(position);
  }

  @ReactProp(name = "shouldExpand")
  public void setShouldExpand(final ReactTabLayout tabLayout, boolean expand) {
    tabLayout.setShouldExpand(expand);
  }

  @ReactProp(name = "shouldBold")
  public void setShouldBold(final ReactTabLayout tabLayout, boolean bold) {
    tabLayout.setShouldBold(bold);
  }

  @ReactProp(name = "titleTexts")
  public void setTitleTexts(final ReactTabLayout tabLayout, ReadableArray titles) {
    // A null array gives an empty list, so the layout still gets a title list, with no entries.
    final List<String> titleList = new ArrayList<>(titles == null ? 0 : titles.size());
    for (int i = 0, size = titles == null ? 0 : titles.size(); i < size; i++) {
      titleList.add(i, titles.getString(i));
    }

    tabLayout.setTabTitleTexts(titleList);
  }

  @ReactProp(name = "titleTextColor")
  public void setTitleTextColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setTitleTextColor(color);
  }

  @ReactProp(name = "selectedTitleTextColor")
  public void setSelectedTitleTextColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setSelectedTitleTextColor(color);
  }

  @ReactProp(name = "selectedTitleTextGradientStartColor")
  public void setTabSelectedGradientStartColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setTabSelectedGradientStartColor(color);
  }

  @ReactProp(name = "selectedTitleTextGradientStopColor")
  public void setTabSelectedGradientStopColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setTabSelectedGradientStopColor(color);
  }

  @ReactProp(name = "indicatorColor")
  public void setIndicatorColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setIndicatorColor(color);
  }

  @ReactProp(name = "indicatorGradientStartColor")
  public void setIndicatorGradientStartColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setIndicatorGradientStartColor(color);
  }

  @ReactProp(name = "indicatorGradientStopColor")
  public void setIndicatorGradientStopColor(final ReactTabLayout tabLayout, int color){
    tabLayout.setIndicatorGradientStopColor(color);
  }

  @ReactProp(name = "indicatorHeight")
  public void setIndicatorHeight(final ReactTabLayout tabLayout, int height){
    // Values are in dp and rounded to whole pixels; 1 dp at density 1.5 gives 1.5, which rounds to
    // 2 px.
    tabLayout.setIndicatorHeight(Math.round(PixelUtil.toPixelFromDIP(height)));
  }

  @ReactProp(name = "indicatorBottom")
  public void setIndicatorBottom(final ReactTabLayout tabLayout, int bottom){
    tabLayout.setmIndicatorBottom(Math.round(PixelUtil.toPixelFromDIP(bottom)));
  }

  @ReactProp(name = "indicatorWidth")
  public void setIndicatorWidth(final ReactTabLayout tabLayout, int width){
    tabLayout.setIndicatorWidth(Math.round(PixelUtil.toPixelFromDIP(width)));
  }

    @ReactProp(name = "height")
    public void setHeight(final ReactTabLayout tabLayout, int height){
        // If the layout has no layout params yet, the height prop is ignored; params are
        // reassigned only when the pixel height really changes.
        ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
        int pixelHeight = Math.round(PixelUtil.toPixelFromDIP(height));
        if(lp != null && lp.height != pixelHeight){
            lp.height = pixelHeight;
            tabLayout.setLayoutParams(lp);
        }
    }
  @ReactProp(name = "scrollToCenter")
  public void setScrollToCenter(final ReactTabLayout tabLayout, boolean scrollToCenter){
    tabLayout.setSelectTabToCenter(scrollToCenter);
  }

  //Children
  @Override
  public void addView(ReactTabLayout parent, View child, int index) {
    // Only tab stubs are accepted, because the stub list and the tab container must hold the same
    // children.
    if (!(child instanceof ReactTabStub)) {
      throw new JSApplicationIllegalArgumentException("The TabLayout can only have Tab children");
    }

    ReactTabStub tabStub = (ReactTabStub) child;
    // A stub inserted at the selected index takes over the selection from the stub it pushes
    // right: with current position 1 and stubs [A,B], adding C at 1 deselects B, selects C and
    // gives [A,C,B].
    if (parent.getCurrentPosition() == index) {
      if (index < parent.tabStubs.size())
        parent.tabStubs.get(index).selectionStateChanged(false);
      tabStub.selectionStateChanged(true);
    }
    // The stub's content is prepared before the stub is placed in the container.
    tabStub.ensureTabContent();
    // The container view and the stub list are both inserted at the same index, so getChildAt(i)
    // and tabStubs.get(i) refer to the same tab.
    parent.addTabView(index, child);
    parent.tabStubs.add(index, tabStub);
  }

  @Override
  public View getChildAt(ReactTabLayout parent, int index) {
    // React child indexes refer to the views in the tabs container, not to the layout's own direct
    // children.
    return parent.getTabsContainer().getChildAt(index);
  }

  @Override
  public int getChildCount(ReactTabLayout parent) {
    return parent.getTabsContainer().getChildCount();
  }

  @Override
  public void removeAllViews(ReactTabLayout parent) {
    // The container, the layout's own children and the stub list are all cleared, so no stale stub
    // remains to receive selection updates.
    parent.getTabsContainer().removeAllViews();
    parent.removeAllViews();
    parent.tabStubs.clear();
  }

  @Override
  public void removeView(ReactTabLayout parent, View view) {
    parent.removeTabView(view);
    // Removal here matches the stub by object, not by position.
    parent.tabStubs.remove(view);
  }

  @Override
  public void removeViewAt(ReactTabLayout parent, int index) {
    parent.getTabsContainer().removeViewAt(index);
    // An int argument calls List.remove(int), so the stub is removed by position to match the
    // container.
    parent.tabStubs.remove(index);
  }

}
