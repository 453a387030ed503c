/*
 * Adapts a list of Location entries to a grid of cells, each showing its picture, its name in the
 * theme's text colour, and a web page opened on tap when the entry has a link. The list is read on
 * every getCount, getItem and getView call.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;

import java.util.List;

/**
 * The VIP privileges grid of the VIP cashier (as paywidget's PrivilegeAdapter, over the cashier's
 * own Location): each cell shows the privilege's picture and name; a privilege with a link opens
 * it as a web page.
 */
public class PrivilegeAdapter extends BaseAdapter {
    private final Context context;
    private List<Location> locations;

    public PrivilegeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list as given and does not call notifyDataSetChanged; a null list makes the grid
     * empty.
     */
    public void setData(List<Location> locations) {
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Location getItem(int position) {
        // Positions past the end give null instead of throwing, and getView then returns the cell
        // untouched.
        if (locations == null || position >= locations.size()) {
            return null;
        }
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so every field set below must be set again for each position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.p_vip_privilege_unit, null);
        }
        final Location data = getItem(position);
        if (data == null) {
            return convertView;
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.picon);
        TextView text = (TextView) convertView.findViewById(R.id.ptitle);
        // loadImage is handed only the view, so the picture's address travels in the view's tag.
        icon.setTag(data.icon);
        ImageLoader.loadImage(icon);
        text.setText(data.text);
        text.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
        // A recycled cell may still carry the listener of an earlier entry. For example, if the
        // cell of an entry with a link is reused for one without, the else branch clears the
        // listener so the tap no longer opens the old page.
        if (!CommonUtils.isEmpty(data.url)) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionParams params = new ActionParams();
                    params.url = data.url;
                    ActionRouter.route(context, ActionRouter.WEB_PAGE, params);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }
}
