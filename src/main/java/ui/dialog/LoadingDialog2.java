/*
 * A progress dialog with a custom layout showing an animated loading drawable and a message. The
 * layout and drawable are created in onCreate, which runs on the first show, so setLoadingState
 * called before any show finds no drawable and only dismisses. show starts the drawable's
 * animation and dismiss stops it, and both log runtime errors instead of throwing. setLoadingState
 * switches the drawable between states 1 and 2. After a successful load in state 2, it closes the
 * dialog 800 ms later and reports to the caller.
 */
package ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class LoadingDialog2 extends ProgressDialog {

    Context context;
    View contentView;
    TextView messageView;
    /**
     * Text kept until messageView exists, so that onCreate can apply it.
     */
    String message;

    ProgressLoadingDrawable loadingDrawable;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * dovalid selects drawable state 1, otherwise state 2. The inner listener ignores other states
     * and shows the text in state 1 when it is not blank. On success in state 2 it waits 800 ms,
     * dismisses, and reports onLoad(1, 2, true) to loadListener.
     */
    public void setLoadingState(boolean dovalid, final String text, final ProgressLoadingDrawable.LoadListener loadListener) {
        if (loadingDrawable == null) {
            dismiss();
            return;
        }
        if (dovalid) {
            loadingDrawable.updateLoadingState(1);
        } else {
            loadingDrawable.updateLoadingState(2);
        }
        loadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int state, int currentLoadingState, boolean success) {
                if (state != 2 && state != 1) {
                    return;
                }
                if (currentLoadingState == 1 && !PBUtils.isBlank(text)) {
                    setLoadingText(text);
                }
                if (success && currentLoadingState == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (loadListener != null) {
                                loadListener.onLoad(1, 2, true);
                                // The drawable's listener is cleared only when a caller listener
                                // was given.
                                loadingDrawable.setLoadListener(null);
                            }
                        }
                    }, 800);
                }
            }
        });


    }


    @Override
    public void dismiss() {
        try {
            // A RuntimeException from the window or the drawable is logged, not thrown. The view
            // reference and message are cleared either way, while messageView is kept.
            super.dismiss();
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        }
        contentView = null;
        message = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        contentView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.phone_custom_toast_text);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.phone_custom_toast_img);
        // Below API 21 the image view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < 21) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new ProgressLoadingDrawable();
        ThemeHolder.getInstance().getTheme();
        int grayGreen = ContextCompat.getColor(getContext(), R.color.default_grean);
        // A loading color of 0 counts as unset and keeps the default green resource.
        if (PassportManager.getSdkSettings().getLoadingColor() != 0) {
            grayGreen = PassportManager.getSdkSettings().getLoadingColor();
        }
        loadingDrawable.setPaintColor(0, grayGreen);
        loadingDrawable.setPaintWidth(PBUtils.dpToPxDefault(2));
        imageView.setImageDrawable(loadingDrawable);
        contentView.setVisibility(View.VISIBLE);
        // Applies text set through setLoadingText before the view existed.
        messageView.setText(message);
        setContentView(contentView);
    }

    @Override
    public void show() {
        try {
            // On the first call super.show runs onCreate, so the drawable exists before start is
            // called.
            super.show();
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        }
    }

    public void setLoadingText(String text) {
        message = text;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
