/*
 * A bottom-anchored action sheet built on DialogFragment. Callers set it up through chained
 * setters before it is shown, and onViewCreated turns that stored state into rows. The sheet has
 * an optional title, up to two item rows and a cancel row, each hidden when its text is empty,
 * with a 0.6 dim and full screen width. Clicks on all three rows go to onClick, which passes the
 * Dialog to that row's listener or dismisses when no listener is set. setActivity, called by
 * create, must run before the @StringRes setters and showSafely, since both read the activity
 * field.
 */
package com.iqiyi.commonwidget.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.iqiyi.commonwidget.R;

public class AcgCommonDialog extends DialogFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private Context context;

    private String tag;//Fragment的tag
    private String title;//标题描述，可空
    @ColorInt
    private int titleColor;//标题描述颜色，可空
    private String firstItemText;//放在第一个的按钮的文案，可空
    @ColorInt
    private int firstItemColor;//第一个按钮颜色，可空
    private FirstItemListener firstItemListener;//第一个按钮点击回调，可空，空的时候dismiss dialog
    private String secondItemText;//第二个按钮的文案，可空
    @ColorInt
    private int secondItemColor;//第二个按钮颜色，可空
    private SecondItemListener secondItemListener;//第二个按钮点击回调，可空，空的时候dismiss dialog
    private String cancelText;//取消按钮文案，可空
    @ColorInt
    private int cancelColor;//取消按钮的颜色，可空
    private CancelListener cancelListener;//取消按钮的点击，可空，空的时候dismiss dialog
    private boolean showCancel = true;//是否显示取消按钮，默认显示

    private TextView titleView;
    private TextView firstItemView;
    private TextView secondItemView;
    private TextView cancelView;

    private View titleLine;
    private View firstItemLine;
    private View cancelLine;

    /**
     * Cancelable by back press and outside touch, and with the default cancel row.
     */
    public static AcgCommonDialog createDefault(FragmentActivity activity) {
        return create(activity, true, true);
    }

    /**
     * cancelable goes to DialogFragment.setCancelable; showCancel only decides whether
     * onViewCreated adds a default cancel row when no cancel text was set.
     */
    public static AcgCommonDialog create(FragmentActivity activity, boolean cancelable, boolean showCancel) {
        AcgCommonDialog ad = new AcgCommonDialog();
        ad.setActivity(activity);
        ad.setCancelable(cancelable);
        ad.setShowCancel(showCancel);
        return ad;
    }

    public AcgCommonDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public AcgCommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置第一项
     *
     * @param firstItem 第一项
     */
    public AcgCommonDialog setFirstItem(@StringRes int firstItem, FirstItemListener firstItemListener) {
        // The string is resolved through the activity's base context, so a null activity field
        // here throws NullPointerException.
        return setFirstItem(ResourcesUtils.getString(activity.getBaseContext(), firstItem), firstItemListener);
    }

    public AcgCommonDialog setFirstItem(String firstItem, FirstItemListener firstItemListener) {
        this.firstItemText = firstItem;
        this.firstItemListener = firstItemListener;
        return this;
    }

    /**
     * 设置第二项
     *
     * @param secondItem 第二项
     */
    public AcgCommonDialog setSecondItem(@StringRes int secondItem, SecondItemListener secondItemListener) {
        return setSecondItem(ResourcesUtils.getString(activity.getBaseContext(), secondItem), secondItemListener);
    }

    public AcgCommonDialog setSecondItem(String secondItem, SecondItemListener secondItemListener) {
        this.secondItemText = secondItem;
        this.secondItemListener = secondItemListener;
        return this;
    }

    public void showSafely() {
        if (TextUtils.isEmpty(tag)) {
            // Without a tag, every dialog shares this one, so only one such dialog can be added at
            // a time.
            tag = "AcgCommonDialog";
        }
        if (!isAdded()) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // isAdded() is checked again next to the tag lookup. If any fragment is already
                // registered under the same tag, nothing is added and the call returns silently.
                if (!isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                    fragmentTransaction.add(this, tag);
                    // commitAllowingStateLoss lets the add go through after the activity has saved
                    // its state. executePendingTransactions runs it at once, so isAdded() is
                    // already true when this method returns.
                    fragmentTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }

            } catch (Exception e) {
                // Any failure, such as a null activity, is logged and not rethrown.
                AcgLog.logThrowable(tag, e);
            }
        }
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onStart's screen width and for the default cancel string in onViewCreated.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by identity against the views found in onViewCreated. A listener is
        // only called; it must dismiss the dialog itself if that is wanted.
        if (view == firstItemView) {
            if (firstItemListener != null) {
                firstItemListener.onClick(getDialog());
            } else {
                dismiss();
            }
        } else if (view == secondItemView) {
            if (secondItemListener != null) {
                secondItemListener.onClick(getDialog());
            } else {
                dismiss();
            }
        } else if (view == cancelView) {
            if (cancelListener != null) {
                cancelListener.onClick(getDialog());
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog() can be null while the view is created, so the dim is set only when a window
        // exists.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setDimAmount(0.6f);
        }
        return inflater.inflate(R.layout.acg_common_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Bottom gravity, full screen width and wrap-content height make a sheet anchored at
            // the bottom. setAttributes pushes the changed gravity and animation style back to the
            // window.
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.windowAnimations = R.style.AcgDialogBlackTheme;
            window.setLayout(DensityUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.acg_common_dialog_title_content);
        firstItemView = view.findViewById(R.id.acg_common_dialog_first_item);
        secondItemView = view.findViewById(R.id.acg_common_dialog_second_item);
        cancelView = view.findViewById(R.id.acg_common_dialog_cancel_item);

        titleLine = view.findViewById(R.id.acg_common_dialog_title_content_line);
        firstItemLine = view.findViewById(R.id.acg_common_dialog_first_item_line);
        cancelLine = view.findViewById(R.id.acg_common_dialog_cancel_item_line);

        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            titleView.setText(title);
            // A colour of 0 means the layout's colour is kept, so fully transparent black cannot
            // be set.
            if (titleColor != 0) {
                titleView.setTextColor(titleColor);
            }
        }

        // With no cancel text and showCancel true, the row gets the shared cancel string and a
        // listener that just dismisses. Since cancelText is then stored, a later view rebuild
        // skips this branch and keeps that text.
        if (TextUtils.isEmpty(cancelText) && showCancel) {
            this.cancelText = ResourcesUtils.getString(context, R.string.cancel);
            cancelListener = Dialog::dismiss;
        }
        // This is reached with empty text only when showCancel is false, and then the row and its
        // divider are hidden.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
            this.cancelView.setText(cancelText);
            if (cancelColor != 0) {
                cancelView.setTextColor(cancelColor);
            }
        }
        if (TextUtils.isEmpty(firstItemText)) {
            firstItemView.setVisibility(View.GONE);
        } else {
            firstItemView.setVisibility(View.VISIBLE);
            this.firstItemView.setText(firstItemText);
            if (firstItemColor != 0) {
                firstItemView.setTextColor(firstItemColor);
            }
        }
        if (TextUtils.isEmpty(secondItemText)) {
            secondItemView.setVisibility(View.GONE);
        } else {
            secondItemView.setVisibility(View.VISIBLE);
            this.secondItemView.setText(secondItemText);
            if (secondItemColor != 0) {
                secondItemView.setTextColor(secondItemColor);
            }
        }
        // The divider between the two items shows only when both have text: with only a first
        // item, for example, it stays hidden.
        if (TextUtils.isEmpty(firstItemText) || TextUtils.isEmpty(secondItemText)) {
            firstItemLine.setVisibility(View.GONE);
        } else {
            firstItemLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // This removes any earlier attachment of this fragment before super.show adds it
            // again. A failure, such as a commit after the state was saved, is printed and the
            // dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row has its own one-method type taking the Dialog, so the three roles cannot be mixed
     * up at a call site.
     */
    public interface FirstItemListener {
        void onClick(Dialog dialog);
    }

    public interface SecondItemListener {
        void onClick(Dialog dialog);
    }

    public interface CancelListener {
        void onClick(Dialog dialog);
    }
}
