/*
 * Supplies list rows for a list of Location entries, each row showing an icon loaded from the
 * entry's icon value and its text. The list is held by reference from setLocations and read by
 * getCount, getItem and getView, and a null list counts as empty. A tap on a row whose url is
 * non-empty first notifies the optional ItemClickListener with the entry and its position, then
 * opens a web view with the url as from-page and the text as source.
 */
package com.iqiyi.paywidget.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private Context _context;
    private List<Location> _locations;
    private ItemClickListener _itemClickListener;

    public PrivilegeAdapter(Context context) {
        _context = context;
    }

    @Override
    public int getCount() {
        if( _locations == null ) {
            return 0;
        } else {
            return _locations.size();
        }
    }

    @Override
    public Location getItem(int position) {
        // Positions at or past the end, or any position while no list is set, yield null instead
        // of throwing.
        if( _locations == null || position >= _locations.size() ) {
            return null;
        } else {
            return _locations.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; a recycled row keeps its
            // old children and is rebound below.
            convertView = View.inflate(this._context, R.layout.p_vip_privilege_unit, null);
        }
        final Location data = getItem(position);

        // With no item for this position the row is returned without rebinding.
        if(data == null) {
            return convertView;
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.picon);
        TextView text = (TextView) convertView.findViewById(R.id.ptitle);

        // The load call takes only the view, so the icon value travels through the tag, which must
        // be set before loading.
        icon.setTag(data.icon);
        ImageLoaderManager.load(icon);
        text.setText(data.text);
        // Rows without a url get no listener. A recycled convertView has any previous item's
        // listener cleared.
        if(!StringUtils2.isEmpty(data.url)) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( _itemClickListener != null ) {
                        _itemClickListener.onItemClick(data, position);
                    }
                    if(data != null) {
                        PayConfig.Builder builder = new PayConfig.Builder();
                        builder.setFromPage(data.url);
                        builder.setSource(data.text);
                        PayConfig payConfig = builder.build();
                        BaseInfoUtils.toWebview(_context, payConfig);
                    }
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Only the list reference is kept; pid is not used.
     */
    public void setLocations(String pid, List<Location> locations) {
        this._locations = locations;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this._itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(Location location, int pos);
    }
}
