/*
 * Dialog fragment that marks the session logged out and shows a message with a highlighted phrase,
 * a struck-through sub-message and a button leading to a web page. onCreateView reads the texts,
 * link and type from the arguments and prepares a borderless, centered window. onResume then calls
 * populateViews, which either dismisses at once for a blank message or updates login state, fills
 * the views and wires both buttons. messageType selects the pingback names, and a caller-set
 * listener runs from onDismiss.
 */
package com.iqiyi.pui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.R;

public class OfflineDialog extends DialogFragment {

    private String message, highlightText, subMessage, linkUrl;

    private View contentView;

    private View.OnClickListener dismissListener;

    private int messageType;

    /**
     * The page is not opened directly; a bundle with action "webview" and the url goes to the
     * passport config's action handler.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("url", url);
        PassportManager.getConfig().handleAction(bundle);
    }

    private void populateViews() {
        TextView tvLeft = contentView.findViewById(R.id.tv_left);
        TextView tvRight = contentView.findViewById(R.id.tv_right);
        TextView tvPrice = contentView.findViewById(R.id.tv_origin_price);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        TextView vTop = contentView.findViewById(R.id.v_top);

        // A blank message dismisses before login state is touched, so nothing is logged out and no
        // pingback is sent.
        if (PBUtils.isBlank(message)) {
            dismiss();
            return;
        }

        // populateViews runs from every onResume, so this logout update repeats each time the
        // fragment resumes with a message.
        PassportManager.updateLoginState(true, UserInfo.USER_STATUS.LOGOUT);

        // Every occurrence of highlightText is wrapped in a colored font tag before HTML
        // rendering. For example, message "Only 3 left" with highlight "3" shows only the "3"
        // colored.
        tvText.setText(Html.fromHtml(message.replace(highlightText, "<font color='#ff5533'>" + highlightText + "</font>")));
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.setText(subMessage);

        ImageView ivContainer = contentView.findViewById(R.id.container);
        // set background picture
        String imageUri = PBUtils.getResFilePath2("device_offline_dialog_header.png");
        // The header image replaces the placeholder text only when a file path for it is found.
        if (!PBUtils.isBlank(imageUri)) {
            vTop.setText("");
            ivContainer.setImageURI(Uri.parse("file://" + imageUri));
        }

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 sends the devmain sale act and any other type the devover one, matching
                // getRpage.
                if (messageType == 1) {
                    AltPingbackSender.sendActWithFields("offline-devmain-sale", "Passport", getRpage());
                } else {
                    AltPingbackSender.sendActWithFields("offline-devover-sale", "Passport", getRpage());
                }
                openWebPage(linkUrl);
                dismiss();
            }
        });
        AltPingbackSender.sendAct(getRpage());
    }

    /**
     * Type 1 gives "offline-devmain". Any other value gives "offline-devover", including the 0
     * that getInt returns when "msg_type" is missing from the arguments.
     */
    private String getRpage() {
        if (messageType == 1) {
            return "offline-devmain";
        } else return "offline-devover";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.psdk_dialog_offline, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString("msg");
            highlightText = arguments.getString("msg_highlight");
            subMessage = arguments.getString("sub_msg");
            linkUrl = arguments.getString("link_url");
            messageType = arguments.getInt("msg_type");

        }
        // The no-title feature has to be requested before the dialog receives content; the
        // fragment attaches the returned view only after onCreateView.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The listener receives the content view, not a clicked button.
            dismissListener.onClick(contentView);
        }
    }

    @Override
    public void onResume() {
        // The views are filled and the pingback sent on every resume, not just once.
        populateViews();
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets show() succeed even after the host saved its state, at the
        // risk that the added fragment is lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissListener = listener;
    }
}
