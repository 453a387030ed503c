/*
 * A sign-in promotion dialog fragment that shows an image from a `CloudConfigBean.SigninActivity`
 * and a close button. `setSigninActivity` must run before the content view is created, because
 * `initView` reads the activity only once, when the views are built. Clicking the image closes the
 * dialog, posts two event-bus messages, records the sign day in `LaunchState`, and launches a page
 * with the activity's H5 URL. Building the view also sets the priority and sends a show pingback.
 * On dismissal, any `Dismissible` held in `dialogRef` is dismissed and a running animation is
 * stopped.
 */
package com.iqiyi.commonwidget.dialog2;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.launch.LaunchState;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.commonwidget.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DaySignDialog extends AcgBaseDialogFragment {

    private SimpleDraweeView image;
    private ImageView closeButton;
    private CloudConfigBean.SigninActivity signinActivity;
    AnimationDrawable animation;
    /**
     * Held weakly, so this dialog does not keep the referenced object alive.
     */
    private WeakReference<Dismissible> dialogRef;

    @Override
    public void createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        contentView = layoutInflater.inflate(R.layout.dialog_day_signin, null);
        initView();
    }

    @Override
    public void onConfirmRequested() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {
        // The reference is cleared after use, so a second dismissal does not call `dismiss()`
        // again.
        if (dialogRef != null) {
            Dismissible dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
            dialogRef = null;
        }
        // The animation is stopped only while it is running; a null or idle animation is left
        // alone.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    private void initView() {
        image = contentView.findViewById(R.id.view_img);
        closeButton = contentView.findViewById(R.id.view_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        initActivityView();
        // The priority is set while the view is built, not in `onShown`, and it overrides any
        // value set earlier through `setPriority`.
        setPriority(4000);
        // The show pingback is sent when the view is created, which happens before the dialog
        // becomes visible.
        trackPopWindowShow();
    }

    private void initActivityView() {
        // If no activity was set, the image stays empty and has no click handler; only the close
        // button works.
        if (null != signinActivity) {
            image.setImageURI(signinActivity.image_url);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, then the two event messages are posted, the sign
                    // day is saved, the page is launched with the URL under "clickParam", and the
                    // click is tracked last.
                    close();
                    EventBus.getDefault().post(new EventMessage(61));
                    EventBus.getDefault().post(new EventMessage(62));
                    LaunchState.getInstance().saveSignDay();
                    Bundle bundle = new Bundle();
                    bundle.putString("clickParam", signinActivity.h5_url);
                    ActivityLauncher.launch(getActivity(), "", bundle);
                    trackPopWindowClick();
                }
            });
        }
    }

    private void trackPopWindowClick() {
        // Builds a click pingback on the "activity_pop_window" page with an empty block and
        // action.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("activity_pop_window");
        builder.setBlock("");
        builder.setAction("");
        builder.setTitle("20");
        builder.sendClick();
    }

    private void trackPopWindowShow() {
        // Sends the show event through `sendClick`, using the same page as the click pingback but
        // a different title value.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("activity_pop_window");
        builder.setBlock("");
        builder.setTitle("22");
        builder.sendClick();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCloseRequested() {

    }

    /**
     * A null argument is ignored, so any earlier activity is kept instead of being cleared.
     */
    public void setSigninActivity(CloudConfigBean.SigninActivity Activity) {
        if (Activity == null) {
            return;
        }
        signinActivity = Activity;
    }

    /**
     * Callback that `onDismissed` invokes on the object held in `dialogRef`.
     */
    public interface Dismissible {
        void dismiss();
    }
}
