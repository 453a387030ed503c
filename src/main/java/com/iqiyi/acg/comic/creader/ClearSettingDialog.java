/*
 * A BaseDialog with two buttons bound in configureWindow. Cancel only closes the dialog. Clear
 * closes it and then sends a MarchManager request with the GOTO_RN_SETTING action to
 * AcgAppComponent, using the clicked view's context.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.MarchManager;

public class ClearSettingDialog extends BaseDialog {
    TextView cancelView;
    TextView clearView;

    public ClearSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void configureWindow(Window window) {
        cancelView = (TextView) window.findViewById(R.id.cancel);
        clearView = (TextView) window.findViewById(R.id.clear);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before building the request, so the dialog is closed whatever the
                // routed request then does.
                dismiss();
                MarchManager.createRequest("AcgAppComponent", v.getContext(), "GOTO_RN_SETTING")
                        .build().execute();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogfragment_enosc;
    }
}
