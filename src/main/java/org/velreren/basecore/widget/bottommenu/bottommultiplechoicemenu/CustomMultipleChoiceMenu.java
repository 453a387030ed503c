/*
 * Builds and shows a bottom-anchored dialog that lists MultipleChoiceMenu rows in a RecyclerView,
 * with an optional title, a title-side action, an optional extra view and a confirm button.
 * Callers chain Builder setters, then call create() or showMenu(). create() inflates the layout,
 * sets up the window, wires the views from the stored fields and attaches the adapter. The adapter
 * keeps a running count of checked rows. On each row tap it asks the builder to relabel the
 * confirm button, so mConfirmView must already be assigned by create().
 */
package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecore.widget.CssRenderHelper;

import java.util.List;

import org.velreren.widget.R;

/**
 * Dialog subclass that only forwards the theme; all of its content and behaviour are set up by
 * Builder.create().
 */
public class CustomMultipleChoiceMenu extends Dialog {
    public CustomMultipleChoiceMenu(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values; create() reads them. While the dialog is shown, the adapter and
     * the button-label update keep reading mContent, mHideCheckBox, the item listener and the two
     * label texts from these fields.
     */
    public static class Builder {
        private Activity mActivity;
        /**
         * Assigned in create() and written by updateConfrimBtnText, so it refers to the button of
         * the most recently created dialog.
         */
        private TextView mConfirmView;
        private @StyleRes
        int mAnimationStyle;
        /**
         * Shared by reference with the adapter; its size and order define the rows and the
         * positions passed to the item listener.
         */
        private List<MultipleChoiceMenu> mContent;
        private boolean mHideCheckBox;//是否隐藏多选框
        private OnItemClickListener mOnItenClickListener;
        private String mTitle;
        private String mTitleRightText;
        private Drawable mTitleRightIcon;
        private View.OnClickListener mTitleRightClickListener;
        private View mAddView;
        private RelativeLayout.LayoutParams mAddViewLp;
        private String mConfirmBtnText;
        private String mSelectConfirmBtnText;//有选择项时，对应的确认按钮文案。
        private String mUnSelectConfirmBtnText;//没有选择时，对应的确认按钮文案
        private View.OnClickListener mConfirmBtnClickListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(@StringRes int title) {
            // Resolved at once through the activity, so the string comes from the activity's
            // resources at call time.
            mTitle = mActivity.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * 设置顶部右边的操作按钮，text为空时，图标无效
         */
        public Builder setTitleRight(@StringRes int rightTextRes, @DrawableRes int rightImgRes, View.OnClickListener listener) {
            mTitleRightText = mActivity.getString(rightTextRes);
            // The drawable is loaded immediately, so rightImgRes must be a valid drawable id when
            // this is called.
            mTitleRightIcon = ContextCompat.getDrawable(mActivity, rightImgRes);
            mTitleRightClickListener = listener;
            return this;
        }

        public Builder setTitleRight(String rightText, @DrawableRes int rightImgRes, View.OnClickListener listener) {
            mTitleRightText = rightText;
            mTitleRightIcon = ContextCompat.getDrawable(mActivity, rightImgRes);
            mTitleRightClickListener = listener;
            return this;
        }

        public Builder setTitleRightText(String titleRightText) {
            this.mTitleRightText = titleRightText;
            return this;
        }

        public Builder setTitleRightIcon(@DrawableRes int rightImgRes) {
            mTitleRightIcon = ContextCompat.getDrawable(mActivity, rightImgRes);
            return this;
        }

        /**
         * 设置弹窗头部内容显示
         */
        public Builder setContentView(View addView, RelativeLayout.LayoutParams lp) {
            // In create() the view is appended as the container's last child and placed by lp; a
            // null view is skipped.
            mAddView = addView;
            mAddViewLp = lp;
            return this;
        }

        /**
         * 设置底部确认按钮
         */
        public Builder setConfirmButton(String confirmBtnText, View.OnClickListener clickListener) {
            mConfirmBtnText = confirmBtnText;
            mConfirmBtnClickListener = clickListener;
            return this;
        }

        /**
         * 设置是否显示多选框，默认是显示
         */
        public Builder setHideCheckBox(boolean hideCheckBox) {
            // Defaults to false, so checkboxes show unless this is called with true.
            mHideCheckBox = hideCheckBox;
            return this;
        }

        public Builder setContent(List<MultipleChoiceMenu> content) {
            this.mContent = content;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener l) {
            this.mOnItenClickListener = l;
            return this;
        }

        /**
         * 设置有选择项时，对应的确认按钮文案
         */
        public Builder setSelectConfirmBtnText(String selectConfirmBtnText) {
            this.mSelectConfirmBtnText = selectConfirmBtnText;
            return this;
        }

        /**
         * 设置没有选择时，对应的确认按钮文案
         */
        public Builder setUnSelectConfirmBtnText(String unSelectConfirmBtnText) {
            this.mUnSelectConfirmBtnText = unSelectConfirmBtnText;
            return this;
        }

        /**
         * Creates a new dialog on each call and shows it; the returned dialog can be kept for
         * dismissing later.
         */
        public CustomMultipleChoiceMenu showMenu() {
            CustomMultipleChoiceMenu dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * A value of 0 (the default) leaves the window's own animation untouched.
         */
        public Builder setAnimations(@StyleRes int animStyle) {
            this.mAnimationStyle = animStyle;
            return this;
        }

        class MultipleChoiceMenuAdapter extends RecyclerView.Adapter<MultipleChoiceMenuAdapter.MultipleChoiceMenuViewHolder> {
            /**
             * Counted once when the adapter is constructed and then adjusted by taps. For example,
             * three items with one initially checked start it at 1, and tapping an unchecked row
             * makes it 2.
             */
            int selectNum = getSelectNum();
            @NonNull
            @Override
            public MultipleChoiceMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MultipleChoiceMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_multiplechoice_menu_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull final MultipleChoiceMenuViewHolder holder, final int position) {
                MultipleChoiceMenu content = mContent.get(position);
                holder.mOperName.setText(content.getOperName());
                // Both branches set visibility because holders are recycled, and a reused holder
                // may carry the other state.
                if (mHideCheckBox) {
                    holder.mCheckBox.setVisibility(View.GONE);
                } else {
                    holder.mCheckBox.setVisibility(View.VISIBLE);
                    holder.mCheckBox.setSelected(content.isChecked());
                }
                // Alpha applies only to the label text, not to the checkbox or the row.
                holder.mOperName.setAlpha(content.getAlpha());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With checkboxes hidden, a tap leaves the count and the button label
                        // alone but still notifies the listener.
                        if (!mHideCheckBox) {
                            // Toggles only the checkbox view's selected state, and the count
                            // follows the new state. For example, selecting moves it from 0 to 1
                            // and switches the button to the selected text.
                            holder.mCheckBox.setSelected(!holder.mCheckBox.isSelected());
                            if (holder.mCheckBox.isSelected()) {
                                selectNum++;
                            } else {
                                selectNum--;
                            }
                            updateConfrimBtnText(selectNum);
                        }
                        if (mOnItenClickListener != null) {
                            // Uses getLayoutPosition at tap time rather than the captured
                            // position, which can be stale after the list changes.
                            mOnItenClickListener.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
                });
                // setOnClickListener marks the view clickable, so this must come after it for a
                // false flag to take effect.
                holder.itemView.setClickable(content.isClickable());
            }

            @Override
            public int getItemCount() {
                return mContent.size();
            }

            class MultipleChoiceMenuViewHolder extends RecyclerView.ViewHolder {
                ImageView mCheckBox;
                TextView mOperName;

                public MultipleChoiceMenuViewHolder(View itemView) {
                    super(itemView);
                    mCheckBox = itemView.findViewById(R.id.item_checkbox);
                    mOperName = itemView.findViewById(R.id.oper_name);
                }
            }

            /**
             * Counts items whose checked flag is set, iterating mContent, which therefore must be
             * set before the adapter is built.
             */
            private int getSelectNum() {
                int count = 0;
                for (MultipleChoiceMenu item : mContent) {
                    if (item.isChecked()) {
                        count++;
                    }
                }
                return count;
            }
        }

        /**
         * 更新底部确定文案
         */
        private void updateConfrimBtnText(int selectNum) {
            // Any count above zero selects the selected-state text. An empty text for the matching
            // state leaves the current label unchanged.
            if (selectNum > 0) {
                if (!TextUtils.isEmpty(mSelectConfirmBtnText)) {
                    mConfirmView.setText(mSelectConfirmBtnText);
                }
            } else {
                if (!TextUtils.isEmpty(mUnSelectConfirmBtnText)) {
                    mConfirmView.setText(mUnSelectConfirmBtnText);
                }
            }
        }

        public CustomMultipleChoiceMenu create() {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout params are not applied until
            // setContentView attaches it.
            CustomMultipleChoiceMenu dialog = new CustomMultipleChoiceMenu(mActivity, R.style.custom_dialog_style);
            View layout = inflater.inflate(R.layout.custom_bottom_multiplechoice_menu, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Anchors the dialog to the bottom edge across the full width.
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A transparent window background lets the inflated layout's own background and
                // rounded shapes show instead of the theme's.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (mAnimationStyle != 0) {
                    window.setWindowAnimations(mAnimationStyle);//设置window动画
                }
            }

            RelativeLayout container = layout.findViewById(R.id.container);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), container, "base_view_menu_2_bg");
            if (mAddView != null) {
                container.addView(mAddView, mAddViewLp);
            }

