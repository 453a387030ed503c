/*
 * Holds the toggle row that turns shielding of a personal-center list on and off. The `type`
 * passed at construction picks which pair of hint texts is used.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class ShieldViewHolder extends RecyclerView.ViewHolder {
    private int type;
    protected TextView hintText;
    protected ImageView switchView;

    public ShieldViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        // A tap with no network only shows a toast and leaves the state unchanged. Otherwise it
        // flips `isShielded`, updates the view, then tells the listener the new value.
        itemView.setOnClickListener(v -> {
            AcgLog.e("devtester","ShieldViewHolder.onClick(), mIsShield = " + isShielded);
            if (!NetUtils.checkNetworkAvailable()) {
                ToastUtils2.showToast(v.getContext(), R.string.loadingview_network_failed_try_later);
                return;
            }

            AcgLog.e("devtester","ShieldViewHolder.onClick(), setShielded(), mIsShield = " + isShielded);
            setShielded2(!isShielded);
            if (listener != null) {
                listener.onShieldChanged(isShielded);
            }
        });

        hintText = (TextView) itemView.findViewById(R.id.sns_shield_tv);
        switchView = (ImageView) itemView.findViewById(R.id.sns_shield_switch);
    }

    private ShieldListener listener;

    /**
     * Starts as false until `setShielded2` is called. Each tap flips it.
     */
    private boolean isShielded;

    public void setListener(ShieldListener l) {
        listener = l;
    }

    /**
     * Updates the field, the switch's selected state and the hint text together. Callers can set
     * the initial state this way without firing the listener.
     */
    public void setShielded2(boolean isShield) {
        AcgLog.e("devtester","ShieldViewHolder.setShielded, isShield = " + isShield);
        this.isShielded = isShield;
        switchView.setSelected(this.isShielded);
        // `type` 3 uses the commented-list hints. Every other value uses the liked-list hints.
        if (type == 3) {
            hintText.setText(isShield ? R.string.community_personal_center_shield_commented_hint_shielded :
                    R.string.community_personal_center_shield_commented_hint);
        } else {
            hintText.setText(isShield ? R.string.community_personal_center_shield_liked_hint_shielded :
                    R.string.community_personal_center_shield_liked_hint);
        }
    }

    public interface ShieldListener {
        void onShieldChanged(boolean isShielded);
    }
}
