/*
 * Builds and shows a dialog anchored to the bottom of the screen. It lists BottomMenu rows in a
 * RecyclerView, with an optional title and a confirm button. Builder collects the settings, and
 * create() inflates the layout, styles each part through CssRenderHelper keys that start with
 * COMPONENT_NAME, and attaches the adapter and a divider decoration. The adapter and decoration
 * are inner classes of Builder, so they read the builder's content list, selected position,
 * auto-dismiss flag and item listener when a row is bound or clicked, not when create() runs.
 * showMenu() is create() followed by show().
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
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
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import org.velreren.basecore.widget.CssRenderHelper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.widget.R;

/**
 * The dialog adds nothing of its own. Its content, window placement and click handling are all set
 * up by Builder.create().
 */
public class CustomBottomMenu extends Dialog {
    /**
     * Each style key is this prefix plus a suffix: _bg, _title, _line and _cancel for the frame,
     * and _item_select_green, _item_select_gold or _item_select_default for row names.
     */
    private static final String COMPONENT_NAME = "base_view_menu_1";
    public CustomBottomMenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * position is the holder's layout position when the click happens, so it matches the row's
     * current index in the content list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Collects menu settings through chained setters. Each create() call builds a new dialog from
     * the current values.
     */
    public static class Builder {
        /**
         * The activity supplies the layout inflater, the string resources and the application
         * context passed to CssRenderHelper.
         */
        private Activity           mActivity;
        //标题 没有标题时第一个 item 上方不画间隔线
        private String mTitle;
        //确认 按钮文字
        private String mConfirmBtnText;
        //点击接口
        private View.OnClickListener mConfirmBtnClickListener;
        //内容
        private List<BottomMenu>     mContent = new ArrayList<>();

        //选中位置
        private int mSelectedPosition = 0;
        //点击后是否自动消失，
        private boolean mAutoDismiss = true;