            View divider = layout.findViewById(R.id.divider);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), divider, "base_view_menu_2_line");
            TextView titleView = layout.findViewById(R.id.title);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), titleView, "base_view_menu_2_title");
            // 处理标题栏
            TextView titleRightOperateView = layout.findViewById(R.id.title_right_operate);
            // The right-hand action is applied only when both the title and its text are
            // non-empty; otherwise the layout's defaults remain.
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
                if (!TextUtils.isEmpty(mTitleRightText)) {
                    titleRightOperateView.setText(mTitleRightText);
                    if (mTitleRightClickListener != null) {
                        titleRightOperateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTitleRightClickListener.onClick(v);
                            }
                        });

                        // The icon is attached only when a listener is set. It sits on the left of
                        // the text with a 4dp gap.
                        if (mTitleRightIcon != null) {
                            titleRightOperateView.setCompoundDrawablePadding(DensityUtils.dipToPx(mActivity, 4f));
                            titleRightOperateView.setCompoundDrawablesWithIntrinsicBounds(mTitleRightIcon, null, null, null);
                        }
                    }
                }
            }

            mConfirmView = layout.findViewById(R.id.confirm_btn);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), mConfirmView, "base_view_menu_2_cancel");
            // The initial label is mConfirmBtnText whatever the pre-checked count; the
            // select/unselect texts take over only after the first tap.
            mConfirmView.setText(mConfirmBtnText);
            // Without a listener the button just shows its text; nothing here dismisses the
            // dialog.
            if (mConfirmBtnClickListener != null) {
                mConfirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmBtnClickListener.onClick(v);
                    }
                });
            }

            // 处理recyclerView
            RecyclerView recyclerView = layout.findViewById(R.id.content_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(new MultipleChoiceMenuAdapter());
            recyclerView.addItemDecoration(new DividerItemDecoration());
            final ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Caps the list to five and a half rows of 50dp when there are more than five items.
            // At density 2 that is 100px × 5.5 = 550px, and the visible half row hints at
            // scrolling.
            if (mContent != null && mContent.size() > 5) {
                layoutParams.height = (int) ((DensityUtils.dip2px(50f) * 5.5));
                recyclerView.setLayoutParams(layoutParams);
            }
            return dialog;
        }

        /**
         * Reserves space above each row and paints a light grey line there.
         */
        class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint;

            public DividerItemDecoration() {
                mPaint = new Paint();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves 1 pixel above every row, the first row included.
                outRect.top = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The save/restore pair undoes the padding clip so later drawing is not
                // restricted.
                c.save();
                final int left;
                final int right;
                // When the list clips to its padding, lines are clipped to the padded area;
                // otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                // Only attached children are visited, so lines are drawn for visible rows only.
                // Each line runs from 1dp above the row's top to its top.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    final View child = parent.getChildAt(i);
                    mPaint.setColor(0xffeeeeee);
                    c.drawRect(left, child.getTop() - DensityUtils.dip2px(1f), right, child.getTop(), mPaint);
                }
                c.restore();
            }
        }
    }

    /**
     * Receives the tapped row view and its adapter layout position; it is called whether or not
     * checkboxes are shown.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
