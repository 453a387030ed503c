/*
 * Login prompt row: a click on the login area is forwarded to a LoginTipListener that the adapter
 * supplies.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.communitycomponent.R;

public class LoginTipViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout loginView;
    /**
     * Read at click time, so it may be set after construction; clicks while it is null do nothing.
     */
    private LoginTipListener listener;

    public LoginTipViewHolder(View itemView) {
        super(itemView);
        loginView = itemView.findViewById(R.id.tv_login);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });
    }

    public void setLoginTipListener(LoginTipListener listener) {
        this.listener = listener;
    }

    /**
     * Callback the adapter implements to react to the login area being tapped.
     */
    public interface LoginTipListener {
        void onLoginClick();
    }
}
