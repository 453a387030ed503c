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

    /** The page the dialog was asked from (KEY_PAGE_SOURCE), e.g. PAGE_HOME. */
    protected String tag = "PAGE_DEFAULT";

    /** The arguments the dialog is shown with (its task type and the page it came from). */
    public BaseTaskDialogFragment setDialogArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    /** Where several task dialogs wait, the higher level shows first (AcgDialogManager's priority). */
    public BaseTaskDialogFragment setPriorityLevel(int level) {
        setPriority(level);
        return this;
    }

    public BaseTaskDialogFragment setPageSource(String pageSource) {
        tag = pageSource;
        return this;
    }

    /** Puts the dialog in the app's dialog queue, where it shows in its turn. */
    public void show() {
        enqueue2();
    }

    /** The user confirmed: onConfirmRequested, then the dialog goes. */
    public void confirmRequested() {
        onConfirmRequested();
        dismissDialog();
    }

    /** The user closed the dialog: onCloseRequested, then it goes. */
    public void closeRequested() {
        onCloseRequested();
        dismissDialog();
    }

    /** Called before the dialog goes, to stop what it runs. */
    public void onBeforeDismiss() {
    }

    /**
     * Always dismisses with true. Subclasses route their own dismissal through here.
     */
    public void dismissDialog(){
        onBeforeDismiss();
        super.dismiss2(true);
    }
}
