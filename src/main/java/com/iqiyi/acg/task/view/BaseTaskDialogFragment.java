package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

/**
 * Gives the base dialog's hooks empty bodies, so subclasses override only the ones they need.
 */
public class BaseTaskDialogFragment extends AcgBaseDialogFragment{
    /** The log tag the task dialogs write under: the dialog's own class name. */
    protected final String defaultTag = getClass().getSimpleName();

    @Override
    public void createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onConfirmRequested() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {

    }

    /**
     * Always dismisses with true. Subclasses route their own dismissal through here.
     */
    public void dismissDialog(){
        super.dismiss2(true);
    }
}
