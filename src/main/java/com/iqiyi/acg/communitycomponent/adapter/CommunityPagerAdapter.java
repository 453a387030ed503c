/*
 * Supplies one TopicFeedFragment page per operation bean to a view pager. Each page's arguments
 * carry the bean as JSON, its title and a one-based position string. setOperations replaces the
 * whole list and notifies the pager, and getItemPosition makes the pager rebuild every page after
 * such a change.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.iqiyi.acg.communitycomponent.community.topic.TopicFeedFragment;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityPagerAdapter extends FragmentStatePagerAdapter {
    private List<CommunityOperationBean> operations = new ArrayList<>();

    public CommunityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOperations(List<CommunityOperationBean> list) {
        operations.clear();
        operations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return operations.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end yield no fragment; getPageTitle relies on this to fall back to
        // its default title.
        if(position >= operations.size()) return null;
        CommunityOperationBean bean = operations.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("operation_bean", new Gson().toJson(bean));
        bundle.putString("operation_title", bean.title);
        // The position is stored one-based as text, so the first page (index 0) gets "1".
        bundle.putString("operation_position", String.valueOf(position + 1));
        Fragment fragment = new TopicFeedFragment().setTitle(bean.title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A fresh fragment is built, twice, only to read its title; the title comes from
        // bean.title passed through setTitle.
        if (getItem(position) instanceof TopicFeedFragment) {
            return ((TopicFeedFragment) getItem(position)).getTitle();
        }
        return "推荐";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate each page on notifyDataSetChanged, so
        // pages never keep arguments from an earlier operations list.
        return POSITION_NONE;
    }
}
