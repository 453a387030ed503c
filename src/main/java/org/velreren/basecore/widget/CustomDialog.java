/*
 * Builds a two-orientation alert-style dialog from settings collected on a chained Builder, and
 * optionally shows it. Setters only store values; create() reads them once to pick a theme,
 * inflate a layout, size and space the content, wire up to three buttons, choose between message
 * text and a custom content view, and attach listeners. Button handlers read the auto-dismiss flag
 * and the button listeners from the Builder's fields at click time, not at create() time. For a
 * multi-line message, a posted runnable shrinks the text and then widens the line spacing once
 * layout has measured it.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * Dialog whose window gravity can be fixed at construction; the nested Builder is what fills its
 * content.
 */
@Deprecated
public class CustomDialog extends Dialog {
	
	public CustomDialog(Activity context) {
		super(context);
	}

	/**
	 * Only a positive gravity is applied, so the Builder's default of -1 keeps whatever gravity
	 * the theme sets.
	 */
	@SuppressWarnings("deprecation")
	private void init(int dialogPosition) {
		if (dialogPosition > 0) {
			getWindow().setGravity(dialogPosition);
		}
	}

	public CustomDialog(Activity context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Delegates to the themed constructor first so the window exists, then applies the gravity
	 * through init.
	 */
	public CustomDialog(Activity context, int theme, int gravity) {
		this(context, theme);
		init(gravity);
	}
	
	/**
	 * Every setter stores one value and returns this for chaining; no view is touched until
	 * create(). Resource-id overloads resolve the string immediately through the activity.
	 */
	public static class Builder {
		
		private Activity mActivity;
		private String title;
		private String message;
		private String confirm_btnText;
		private String cancel_btnText;
		private DialogInterface.OnClickListener confirm_btnClickListener;
		private DialogInterface.OnClickListener cancel_btnClickListener;
		private View contentView;
		private DialogInterface.OnCancelListener cancel_OutClickListener;
		private DialogInterface.OnDismissListener dismissListener;
		/**
		 * Holds the view inflated by the latest create() call; each call replaces it.
		 */
		private View layout;//布局文件
		/**
		 * Zero means the inflated layout's width is kept; only a positive width resizes the outer
		 * layout and the content area.
		 */
		private int mContentWidth;
		private int mContentHeight;//内容区域大小
		/**
		 * -1 means unset, because CustomDialog.init ignores values that are not positive.
		 */
		private int mGravity = -1;//对话框显示位置
		private boolean isContentViewFullScreen = false;
		/**
		 * Only a positive value is used; it switches the theme, sets the top margin and replaces
		 * the confirm button background.
		 */
		private int mMaringTop = -1;//整个对话框在屏幕内距顶部距离
		private boolean mAutoDismiss = true;
		private boolean mDismissTouchOutside = false;
		/**
		 * -1 leaves the message view's layout gravity untouched.
		 */
		private int mTextGravity = -1;//message文字对齐
		/**
		 * A positive value switches the theme and shifts both the confirm button and the divider
		 * left by this many pixels.
		 */
		private int mRightMargin;//按钮右边边距
		private boolean reversButtonColor = false;//在一个按钮情况下，默认按钮颜色
		private boolean mDialogVertical = false;//横竖屏方向
		private int mDrawableResId;//横竖屏样式使用的图片资源ID
		/**
		 * Acts as a sentinel: create() applies a button color only when it differs from this
		 * value, so choosing exactly this color keeps the layout's own color.
		 */
		private static final int DEFAULT_BTN_COLOR = Color.parseColor("#222222");
		private int confirm_txt_Color = DEFAULT_BTN_COLOR;
		private int cancel_txt_Color = DEFAULT_BTN_COLOR;
		private int neutral_txt_Color = DEFAULT_BTN_COLOR;
		private boolean isBtnConfirmBlod = false;
		private boolean isBtnCancelBlod = false;
		private boolean isBtnNeutralBlod = false;
		/**
		 * When true the dialog is made non-cancelable, overriding the touch-outside setting.
		 */
		private boolean isModeDialog = false;

		private DialogInterface.OnClickListener neutral_btnClickListener;
		private String neutral_btnText;
		
		private float mDimValue = 0.5f;

		public Builder(Activity c) {
			this.mActivity = c;
		}

		/**
		 * 设置对话框的标题
		 */
		public Builder setTitle(@StringRes int titleResId) {
			this.title = mActivity.getString(titleResId);
			
			return this;
		}
		
		/**
		 * 设置对话框的标题
		 */
		public Builder setTitle(String title) {
			this.title = title;
			
			return this;
		}
		
		/**
		 * 设置对话框的内容提示
		 */
		public Builder setMessage(@StringRes int messageResId) {
			this.message = mActivity.getString(messageResId);
			
			return this;
		}
		
		/**
		 * 设置对话框显示的内容
		 */
		public Builder setMessage(String message) {
			this.message = message;
			
			return this;
		}
		
		/**
		 * 设置确定按钮名称和确定监听器
		 */
		public Builder setPositiveButton(String confirm_btnText,
				DialogInterface.OnClickListener confirm_btnListener) {
			// A non-null text is what makes the button visible; the listener may be null, in which
			// case a click only dismisses (when auto-dismiss is on).
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = confirm_btnListener;
			
			return this;
		}
		
		/**
		 * 设置取消按钮名称和取消监听器
		 */
		public Builder setNegativeButton(String cancel_btnText,
				DialogInterface.OnClickListener cancel_btnListener) {
			
			this.cancel_btnText = cancel_btnText;
			this.cancel_btnClickListener = cancel_btnListener;
			return this;
		}
		
		/**
		 * 设置长按说明按钮名称和确定监听器
		 */
		public Builder setNeutralButton(String neutral_btnText,
				DialogInterface.OnClickListener neutral_btnListener) {
			// The neutral button appears only when positive, negative and neutral texts are all
			// non-null.
			this.neutral_btnText = neutral_btnText;
			this.neutral_btnClickListener = neutral_btnListener;
			
			return this;
		}
		
		/**
		 * 设置确定按钮名称和确定监听器
		 * 
		 * @param resId
		 *            按钮上显示内容id
		 */
		public Builder setPositiveButton(@StringRes int resId,
				DialogInterface.OnClickListener confirm_btnListener) {
			this.confirm_btnText = mActivity.getString(resId);
			this.confirm_btnClickListener = confirm_btnListener;
			
			return this;
		}
		
	    /** 
	     * 设置取消按钮名称和取消监听器 
	     *  
	     * @param resId 
	     *            按钮上显示内容id 
	     * @param cancel_btnListener 
	     *            按钮的监听器对象变量 
	     *  
	     */
		public Builder setNegativeButton(@StringRes int resId,
				DialogInterface.OnClickListener cancel_btnListener) {
			this.cancel_btnText = mActivity.getString(resId);
			this.cancel_btnClickListener = cancel_btnListener;
			
			return this;
		}
		
		/** 
	     * 设置长按说明按钮名称和确定监听器 
	     *  
	     * @param resId 
	     *            按钮上显示内容id 
	     * @param neutral_btnListener 
	     *            按钮的监听器对象变量 
	     *  
	     */
		public Builder setNeutralButton(@StringRes int resId,
				DialogInterface.OnClickListener neutral_btnListener) {
			this.neutral_btnText = mActivity.getString(resId);
			this.neutral_btnClickListener = neutral_btnListener;
			
			return this;
		}
		
		/**
		 * Registered as the dialog's cancel listener, which fires for back-key or outside-touch
		 * cancels but not for button clicks.
		 */
		public Builder setOnOutClickListener(
				DialogInterface.OnCancelListener listener) {
			this.cancel_OutClickListener = listener;
			
			return this;
		}
		
		/**
		 * The value is an ARGB color int as annotated, passed straight to setTextColor, not a
		 * resource id.
		 */
		public Builder setPositiveButtonTxtColor(@ColorInt int confirmColorId) {
			this.confirm_txt_Color = confirmColorId;
			
			return this;
		}
		
		public Builder setNeutralButtonTxtColor(@ColorInt int confirmColorId) {
			this.neutral_txt_Color = confirmColorId;
			
			return this;
		}
		
		public Builder setNegativeButtonTxtColor(@ColorInt int confirmColorId) {
			this.cancel_txt_Color = confirmColorId;
			
			return this;
		}
		
		public Builder setBtnConfirmBlod(boolean isBold) {
			this.isBtnConfirmBlod = isBold;
			
			return this;
		}
		
		public Builder setBtnCancelBlod(boolean isBold) {
			this.isBtnCancelBlod = isBold;
			
			return this;
		}
		
		public Builder setBtnNeutralBlod(boolean isBold) {
			this.isBtnNeutralBlod = isBold;
			
			return this;
		}
		public Builder setModeDialog(boolean isModeDialog) {
			this.isModeDialog = isModeDialog;
			
			return this;
		}
		
		/**
		 * 设置中间内容区
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			
			return this;
		}
		
		/**
		 * 设置contenview是否全屏
		 * @param ret
		 * @return
		 */
		public Builder setContentViewFullScreen(boolean ret) {
			this.isContentViewFullScreen = ret;
			
			return this;
		}
		
		/***
		 * 设置内容区域的大小
		 * @param w
		 * @param h
		 * @return
		 */
		public Builder setContentViewSize(int w, int h) {
			// Height is used in create() only when positive: it blocks the weight given to the
			// content area when there is no title, and it sets that area's height only when the
			// width is also positive.
			this.mContentHeight = h;
			this.mContentWidth = w;
			
			return this;
		}
		/**
		 * 设置对话框显示位置
		 * @param gravity
		 * @return
		 */
		public Builder setGravity(int gravity) {
			// Passed to the dialog constructor, where only positive values take effect.
			this.mGravity = gravity;
			
			return this;
		}
		/***
		 * 设置对话框距顶部距离
		 * @param pxValue
		 * @return
		 */
		public Builder setMarginTop(int pxValue) {
			// Value is in pixels and used only when greater than zero.
			this.mMaringTop = pxValue;
			
			return this;
		}
		
		/***
		 * 设置消失监听
		 * @param listener
		 * @return
		 */
		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			
			return this;
		}
		
		/**
		 * 设置点击空白取消
		 * @param ret
		 * @return
		 */
		public Builder setDismissOutside(Boolean ret) {
			this.mDismissTouchOutside = ret;
			
			return this;
		}
		
		/**
		 * 设置自动消失
		 * @param ret
		 * @return
		 */
		public Builder setAutoDismiss(boolean ret) {
			// Read by each button handler when clicked, so changing it after create() still
			// affects an existing dialog.
			this.mAutoDismiss = ret;
			
			return this;
		}
		
		/**
		 * 设置message的位置
		 * @param align
		 * @return
		 */
		public Builder setTextGravity(int align) {
			this.mTextGravity = align;
			
			return this;
		}
		
		/**
		 * 将按钮变窄
		 * @param margingright
		 * @return
		 */
		public Builder setButtonMarginRight (int margingright) {
			// Value is in pixels; like the top margin, any positive value also selects the
			// alternate dialog theme.
			this.mRightMargin = margingright;
			
			return this;
		}
		
		/**
		 * 设置按钮颜色反色
		 * 仅在一个按钮时有效
		 * @param ret
		 * @return
		 */
		public Builder setReverseButtonColor(boolean ret) {
			// Takes effect only when no negative text is set, giving the lone confirm button a
			// green background and white text.
			this.reversButtonColor = ret;
			return this;
		}

		/**
		 * 设置对话框的方向和要显示的图片
		 * @param isvertical
		 * @param resId
		 * @return
		 */
		public Builder setDialogOriention(boolean isvertical,
				int resId) {
			// A vertical dialog uses the vertical layout, shows the image only for a positive
			// resource id, and skips changeUIProperties.
			this.mDialogVertical = isvertical;
			mDrawableResId = resId;
			return this;
		}
		
		 /**
         * 设置dim背景值，默认为0.5
         * @param dimValue
         * @return
         */
		public Builder setDimValue(float dimValue) {
			// Passed to Window.setDimAmount, where 0 leaves the background undimmed and 1.0f makes
			// it fully dark.
			this.mDimValue = dimValue;
			
			return this;
		}

		/**
		 * 转换UI属性
		 * 有标题时内容区上边距为12.4dp；
		 * 无标题时内容区上边距为23dp、下边距为20dp，message字号改为18
		 * @param title
		 * @param message
		 * @param msg
		 * @param linearConent
		 */
		private void changeUIProperties(String title, TextView message, String msg, LinearLayout linearConent) {

			if (TextUtils.isEmpty(msg)) {
				return;
			}

            if (!TextUtils.isEmpty(title)) {
            	LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)linearConent.getLayoutParams();
            	
            	Resources resource = mActivity.getResources();
                DisplayMetrics displayMetrics = resource.getDisplayMetrics();
                linearParam.topMargin = dp2px(mActivity, 12.4f);
                linearConent.setLayoutParams(linearParam);
            } else {
            	//标题不存在，间距为23dp、20dp
            	LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)linearConent.getLayoutParams();
            	Resources resource = mActivity.getResources();
                DisplayMetrics displayMetrics = resource.getDisplayMetrics();
                linearParam.topMargin = dp2px(mActivity, 23);
                linearParam.bottomMargin = dp2px(mActivity, 20f);
                linearConent.setLayoutParams(linearParam);
                message.setTextSize(18);
            }

		}

		/**
		 * Rounds half up for positive values by adding 0.5 before truncating; for example 12.4dp
		 * at density 1.5 gives 18.6 + 0.5 = 19.1, so 19 px.
		 */
		private int dp2px(final Context ctx, final float dipValue) {
			final float scale = ctx.getResources().getDisplayMetrics().density;
			double value = (dipValue * scale + 0.5);
			return (int) value;
		}
		
		/**
		 * 创建自定义对话框
		 */
		@SuppressWarnings("deprecation")
		public CustomDialog create() {
			// Either a positive top margin or a positive right margin selects the alternate style;
			// both together still give that one style.
			int theme = R.style.custom_dialog_style;
			if (mMaringTop > 0) {
				theme = R.style.age_select_dialog_style;
			}
			if (mRightMargin > 0) {
				theme = R.style.age_select_dialog_style;
			}
			
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is built before its views so the click handlers below can capture it for
			// dismiss() and listener callbacks.
			final CustomDialog dialog = new CustomDialog(mActivity, theme, mGravity);

				if (!mDialogVertical) {
					layout = inflater.inflate(R.layout.customdialog, null);
				} else {					
					layout = inflater.inflate(R.layout.customdialog_vertical_layout, null);
					
					ImageView imageView = (ImageView) layout.findViewById(R.id.img);
					if ( mDrawableResId > 0) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setBackgroundResource(mDrawableResId);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}

			//设置背景变暗程度，0为不变暗，1.0f为全黑
			dialog.getWindow().setDimAmount(this.mDimValue);

			TextView title = (TextView) layout.findViewById(R.id.title);
			Button confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
			// The layout params are changed in place before the layout is attached, so the new
			// right margins apply when it is first laid out.
			if (mRightMargin > 0) {
				//修改按钮位置
				LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams)confirm_btn.getLayoutParams();
				buttonParam.rightMargin = mRightMargin;
				
				//修改分割线位置
				View divider = layout.findViewById(R.id.divider);
				LinearLayout.LayoutParams dividerParam = (LinearLayout.LayoutParams)divider.getLayoutParams();
				dividerParam.rightMargin = mRightMargin;
			}
			Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
			Button neutral_btn = (Button) layout.findViewById(R.id.neutral_btn);
			LinearLayout linearConent = (LinearLayout) layout.findViewById(R.id.ll_content);
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout);


			//动态设定UI属性
			LinearLayout.LayoutParams titleparams = (LinearLayout.LayoutParams)title.getLayoutParams();
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)linearConent.getLayoutParams();
			// The title is drawn with fake bold through its Paint rather than through a bold
			// typeface.
			if (!TextUtils.isEmpty(this.title)) {
				title.setText(this.title);
				title.getPaint().setFakeBoldText(true);
			} else {
				//标题不显示时，将布局设置为居中显示
				title.setVisibility(View.GONE);
				// With no title and no fixed content height, the content area takes weight 1 so it
				// fills the space the title leaves.
				if (!(mContentHeight  > 0)) {
					//内容区域没有固定高度时设置，影响排版
					contentParams.weight = 1;
				}
			}
			// A fixed width also clears the content area's vertical margins, though
			// changeUIProperties may set the top margin again later when a message is present.
			if (mContentWidth > 0) {
				FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams)linearLayout.getLayoutParams();
				parms.width = mContentWidth;
				
				contentParams.width = mContentWidth;
				// mContentHeight is copied only when positive; otherwise the layout's height is kept.
				if (mContentHeight > 0) {
					contentParams.height = mContentHeight;
				}
				contentParams.bottomMargin = 0;
				contentParams.topMargin = 0;
			}

			if (isBtnConfirmBlod){
				confirm_btn.getPaint().setFakeBoldText(true);
			}

			if (isBtnCancelBlod) {
				cancel_btn.getPaint().setFakeBoldText(true);
			}
			if(isBtnNeutralBlod){
				neutral_btn.getPaint().setFakeBoldText(true);
			}

			// Comparing against the sentinel means only explicitly changed colors override the
			// layout's button colors.
			if(confirm_txt_Color!=DEFAULT_BTN_COLOR)
				confirm_btn.setTextColor(confirm_txt_Color);
			if(cancel_txt_Color!=DEFAULT_BTN_COLOR)
				cancel_btn.setTextColor(cancel_txt_Color);

			if(neutral_txt_Color!=DEFAULT_BTN_COLOR)
				neutral_btn.setTextColor(neutral_txt_Color);

			// Set before the mode check, so setCancelable(false) further down still wins when mode
			// dialog is on.
			dialog.setCanceledOnTouchOutside(mDismissTouchOutside);

			// Requires all three texts, so a neutral text alone never shows the neutral button;
			// otherwise it is hidden together with the single_line view.
			if (neutral_btnText != null && confirm_btnText != null
					&& cancel_btnText != null) {
				neutral_btn.setText(neutral_btnText);
				if (null != neutral_btnClickListener) {
					
					neutral_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							neutral_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEUTRAL);
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				} else {
					neutral_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				}
			} else {
				neutral_btn.setVisibility(View.GONE);
				layout.findViewById(R.id.single_line).setVisibility(
						View.GONE);
			}

			// Each handler calls its listener first with the matching DialogInterface button
			// constant, then dismisses only if auto-dismiss is on at click time.
			if (confirm_btnText != null) {
				confirm_btn.setText(confirm_btnText);
				if (null != confirm_btnClickListener) {
					confirm_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirm_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				} else {
					confirm_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				}

			} else {
				// Without a confirm text the cancel button becomes the lone button and takes the
				// single-button background.
				confirm_btn.setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(
						View.GONE);
				cancel_btn.setBackgroundResource(R.drawable.single_btn_select);
			}

			if (cancel_btnText != null) {
				cancel_btn.setText(cancel_btnText);
				if (null != cancel_btnClickListener) {
					cancel_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancel_btnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				} else {
					cancel_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mAutoDismiss) {
								dialog.dismiss();
							}
						}
					});
				}

			} else {
				// Without a cancel text the confirm button takes the single-button background, or
				// the green one with white text (-1 is opaque white) when reverse color is on. If
				// both confirm and cancel texts are null, both buttons are hidden.
				cancel_btn.setVisibility(View.GONE);
				layout.findViewById(R.id.second_line).setVisibility(
						View.GONE);
				if (reversButtonColor) {
					confirm_btn
							.setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
					confirm_btn.setTextColor(-1);
				} else {
					confirm_btn
							.setBackgroundResource(R.drawable.single_btn_select);
				}
			}

			// A non-empty message takes priority; a custom content view is used only when the
			// message is empty.
			TextView messageview = (TextView) layout.findViewById(R.id.message);
			if (!TextUtils.isEmpty(message)) {
				messageview.setText(message);
				if (mTextGravity != -1) {
					messageview.setGravity(mTextGravity);
				}
				final AdjustTextViewRunnable runnable = new AdjustTextViewRunnable(
						messageview);
				runnable.msgType = AdjustTextViewRunnable.ADJUST_TEXT_SIZE;
				// Posted so it runs after layout, when getLineCount reflects the real wrapping.
				messageview.post(runnable);
			} else if (contentView != null) {
				if (isContentViewFullScreen){
					LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)linearConent.getLayoutParams();
					linearParam.bottomMargin = 0;
					linearParam.topMargin = 0;
				}
				// The default children of the content area are removed so the custom view fills it
				// alone.
				linearConent.removeAllViews();
				linearConent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {//message为空，且contentview也为空时，不显示contentview部分
				// With neither message nor content, the title gets the spare height and equal top
				// and bottom margins, centering it between the dialog top and the buttons.
				linearConent.setVisibility(View.GONE);
				/**
				 * 重新调整标题文字的上下边距，保证形成一个左右对称的居中 （title和button的间距无法通过linearLayout的间距来解决）
				 */
				//标题上边距是间距顶部到标题顶部间距，下边距是间隔调部到按钮顶部距离，故将下边距设置为上边距
				titleparams.weight = 1.0f;
				titleparams.bottomMargin = titleparams.topMargin;
			}

			if (isModeDialog){
				// Blocks back-key and outside-touch cancels, so the cancel listener then fires
				// only if cancel() is called directly.
				dialog.setCancelable(false);
			}

			if(cancel_OutClickListener!=null){
				dialog.setOnCancelListener(cancel_OutClickListener);
			}
			
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			
			// Runs after the message text is set so its 18sp size applies before the posted
			// runnable checks the line count.
			if (!mDialogVertical) {
				changeUIProperties(this.title, messageview, message, linearConent);
			}

			// The layout was inflated without a parent, so it has layout params only after this
			// call; the top-margin cast below depends on this order.
			dialog.setContentView(layout);
			
			if (mMaringTop > 0) {
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)layout.getLayoutParams();
				param.topMargin = mMaringTop;
				//修改确定按钮背景
				Button confirmBtn = (Button) layout.findViewById(R.id.confirm_btn);
				// Replaces any single-button background chosen earlier, because this step runs
				// last.
				confirmBtn.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
			}

			return dialog;
		}
		
		/**
		 * message内容字体自适应
		 *
		 */
		private static class AdjustTextViewRunnable implements Runnable {
			/**
			 * Runs in two stages: if the message wraps, the first run sets 15dp text and reposts
			 * itself; if it still wraps on the second run, line spacing becomes 1.2 times and
			 * msgType goes to 0, ending the sequence. A single-line message is left unchanged.
			 */
			static final int ADJUST_TEXT_SIZE = 1;
			static final int ADJUST_LINE_SPACING = 2;
			
			TextView textView;
			int msgType = 0;//调整参数类别
			
			AdjustTextViewRunnable(TextView textView) {
				this.textView = textView;
			}
			
			@Override
			public void run() {
				if (textView.getLineCount() > 1) {
					if (msgType == ADJUST_TEXT_SIZE) {//先调整字体大小
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						msgType = ADJUST_LINE_SPACING;
						textView.post(this);
					} else if (msgType == ADJUST_LINE_SPACING) {//再调整行间距
						textView.setLineSpacing(0,1.2f);
						msgType = 0;
					}
				}
			}
		}
		
		/**
		 * 显示对话框
		 * 快捷方式，省去显示前需要赋值操作
		 *
		 */
		public CustomDialog showDialog() {
			// Each call builds a new dialog from the current Builder state before showing it.
			CustomDialog dialog = create();
			dialog.show();
			
			return dialog;
		}
	}
}
