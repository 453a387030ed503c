/*
 * Holds the home page operation config in one shared instance. parseOperationJson reads a
 * HomeOperationBean with Gson, keeps it, and copies its tab items, head items and default search
 * word into the fields that the tab lookups read. hasNewOperation filters a fresh bean in place
 * and compares it with the kept one, while the is...Changed methods compare lists against the
 * current copies. insertCardConfigTabs adds extra tabs after the recommend tab. The gender flag
 * lives in SettingsStore, not in this object.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.purecomic.HomeCardConfigBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OperationManager {

    private static OperationManager instance;

    private HomeOperationBean operationBean;
    private String defaultSearchWord;

    /**
     * Start empty so counts and lookups work before any config is parsed.
     */
    private List<HomeOperationBean.TabItem> tabItems = new ArrayList<>();
    private List<HomeOperationBean.HeadItem> headItems = new ArrayList<>();

    private OperationManager() {

    }

    public static synchronized OperationManager getInstance() {
        if(instance == null) {
            instance = new OperationManager();
        }
        return instance;
    }

    /**
     * Drops head items missing either icon URL, then keeps at most the first ten. The cap replaces
     * the list with a subList view of the old one.
     */
    private void filterHeadItems(HomeOperationBean homeOperationBean) {
        if(CollectionUtils.isEmpty((Collection<?>)homeOperationBean.headItems)){
            return ;
        }
        Iterator<HomeOperationBean.HeadItem> iterator = homeOperationBean.headItems.iterator();
        while (iterator.hasNext()) {
            HomeOperationBean.HeadItem item = iterator.next();
            if(item == null ||TextUtils.isEmpty(item.darkIconUrl) || TextUtils.isEmpty(item.lightIconUrl)){
                iterator.remove();
            }
        }
        if(homeOperationBean.headItems.size() > 10){
            homeOperationBean.headItems = homeOperationBean.headItems.subList(0,10);
        }
    }

    /**
     * Drops tab items with no title and those of the invalid, RN or web types.
     */
    private void filterTabItems(HomeOperationBean homeOperationBean) {
        if(CollectionUtils.isEmpty((Collection<?>)homeOperationBean.tabItems)){
            return ;
        }
        Iterator<HomeOperationBean.TabItem> iterator = homeOperationBean.tabItems.iterator();
        while (iterator.hasNext()) {
            HomeOperationBean.TabItem item = iterator.next();
            if(item == null ||TextUtils.isEmpty(item.title)||item.type == OperationTabType.TYPE_INVALID || item.type == OperationTabType.TYPE_RN ||item.type == OperationTabType.TYPE_WEB){
                iterator.remove();
            }
        }
    }

    /**
     * Failures, including the null that Gson returns for empty input, are caught and only logged.
     * operationBean is assigned before applyBeanRules runs, so it keeps that value even when
     * applying fails. The parsed bean is not run through sanitizeBean here.
     */
    public void parseOperationJson(String jsonString) {
        try {
            Gson gson = new Gson();
            operationBean = gson.fromJson(jsonString, HomeOperationBean.class);
            applyBeanRules(operationBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyBeanRules(HomeOperationBean bean){
        updateTabItems(bean);
        updateHeadItems(bean);
        setDefaultSearchWord(bean.defaultSearchWord);
    }

    /**
     * A bean with null tab items leaves the current list as is, while an empty list clears it.
     */
    public void updateTabItems(HomeOperationBean bean){
        if(bean.tabItems != null){
            tabItems.clear();
            tabItems.addAll(bean.tabItems);
        }
    }

    public void updateHeadItems(HomeOperationBean bean){
        if(bean.headItems != null){
            headItems.clear();
            headItems.addAll(bean.headItems);
        }
    }

    /**
     * Uses List.equals against the current tabs, so the result depends on TabItem equality. A null
     * bean or null list counts as unchanged.
     */
    public boolean isTabItemsChanged(HomeOperationBean homeOperationBean){
        if(homeOperationBean == null || homeOperationBean.tabItems == null || homeOperationBean.tabItems.equals(tabItems)){
            return false;
        }
        return true;
    }

    public boolean isHeadItemsChanged(HomeOperationBean homeOperationBean){
        if(homeOperationBean == null || homeOperationBean.headItems == null || homeOperationBean.headItems.equals(headItems)){
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless both lists have entries, and configs without a title are skipped. The
     * new tabs go right after the recommend tab: for tabs [A, recommend, B] they land between
     * recommend and B. With no recommend tab the index is 0, so they follow the first tab. When
     * the computed position equals the tab count, nothing is inserted.
     */
    public void insertCardConfigTabs(List<HomeCardConfigBean> cardConfigs) {
        if(!CollectionUtils.isEmpty((Collection<?>)tabItems) && !CollectionUtils.isEmpty((Collection<?>)cardConfigs)){
            List<HomeOperationBean.TabItem> configTabs = new ArrayList<>();
            for (HomeCardConfigBean bean : cardConfigs) {
                if(bean != null && !TextUtils.isEmpty(bean.title)){
                    HomeOperationBean.TabItem item = new HomeOperationBean.TabItem();
                    item.id = bean.id;
                    item.title = bean.title;
                    item.type = bean.type;
                    configTabs.add(item);
                }
            }
            int insertPosition = indexOfRecommendTab() + 1;
            if(insertPosition < tabItems.size()){
                tabItems.addAll(insertPosition, configTabs);
            }
        }
    }

    public void setDefaultSearchWord(String defaultSearchWord){
        this.defaultSearchWord = defaultSearchWord;
    }

    /**
     * Positions at or past the tab count map to TYPE_NORMAL_CARD instead of failing.
     */
    public int getTabType(int position){
        if(position >= getTabCount()){
            return OperationTabType.TYPE_NORMAL_CARD;
        }

        return tabItems.get(position).type;
    }

    public boolean isDefaultSearchWordChanged(String defaultSearchWord){
        return !TextUtils.equals(defaultSearchWord, this.defaultSearchWord);
    }

    /**
     * Returns the live list, so inserted config tabs and later updates show through it.
     */
    public List<HomeOperationBean.TabItem> getTabItems() {
        //可能下面在tabItems增加元素
        return tabItems;
    }

    public int getTabCount() {
        return tabItems.size();
    }

    /**
     * An unmatched id yields 0, the first tab, not -1.
     */
    public int indexOfTabId(String id){
        for(int i = 0; i < tabItems.size(); i++){
            if(tabItems.get(i) != null && TextUtils.equals(tabItems.get(i).id, id)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches by title, not by type, and falls back to 0 when no tab has that title.
     */
    public int indexOfRecommendTab() {
        for(int i = 0; i < tabItems.size(); i++){
            if(tabItems.get(i) != null && TextUtils.equals(tabItems.get(i).title, "推荐")){
                return i;
            }
        }
        return 0;
    }

    /**
     * Mutates the passed bean by filtering it before the check. Returns false when it equals the
     * kept bean or has no tab items left, so a config whose tabs are all filtered out is never
     * reported as new.
     */
    public boolean hasNewOperation(HomeOperationBean newHomeOperationBean){
        sanitizeBean(newHomeOperationBean);
        if(newHomeOperationBean.equals(operationBean) || CollectionUtils.isEmpty((Collection<?>)newHomeOperationBean.tabItems)){
            return false;
        }
        return true;
    }

    private void sanitizeBean(HomeOperationBean homeOperationBean) {
        filterHeadItems(homeOperationBean);
        filterTabItems(homeOperationBean);
    }

    public String getDefaultSearchWord() {
        return defaultSearchWord;
    }

    /**
     * Reads true when the flag was never stored.
     */
    public boolean isFemale(){
        return SettingsStore.getInstance(AppState.context).getBoolean("sp_is_female", true);
    }

    public void toggleGender(){
        if(isFemale()){
            SettingsStore.getInstance(AppState.context).putBoolean("sp_is_female", false);
        }else{
            SettingsStore.getInstance(AppState.context).putBoolean("sp_is_female", true);
        }
    }

    /**
     * Source-only int codes for TabItem.type. filterTabItems removes TYPE_INVALID, TYPE_RN and
     * TYPE_WEB, and getTabType returns TYPE_NORMAL_CARD for positions past the end.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationTabType {
        int TYPE_NORMAL_CARD = -1;
        int TYPE_INVALID = 0;
        int TYPE_CLASSIFY = 1;
        int TYPE_WEB = 3;
        int TYPE_HOT = 4;
        int TYPE_RN = 5;
        int TYPE_OPERATION = 11;

        int TYPE_FEED_RECOMMEND = 20;
    }
}
