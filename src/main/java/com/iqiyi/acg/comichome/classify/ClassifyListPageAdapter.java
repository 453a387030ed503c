/*
 * Feeds a view pager with one ClassifyListFragment per category label, and gives each its label
 * before it is attached so its first load can run. setLabels replaces the list and notifies the
 * pager. A null list yields zero pages.
 */
package com.iqiyi.acg.comichome.classify;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;

import java.util.List;

public class ClassifyListPageAdapter extends FragmentStatePagerAdapter {

    private List<ClassifyLabelBean.ClassifyLabel> labels;

    public ClassifyListPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setLabels(List<ClassifyLabelBean.ClassifyLabel> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels != null ? labels.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end of the list return null.
        if (labels != null && position < labels.size()) {
            ClassifyListFragment fragment = new ClassifyListFragment();
            fragment.setLabel(labels.get(position));
            return fragment;
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab title is empty.
        return "";
    }
}
