/*
 * Shows up to eight privilege entries in a grid under a title row that has an optional "more"
 * link. bindPingback must run first: it stores the pingback page and block and inflates the layout
 * that the other methods use, because the constructors inflate nothing. bindPrivileges hides the
 * view for a null or empty list. Otherwise it themes the view, trims the list, binds the titles
 * and sets a new PrivilegeAdapter on the grid.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.adapter.PrivilegeAdapter;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

public class VipPrivilegeView extends LinearLayout {

    /**
     * Stays null until bindPingback inflates the layout; bindTitles and the grid lookup depend on
     * it.
     */
    private View inflatedView;

    private GridView gridView;
    private PrivilegeAdapter adapter;
    private String pingbackRpage;
    private String pingbackBlock;
    private View rootLayout;
    private View dividerView;

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Must come before bindPrivileges, which uses gridView and inflatedView set here.
     */
    public void bindPingback(String pingbackRpage, String pingbackBlock) {
        this.pingbackRpage = pingbackRpage;
        this.pingbackBlock = pingbackBlock;
        this.inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        dividerView = inflatedView.findViewById(R.id.divider_scope);
        gridView = inflatedView.findViewById(R.id.pGridView);
    }

    /**
     * The null checks let this run before bindPingback without failing.
     */
    public void applyTheme(){
        if (rootLayout != null){
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if (dividerView != null){
            dividerView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    public void bindPrivileges(final Location titleLocation, List<Location> privilegeList, final Location rightLocation){
        if (privilegeList != null && privilegeList.size() > 0){
            setVisibility(VISIBLE);
            applyTheme();
            // Keeps at most eight items; with 10 items, subList(0, 8) keeps the first 8 as a view
            // over the caller's list.
            if (privilegeList.size() > 8){
                privilegeList = privilegeList.subList(0, 8);
            }
            bindTitles(titleLocation, rightLocation);
            // A new adapter is created on every bind rather than updating the old one.
            adapter = new PrivilegeAdapter(getContext());
            adapter.setData(privilegeList);
            gridView.setAdapter(adapter);
        }else {
            setVisibility(GONE);
        }
    }

    private void bindTitles(Location titleLocation, final Location rightLocation) {
        TextView title = (TextView) inflatedView.findViewById(R.id.left_title);
        // An empty title Location leaves the title text as it was.
        if (titleLocation != null && !CommonUtils.isEmpty(titleLocation.text)){
           title.setText(titleLocation.text);
           title.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        }
        TextView rightTitle = (TextView) inflatedView.findViewById(R.id.right_title);
        // The right title is shown whenever rightLocation is non-null, even if its text is empty;
        // only a non-empty url adds a click route, and otherwise any old listener is removed.
        if (rightTitle != null && rightLocation != null){
            rightTitle.setText(rightLocation.text);
            rightTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
            ViewStyleUtils.setRightDrawable(getContext(), rightTitle, ThemeManager.getInstance().getImageUrl("right_arrow_gray"), 12, 12);
            rightTitle.setVisibility(VISIBLE);
            if (!CommonUtils.isEmpty(rightLocation.url)){
                rightTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionParams actionParams = new ActionParams();
                        actionParams.url = rightLocation.url;
                        ActionRouter.open(getContext(), 6, actionParams);
                        // The click pingback uses the page and block stored by bindPingback.
                        StatisticsSender.sendPrivilegeMoreClick(pingbackRpage, pingbackBlock);
                    }
                });
            } else {
                rightTitle.setOnClickListener(null);
            }
        }else if (rightTitle != null){
            rightTitle.setVisibility(GONE);
        }
    }

}
