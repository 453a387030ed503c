/*
 * Bottom-anchored dialog fragment that shows share entries in a five-column grid, with an optional
 * title above and an optional cancel row below. The static factories build an instance and store
 * the host activity, the cancel and title flags and a default key list. showDialog then adds the
 * fragment to that activity's fragment manager under a tag. onAttach must run before
 * onViewCreated, because the grid, its divider and the default texts all read the stored context.
 * Clicks travel from ShareContentAdapter through the grid's lambda to itemClickListener, which
 * also receives the Dialog so the caller can close it.
 */
package com.iqiyi.share.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.utils.ResourcesUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.share.R;
import com.iqiyi.share.ShareComponent;

import java.util.ArrayList;
import java.util.List;

public class AcgCommonShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Only showDialog uses this, to reach the fragment manager; if it is null there, the resulting
     * exception is caught and logged and nothing is shown.
     */
    private FragmentActivity activity;

    /**
     * Set in onAttach and read for the grid, the divider color and the default strings, so view
     * setup depends on the fragment being attached first.
     */
    private Context context;
    private RecyclerView recyclerView;
    private View cancelLineView;

    private ShareContentAdapter shareAdapter;
    private List<ShareItem> shareItems;
    private CancelListener cancelListener;
    /**
     * While empty, onViewCreated either fills in the default text (when showCancel is true) or
     * hides the cancel row.
     */
    private String cancelText;
    /**
     * 0 keeps the color from the layout; any other value is applied to the cancel text.
     */
    @ColorInt
    private int cancelTextColor;
    private TextView cancelView;
    private TextView titleView;
    private String titleText;
    @ColorInt
    private int titleColor;
    private OnShareItemClickListener itemClickListener;
    private String dialogTag;
    /**
     * Both flags matter only when the matching text is empty: they decide whether onViewCreated
     * supplies a default string or hides the view.
     */
    private boolean showCancel = true;
    private boolean showTitle = true;

    /**
     * The span count is fixed at five. The decoration is built with includeEdge false, so the last
     * row gets no bottom line; with the five default keys the single row gets none. The click
     * lambda reads itemClickListener at click time, so a listener set after the dialog is shown is
     * still used.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);

        GridItemDecoration.Builder decorationBuilder = new GridItemDecoration.Builder(context);
        decorationBuilder.setDividerSize(0.5f);
        decorationBuilder.setColorRes(R.color.color_eaeaea);
        decorationBuilder.setIncludeEdge(false);
        GridItemDecoration itemDecoration = decorationBuilder.build();
        recyclerView.addItemDecoration(itemDecoration);

        shareAdapter = new ShareContentAdapter(context);
        shareAdapter.setOnItemClickListener((shareItem, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onShareItemClick(shareItem, position, getDialog());
            }
        });
        recyclerView.setAdapter(shareAdapter);
    }

    /**
     * 默认创建一个可点击消失的dialog，其中title为分享到，底部有取消
     */
    public static AcgCommonShareDialog createDefault(FragmentActivity activity) {
        return create(activity, true, true);
    }

    /**
     * Same as createWithOptions with the title shown.
     */
    public static AcgCommonShareDialog create(FragmentActivity activity, boolean cancelable, boolean withCancel) {
        return createWithOptions(activity, cancelable, withCancel, true);
    }

    /**
     * The default keys pass through setShareItems, so any key that ShareComponent.isSinaPlatform
     * matches or that ShareItemFactory does not know is dropped before display.
     */
    public static AcgCommonShareDialog createWithOptions(FragmentActivity activity,
                                                         boolean cancelable, boolean withCancel, boolean withTitle) {
        AcgCommonShareDialog dialog = new AcgCommonShareDialog();
        dialog.setActivity(activity);
        dialog.setCancelable(cancelable);
        dialog.setShowCancel(withCancel);
        dialog.setShowTitle(withTitle);

        dialog.setShareItems(
                "wechat",
                "wechat_pyq",
                "qq",
                "qqzone",
                "copylink");
        return dialog;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onCancel(getDialog());
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same style is reused as the window animation in onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The null checks skip dimming when no dialog or window exists yet; otherwise the content
        // behind is dimmed by 0.6.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.6f);
        }
        return inflater.inflate(R.layout.acg_common_share_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        //控制dialog显示样式
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.AcgDialogBlackTheme;
            window.setLayout(DensityUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.acg_common_share_dialog_title);
        recyclerView = view.findViewById(R.id.acg_common_share_dialog_content_recycler_view);
        cancelView = view.findViewById(R.id.acg_common_share_dialog_cancel_item);
        cancelLineView = view.findViewById(R.id.acg_common_share_dialog_cancel_item_line);
        cancelView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.acg_common_share_dialog_content_recycler_view);
        initRecyclerView();
        shareAdapter.setItems(shareItems);

        // With no explicit text and showCancel true, the default string is used and cancelListener
        // becomes Dialog::dismiss, replacing any listener stored earlier.
        if (TextUtils.isEmpty(cancelText) && showCancel) {
            cancelText = ResourcesUtils.getString(context, R.string.cancel);
            cancelListener = Dialog::dismiss;
        }

        // The cancel line view always follows the cancel row's visibility.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            cancelLineView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLineView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            if (cancelTextColor != 0) {
                cancelView.setTextColor(cancelTextColor);
            }
        }

        // Same rule as the cancel row: showTitle only supplies the default title when no text was
        // set, and with showTitle false and no text the title is hidden.
        if (TextUtils.isEmpty(titleText) && showTitle) {
            titleText = ResourcesUtils.getString(context, R.string.share_common_dialog_title);
        }

        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
            if (titleColor != 0) {
                titleView.setTextColor(titleColor);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public AcgCommonShareDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Replaces the whole list, and null or empty input gives an empty list. For example, ("qq",
     * "unknown") yields one item, because the factory returns null for "unknown".
     */
    public AcgCommonShareDialog setShareItems(String... keys) {
        List<ShareItem> itemList = new ArrayList<>();
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (ShareComponent.isSinaPlatform(key)) {
                    continue;
                }
                ShareItem item = ShareItemFactory.create(key);
                if (item != null) {
                    itemList.add(item);
                }
            }
        }
        this.shareItems = itemList;
        return this;
    }

    /**
     * Appends to the current list, creating it if needed, with the same filtering as
     * setShareItems; the list reaches the adapter in onViewCreated.
     */
    public AcgCommonShareDialog addShareItem(String key) {
        if (shareItems == null) {
            shareItems = new ArrayList<>();
        }
        if (!ShareComponent.isSinaPlatform(key)) {
            ShareItem item = ShareItemFactory.create(key);
            if (item != null) {
                shareItems.add(item);
            }
        }
        return this;
    }

    public AcgCommonShareDialog setItemClickListener(OnShareItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Nothing is added when this fragment is already added or the manager already holds a fragment
     * under dialogTag, so repeated calls show one dialog. commitAllowingStateLoss lets the commit
     * run even after the activity saved its state, and executePendingTransactions applies it
     * before the method returns.
     */
    public void showDialog() {
        if (TextUtils.isEmpty(dialogTag)) {
            dialogTag = "AcgCommonShareDialog";
        }

        if (!isAdded()) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // 同一标签的弹窗已存在时不再重复添加
                if (!isAdded()
                        && fragmentManager.findFragmentByTag(dialogTag) == null) {
                    fragmentTransaction.add(this, dialogTag);
                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                AcgLog.logThrowable(dialogTag, e);
            }
        }
    }

    /**
     * Called from onClick for the cancel row in place of dismissing the fragment.
     */
    public interface CancelListener {
        void onCancel(Dialog dialog);
    }

}
