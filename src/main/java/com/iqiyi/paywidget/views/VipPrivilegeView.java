/*
 * A section that shows up to eight benefit items in a grid under a title with an optional link on
 * the right. initListeners must run first: it inflates the layout, finds the grid and keeps the
 * item listener and the title-link callback that setPrivileges later hands on. setPrivileges
 * builds a new PrivilegeAdapter on each call with the type name and the trimmed list. Tapping the
 * link reports it to PrivilegeClickListener and then opens its url through
 * BaseInfoUtils.toWebview.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

import java.util.List;

public class VipPrivilegeView extends LinearLayout {
    private View rootView;

    private GridView gridView;

    private PrivilegeAdapter adapter;

    private PrivilegeAdapter.ItemClickListener adapterListener;

    private PrivilegeClickListener privilegeCallback;

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Besides storing the listeners, this is the only place the layout is inflated; a second call
     * inflates a second copy into this view.
     */
    public void initListeners(PrivilegeAdapter.ItemClickListener adapterListener, PrivilegeClickListener privilegeCallback) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);
        gridView = (GridView) rootView.findViewById(R.id.pGridView);

        this.adapterListener = adapterListener;
        this.privilegeCallback = privilegeCallback;
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list hides the section and leaves the title and grid untouched; the view is
     * not set visible again here.
     */
    public void setPrivileges(String typeName, List<Location> benefits, final Location privilegeInfo) {
        if (benefits == null || benefits.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        // Example: 12 benefits give subList(0, 8), a view of the first eight that is backed by the
        // caller's list; 5 benefits pass through unchanged.
        List<Location> subLocations = benefits.size() > 8 ? benefits.subList(0, 8) : benefits;

        setTitleLink(typeName, privilegeInfo);
        adapter = new PrivilegeAdapter(getContext());
        adapter.setItemClickListener(adapterListener);
        adapter.setLocations(typeName, subLocations);

        gridView.setAdapter(adapter);
    }

    /**
     * The link is shown whenever it is non-null, even with empty text. The click is wired only for
     * a non-empty url; otherwise any earlier listener is removed, so rebinding clears a stale
     * link.
     */
    private void setTitleLink(final String title, final Location link) {
        TextView titleView = (TextView) rootView.findViewById(R.id.left_title);
        titleView.setText(title);

        TextView rightTitle = (TextView) rootView.findViewById(R.id.right_title);
        if (rightTitle != null && link != null) {
            rightTitle.setText(link.text);
            rightTitle.setVisibility(View.VISIBLE);
            if (!StringUtils2.isEmpty(link.url)) {
                rightTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the page opens and receives the link and the
                        // section title.
                        if (privilegeCallback != null) {
                            privilegeCallback.onPrivilegeClick(link, title);
                        }
                        if (link != null) {
                            PayConfig.Builder builder = new PayConfig.Builder();
                            builder.setFromPage(link.url);
                            builder.setSource(title);

                            PayConfig config = builder.build();
                            BaseInfoUtils.toWebview(getContext(), config);
                        }
                    }
                });
            } else {
                rightTitle.setOnClickListener(null);
            }
        } else {
            if (rightTitle != null) {
                rightTitle.setVisibility(GONE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface PrivilegeClickListener {
        public void onPrivilegeClick(Location location, String typeName);
    }

}
