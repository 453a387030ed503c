/*
 * Full-width banner popup, 68 dp tall, that shows a task message and a button, each with an
 * optional custom text. The button opens a deep link: the given URL, or a built-in default when
 * none is given. The close icon dismisses the banner. showAtLocation shows it only while the
 * activity is alive and the parent view is attached, and then dismisses it on its own after three
 * seconds.
 */
package com.iqiyi.commonwidget.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.R;

public class RedPacketTaskPopup extends PopupWindow {

    private Activity activity;


    private String content;
    private String jumpUrl;
    private String buttonText;

    private View contentView;
    private TextView contentText;
    private TextView goButton;
    private ImageView closeButton;

    public RedPacketTaskPopup(Activity context,String content,String jumpUrl,String buttonText) {
        super(context);
        this.activity = context;

        this.content = content;
        this.jumpUrl = jumpUrl;
        this.buttonText = buttonText;

        initViews();
        setContentView(contentView);

        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils2.dp2px(68.0F));
        setBackgroundDrawable(null);
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_red_packet_task, null);
        contentText = (TextView) contentView.findViewById(R.id.popup_red_packet_task_content);
        goButton = (TextView) contentView.findViewById(R.id.popup_red_packet_task_go);
        closeButton = (ImageView) contentView.findViewById(R.id.popup_red_packet_task_close);
        // A null or empty message or button label keeps the text defined in the layout.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            goButton.setText(buttonText);
        }
        goButton.setOnClickListener((v) -> {
            String defaultJumpUrl = "exampleapp://mobile/webview?url="+ Uri.encode("https://activity.example/web/crewGift.html");
            // A null or empty jumpUrl falls back to the default deep link, whose inner web address
            // is URL-encoded as a query parameter.
            String url = TextUtils.isEmpty(jumpUrl) ? defaultJumpUrl : jumpUrl;
            // The intent names no target component, so the system picks the handler from the URL
            // alone.
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });

        closeButton.setOnClickListener((v) -> dismiss());
    }

    @Override
    public void dismiss() {
        // Also runs while the activity finishes, so the window is removed before destroy.
        if (activity != null) {
            super.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Shows only when the activity is not finishing and the parent view has itself been added
        // to a parent.
        if (activity != null && !activity.isFinishing() && parent != null && parent.getParent() != null) {
            try {
                super.showAtLocation(parent, gravity, x, y);
                // The auto-hide is posted on the content view, so it runs on the UI thread 3000 ms
                // later and goes through the overridden dismiss().
                contentView.postDelayed(() -> {
                    dismiss();
                }, 3000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
