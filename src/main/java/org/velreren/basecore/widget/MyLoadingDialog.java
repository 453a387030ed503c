/*
 * Wraps the platform progress dialog so that its content is a custom inflated layout chosen at
 * creation time: either a toast-style view with a spinner drawable or a footer-style view, with an
 * optional caption. Callers must set the caption and style before the dialog is first created,
 * because onCreate reads them once to build the view. show and dismiss catch and log exceptions
 * from the window, and dismiss then clears the view, caption and style fields.
 */
package org.velreren.basecore.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

public class MyLoadingDialog extends ProgressDialog
{
    private View loadingView;
    private String displayedText;
    private boolean isQRlogin = false;
    private int rsimg;
    private boolean isLoginStyle;
    private Context context;

    public MyLoadingDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public MyLoadingDialog(Context context, boolean isQRlogin, int rsimg) {
        super(context);
        this.context = context;
        this.isQRlogin = isQRlogin;
        this.rsimg = rsimg;
    }

    public void dismiss()
    {
        try
        {
            super.dismiss();
        } catch (Exception e) {
            DebugLog.e("MyLoadingDialog", new Object[] { "dismiss:", e });
        }
        // These fields are reset after the super call, so they are cleared even when dismissing
        // throws.
        this.loadingView = null;
        this.displayedText = null;
        this.isLoginStyle = false;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View textView;
        // Without a window there is nothing to fill, so no content view is set and the layout is
        // never inflated.
        if (getWindow() == null) {
            return;
        }
        if (this.isLoginStyle) {
            getWindow().clearFlags(2);
            this.loadingView = ViewDensityUtils.inflateView(this.context, R.layout.phone_custom_view_toast_template, null);
            textView = this.loadingView.findViewById(R.id.phone_custom_toast_text);

            // The image passed to the constructor is used only in QR mode; every other login-style
            // dialog shows the default progress drawable.
            int imgId = this.isQRlogin ? this.rsimg : R.drawable.phone_toast_progress_img;
            ProgressBar progressBar = (ProgressBar)this.loadingView.findViewById(R.id.phone_custom_toast_img);
            progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(imgId));
        } else {
            getWindow().clearFlags(2);
            this.loadingView = ViewDensityUtils.inflateView(this.context, R.layout.lab_footer, null);
            textView = this.loadingView.findViewById(R.id.textView1);
        }
        this.loadingView.setVisibility(0);
        // The caption is applied only if it was set before creation; calling setDisplayedText
        // afterwards does not update a view that is already shown.
        if ((textView instanceof TextView) && 
                (this.displayedText != null))
            ((TextView)textView).setText(this.displayedText);

        setContentView(this.loadingView);
    }

    public void setDisplayedText(String s)
    {
        this.displayedText = s;
    }

    public void setIsLoginStyle(boolean isLoginStyle) {
        this.isLoginStyle = isLoginStyle;
    }

    public void show()
    {
        try
        {
            super.show();
        } catch (Exception e) {
            DebugLog.e("MyLoadingDialog", new Object[] { "show:", e });
        }
    }
}