        //item 点击事件
        private OnItemClickListener  mOnItemClickListener;


        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Inflates the layout, places the window at the bottom, styles the container, title,
         * divider and confirm button, and then attaches the list. The dialog is returned without
         * being shown.
         */
        public CustomBottomMenu create() {
            LayoutInflater inflater = (LayoutInflater)
                    mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomBottomMenu popup = new CustomBottomMenu(mActivity,
                    R.style.custom_dialog_style);
            // The view is inflated with a null parent, so the root's XML layout params are not
            // applied. The window attributes set below control its width and position instead.
            View layout = inflater.inflate(R.layout.custom_bottom_menu, null);
            popup.setContentView(layout);

            Window dialogWindow = popup.getWindow();
            int dividerStartPosition = 0;
            // If getWindow() returns null, the dialog keeps the theme's default placement and
            // background.
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // A fully transparent window background means only the inflated layout's own
                // background is visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }


            View containerView = layout.findViewById(R.id.container);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), containerView, COMPONENT_NAME + "_bg");
            //标题 没有标题时间隔线从第二个 item 开始画
            TextView titleTv = (TextView) layout.findViewById(R.id.title);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), titleTv, COMPONENT_NAME + "_title");
            // The title view is made visible only for a non-empty title. Otherwise it keeps the
            // visibility set in the layout.
            if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(mTitle);
                dividerStartPosition = 0;
            } else {
                // With no title, the first row gets no divider above it. With a title, the line
                // drawn above row 0 separates it from the title.
                dividerStartPosition = 1;
            }
            View dividerView = layout.findViewById(R.id.divider);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), dividerView, COMPONENT_NAME + "_line");

            TextView confirmTv = (TextView) layout.findViewById(R.id.confirm_btn);
            CssRenderHelper.renderCss(mActivity.getApplicationContext(), confirmTv, COMPONENT_NAME + "_cancel");
            // If setConfirmBtn was never called, the text is null and the button shows empty text.
            confirmTv.setText(mConfirmBtnText);
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the callback runs after
                    // the dismiss request whenever auto-dismiss is on.
                    if (mAutoDismiss) {
                        popup.dismiss();
                    }
                    if (mConfirmBtnClickListener != null) {
                        mConfirmBtnClickListener.onClick(v);
                    }

                }
            });
            RecyclerView contentRv = (RecyclerView) layout.findViewById(R.id.content_rv);
            // adapter创建 LayoutManager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
            contentRv.setLayoutManager(layoutManager);
            // adapter创建Adapter
            CustomBottomAdapter customAdapter = new CustomBottomAdapter();
            // The adapter needs the dialog so that a row click can dismiss it.
            customAdapter.setPopup(popup);
            contentRv.setAdapter(customAdapter);
            contentRv.addItemDecoration(new DividerItemDecoration(dividerStartPosition));

            return popup;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setConfirmBtn(String confirmBtnText, View.OnClickListener confirmBtnClickListener) {
            mConfirmBtnText = confirmBtnText;
            mConfirmBtnClickListener = confirmBtnClickListener;
            return this;
        }

        /**
         * Replaces the list. It is kept by reference and read at bind time, so later changes to
         * the caller's list show up on the next bind.
         */
        public Builder setContent(List<BottomMenu> content) {
            mContent = content;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * An index into the content list that is compared with each bound position. The default 0
         * marks the first row as selected, and an index outside the list selects no row.
         */
        public Builder setSelectedPosition(int selectedPosition) {
            mSelectedPosition = selectedPosition;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Draws a 0.5dp line in a fixed colour above each attached child, starting from the given
         * child index.
         */
        class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint;
            private int mDividerStartPosition;

            public DividerItemDecoration(int dividerStartPosition) {
                mPaint = new Paint();
                //线的颜色
                mPaint.setColor(0xffeeeeee);
                mDividerStartPosition = dividerStartPosition;

            }

            /**
             * Reserves 0.5dp above every row, including rows that get no drawn line, so row
             * spacing stays even.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //线的高度
                outRect.top = ViewDensityUtils.dpToPx(0.5f);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                c.save();
                int left;
                int right;
                // When the list clips to its padding, lines are kept inside the padded area.
                // Otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                int childCount = parent.getChildCount();
                // i counts the children currently attached, not adapter positions. With no title
                // the start is 1, so the first attached child gets no line.
                for (int i = mDividerStartPosition; i < childCount; i++) {
                    //在每个子 view 上方画一条间隔线
                    View child = parent.getChildAt(i);

                    // The line fills the 0.5dp band reserved above the child by getItemOffsets,
                    // from top minus 0.5dp down to top.
                    c.drawRect(left, child.getTop()  - ViewDensityUtils.dpToPx(0.5f), right, child.getTop(), mPaint);
                }
                // Restores the state saved above, so the clip does not affect anything else drawn
                // on the canvas.
                c.restore();
            }
        }


        /**
         * Builds a new dialog, shows it and returns it so the caller can dismiss it later.
         */
        public CustomBottomMenu showMenu() {
            CustomBottomMenu bottomMenu = create();
            bottomMenu.show();
            return bottomMenu;
        }


        /**
         * Binds each BottomMenu from the builder's current content list to one row view.
         */
        public class CustomBottomAdapter extends RecyclerView.Adapter<CustomBottomAdapter.BottomMenuViewHolder> {
            private CustomBottomMenu mPopup;

            private void setPopup(CustomBottomMenu popup) {
                mPopup = popup;
            }

            @Override
            public int getItemCount() {
                // Reads mContent at call time, so the count follows any list set after create().
                return mContent.size();
            }

            @Override
            public void onBindViewHolder(@NonNull final BottomMenuViewHolder holder, int position) {
                final BottomMenu menu = mContent.get(position);
                holder.mOperName.setText(menu.getOperName());
                // Both branches are needed because holders are recycled. A row without a
                // description must hide the view that an earlier row may have made visible.
                if (!TextUtils.isEmpty(menu.getOperDes())) {
                    holder.mOperDes.setVisibility(View.VISIBLE);
                    holder.mOperDes.setText(menu.getOperDes());
                } else {
                    holder.mOperDes.setVisibility(View.GONE);
                }
                if (menu.getOperMark() != null) {
                    holder.mOperMark.setVisibility(View.VISIBLE);
                    holder.mOperMark.setImageDrawable(menu.getOperMark());
                } else {
                    holder.mOperMark.setVisibility(View.GONE);
                }
                // Only the name view's selected state changes. Its appearance comes from the style
                // applied below.
                if (position == mSelectedPosition) {
                    holder.mOperName.setSelected(true);
                } else {
                    holder.mOperName.setSelected(false);
                }
                // Colour code 1 gets the green style, 2 the gold style, and anything else,
                // including the default 0, gets the default style.
                int selectColor = menu.getSelectColor();
                if(selectColor == BottomMenu.COLOR_GREEN){
                    CssRenderHelper.renderCss(mActivity.getApplicationContext(), holder.mOperName, COMPONENT_NAME + "_item_select_green");
                }else if(selectColor==BottomMenu.COLOR_GOLD){
                    CssRenderHelper.renderCss(mActivity.getApplicationContext(), holder.mOperName, COMPONENT_NAME + "_item_select_gold");
                }else{
                    CssRenderHelper.renderCss(mActivity.getApplicationContext(), holder.mOperName, COMPONENT_NAME + "_item_select_default");
                }


                // The listener is set again on each bind. It reads the holder's layout position at
                // click time instead of the bound position, which may be out of date.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss is skipped when the dialog is not showing or has not been
                        // attached, but the item listener still runs.
                        if (mAutoDismiss && mPopup != null && mPopup.isShowing()) {
                            mPopup.dismiss();
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
                });
            }

            @NonNull
            @Override
            public BottomMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row is inflated against the parent without attaching it, so its XML layout
                // params take effect.
                return new BottomMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bootom_menu_item, parent, false));
            }

            class BottomMenuViewHolder extends RecyclerView.ViewHolder {
                //操作名称
                TextView  mOperName;
                //操作说明 不为空时显示操作说明，否则不显示
                TextView  mOperDes;
                //标识 可选图标
                ImageView mOperMark;

                public BottomMenuViewHolder(View itemView) {
                    super(itemView);
                    mOperName = (TextView) itemView.findViewById(R.id.oper_name);
                    mOperDes = (TextView) itemView.findViewById(R.id.oper_des);
                    mOperMark = (ImageView) itemView.findViewById(R.id.oper_mark);
                }
            }
        }


        /**
         * Adds one name-only row per string resource to the current list, which is either the
         * default list or one passed earlier to setContent(List). For example,
         * setContent(R.string.a, R.string.b) adds two rows.
         */
        public Builder setContent(@StringRes int... contentRes) {
            for (int resId : contentRes) {
                mContent.add(new BottomMenu(mActivity.getString(resId)));
            }
            return this;
        }

        /**
         * Resolves the resource to text at once, using the builder's activity.
         */
        public Builder setTitle(@StringRes int titleRes) {
            mTitle = mActivity.getString(titleRes);
            return this;
        }

        /**
         * Resolves the button text at once. The click listener is handled the same way as in the
         * String overload.
         */
        public Builder setConfirmBtn(@StringRes int confirmBtnRes, View.OnClickListener confirmBtnClickListener) {
            mConfirmBtnText = mActivity.getString(confirmBtnRes);
            mConfirmBtnClickListener = confirmBtnClickListener;
            return this;
        }
    }
}
