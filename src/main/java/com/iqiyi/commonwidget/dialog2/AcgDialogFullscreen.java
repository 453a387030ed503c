/*
 * A full-screen dialog on AcgBaseDialogFragment that inflates its own layout into the inherited
 * contentView field and turns on immersive mode before the base class handles the created view.
 * All of its lifecycle callbacks are empty.
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogFullscreen extends AcgBaseDialogFragment {

    @Override
    public void createContentView(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.acg_dialog_fullscreen, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The flag is set before the super call, so the inherited onViewCreated already sees it.
        setImmersive(true);
        super.onViewCreated(view, savedInstanceState);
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

    @Override
    public void onBackPressed() {

    }
}
