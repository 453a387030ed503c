/*
 * Shows the share channels of one ShareBean as a four-column grid, and a tap on a channel reports
 * that channel as the chosen platform. The bean and the VIP and dark-theme flags travel in the
 * arguments Bundle. onCreate reads them back, onCreateView turns ShareItemProvider's channel keys
 * into grid items, and the grid's click listener maps each tapped position back to its item.
 * Nothing here dismisses the page or starts a share. That is left to whoever listens on
 * ShareManager.
 */
package com.velreren.share.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velreren.share.R;
import com.velreren.share.adapter.ShareFragmentEntryAdapter;
import com.velreren.share.helper.ShareItemProvider;
import com.velreren.share.model.ShareManager;
import com.velreren.share.model2.ShareItem;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share panel as a page of its own (portrait, and the VIP page's action 119): a grid of the
 * bean's share channels; a tapped channel becomes the bean's platform and is handed to the
 * share's item listener.
 */
public class VipShareFragment extends Fragment {
    private static final String KEY_BEAN = "share_bean";
    private static final String KEY_VIP = "is_vip";
    private static final String KEY_DARK = "is_dark_theme";

    private ShareBean shareBean;
    private boolean isVip;
    private boolean isDarkTheme;
    /**
     * Both the adapter and the click listener hold this one list, so a grid position indexes
     * straight into it. buildItems refills it in place on every onCreateView.
     */
    private final List<ShareItem> items = new ArrayList<>();

    public static VipShareFragment newInstance(ShareBean shareBean, boolean isVip, boolean isDarkTheme) {
        return withArguments(new VipShareFragment(), shareBean, isVip, isDarkTheme);
    }

    /**
     * Generic so that ShareFragment.newInstance gets its own type back from the same argument
     * setup. ShareFragment passes isVip as false and its landscape flag as the dark theme.
     */
    static <T extends VipShareFragment> T withArguments(T fragment, ShareBean shareBean, boolean isVip, boolean isDarkTheme) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_BEAN, shareBean);
        args.putBoolean(KEY_VIP, isVip);
        args.putBoolean(KEY_DARK, isDarkTheme);
        fragment.setArguments(args);
        // The caller's context does not travel in the parcel; keep the bean itself too.
        ((VipShareFragment) fragment).shareBean = shareBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The bean that withArguments kept is used when it is set. The parceled copy is read
            // only when the field is empty, as when the system re-creates the fragment from its
            // arguments.
            if (shareBean == null) {
                shareBean = args.getParcelable(KEY_BEAN);
            }
            isVip = args.getBoolean(KEY_VIP);
            isDarkTheme = args.getBoolean(KEY_DARK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain GridView with no inflated layout. Only the column count is set here.
        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(4);
        buildItems();
        // Stays null when the bean or its dialog bundle is missing. The list is passed to the
        // adapter as it is.
        ArrayList<String> rewardChannels = null;
        if (shareBean != null && shareBean.getDialogBundle() != null) {
            rewardChannels = shareBean.getDialogBundle().getStringArrayList("share_highlight_platforms");
        }
        gridView.setAdapter(new ShareFragmentEntryAdapter(inflater.getContext(), items, isDarkTheme, rewardChannels));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label of the tapped item becomes the platform name.
                onChannelClick(items.get(position).getLabel());
            }
        });
        return gridView;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * The bean's platform is set first, then ShareManager's platform, and the item listener is
     * called last. With a null bean, only the manager and the listener are told.
     */
    private void onChannelClick(String platform) {
        if (shareBean != null) {
            shareBean.setPlatform(platform);
        }
        ShareManager manager = ShareManager.getInstance();
        manager.setSharePlatform(platform);
        ShareBean.IOnShareItemClickListener listener = manager.getItemClickListener();
        if (listener != null) {
            listener.onShareItemClick(platform);
        }
    }

    // The channel labels as ShareDialog shows them (title string, then icon).
    private void buildItems() {
        // Clearing first keeps a second onCreateView from doubling the entries. A null bean or a
        // detached fragment (getContext() null) leaves an empty grid.
        items.clear();
        if (shareBean == null || getContext() == null) {
            return;
        }
        // The provider's order is kept, and keys outside these nine cases are dropped. For
        // example, ["qq", "foo", "link"] gives two items, qq then link.
        for (String it : ShareItemProvider.getShareItems(getContext(), shareBean)) {
            switch (it) {
                case "wechat":
                    items.add(new ShareItem(it, R.string.sns_title_weixin_friends, R.drawable.share_login_wx));
                    break;
                case "wechatpyq":
                    items.add(new ShareItem(it, R.string.sns_title_weixin_friendsquan, R.drawable.share_login_pyq));
                    break;
                case "xlwb":
                    items.add(new ShareItem(it, R.string.sns_title_weibo, R.drawable.share_login_sina));
                    break;
                case "qq":
                    items.add(new ShareItem(it, R.string.sns_title_qq, R.drawable.share_login_qq));
                    break;
                case "qqsp":
                    items.add(new ShareItem(it, R.string.sns_title_qzone, R.drawable.share_login_qzone));
                    break;
                case "paopao":
                    items.add(new ShareItem(it, R.string.sns_title_paopao, R.drawable.share_login_pp));
                    break;
                case "zfb":
                    items.add(new ShareItem(it, R.string.sns_title_zhifubao, R.drawable.share_login_zfb));
                    break;
                case "link":
                    items.add(new ShareItem(it, R.string.sns_title_link, R.drawable.share_login_link));
                    break;
                case "poster":
                    items.add(new ShareItem(it, R.string.share_poster, R.drawable.share_login_poster));
                    break;
                default:
                    break;
            }
        }
    }
}
