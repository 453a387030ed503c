/*
 * Shows up to three agreement rows in a fixed layout: the first two entries of an agreements list
 * and one separate location entry. setAgreements fills each row's left title, makes its right
 * title visible, and wires a click that opens the entry's url through openAgreement and then
 * notifies the AgreeClickListener. The two list rows call onAgreeClick and the location row calls
 * onLocationClick. A row whose entry is missing or has empty text is hidden, and the first two
 * rows take their dividers with them. Every constructor inflates the layout, so rootView is set
 * before setAgreements runs.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

import java.util.List;

public class VipAgreeView extends LinearLayout {
    /**
     * Inflating with this view as root attaches the children, and inflate then returns this view
     * itself, so the lookups in setAgreements find the three rows.
     */
    private View rootView;

    /**
     * Optional; each click handler checks it for null, so the page still opens when no listener is
     * set.
     */
    private AgreeClickListener listener;

    public VipAgreeView(Context context) {
        super(context);
        initView();
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it only stores the
     * agreement listener and does not make the whole view clickable.
     */
    public void setOnClickListener(AgreeClickListener listener) {
        this.listener = listener;
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from each constructor; every call appends the layout's children again, so a second
     * call would add a second copy of the rows.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement, this);
    }

    /**
     * A null or empty list hides the whole view, including the location row even when location has
     * text. Rows are only hidden here and never set visible, so a row hidden by one call stays
     * hidden on later calls.
     */
    public void setAgreements(final List<Location> agreements, final Location location) {
        if (agreements == null || agreements.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }

        final RelativeLayout agreeLayout1 = rootView.findViewById(R.id.agree1);
        final View div1 = rootView.findViewById(R.id.div1);
        final RelativeLayout agreeLayout2 = rootView.findViewById(R.id.agree2);
        final View div2 = rootView.findViewById(R.id.div2);
        final RelativeLayout agreeLayout3 = rootView.findViewById(R.id.agree3);

        // Example: a list with one entry that has text fills row 1, fails the size check of the
        // next branch, and so hides row 2 and div2.
        if (agreements.size() >= 1 && !StringUtils2.isEmpty(agreements.get(0).text)) {
            TextView leftTitle = agreeLayout1.findViewById(R.id.left_title);
            TextView rightTitle = agreeLayout1.findViewById(R.id.right_title);
            rightTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(agreements.get(0).text);
            agreeLayout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read when the row is tapped, not when it is bound, so the page
                    // opened follows the list's first entry at tap time.
                    String url = agreements.get(0).url;
                    String title = agreements.get(0).text;

                    openAgreement(title, url);
                    if (listener != null) {
                        listener.onAgreeClick();
                    }
                }
            });
        } else {
            agreeLayout1.setVisibility(View.GONE);
            div1.setVisibility(View.GONE);
        }

        if (agreements.size() >= 2 && !StringUtils2.isEmpty(agreements.get(1).text)) {
            TextView leftTitle = agreeLayout2.findViewById(R.id.left_title);
            leftTitle.setText(agreements.get(1).text);
            TextView rightTitle = agreeLayout2.findViewById(R.id.right_title);
            rightTitle.setVisibility(View.VISIBLE);

            agreeLayout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = agreements.get(1).url;
                    String title = agreements.get(1).text;

                    openAgreement(title, url);
                    if (listener != null) {
                        listener.onAgreeClick();
                    }
                }
            });
        } else {
            agreeLayout2.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        }

        // The location row does not depend on the list size and has no divider of its own to hide.
        if (location != null && !StringUtils2.isEmpty(location.text)) {
            TextView leftTitle = agreeLayout3.findViewById(R.id.left_title);
            leftTitle.setText(location.text);
            TextView rightTitle = agreeLayout3.findViewById(R.id.right_title);
            rightTitle.setVisibility(View.VISIBLE);

            agreeLayout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = location.url;
                    String title = location.text;
                    openAgreement(title, url);
                    if (listener != null) {
                        listener.onLocationClick();
                    }
                }
            });
        } else {
            agreeLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * The url becomes the from-page and the title becomes the source of a PayConfig, which is
     * handed with this view's context to BaseInfoUtils.toWebview.
     */
    private void openAgreement(String title, String url) {
        PayConfig.Builder builder = new PayConfig.Builder();
        builder.setFromPage(url);
        builder.setSource(title);

        PayConfig config = builder.build();
        BaseInfoUtils.toWebview(getContext(), config);
    }


    public VipAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Fired after the page is started: onAgreeClick for either list row, onLocationClick for the
     * third row.
     */
    public interface AgreeClickListener {
        public void onLocationClick();

        public void onAgreeClick();
    }
}
