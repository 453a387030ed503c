/*
 * Centred alert dialog with the full-screen window flag. It either shows a view the caller
 * supplies or inflates a standard layout with a message, a sub-message and an orange and a white
 * button. Setters can be chained; they store their text and write it to the views, and in
 * custom-view mode the layout fields stay null and most setters return early. show() hides each
 * text view or button whose stored text is empty, restyles or hides the button row, and only after
 * super.show() installs contentView as the dialog's content. showLoading skips that pass and swaps
 * in a loading layout.
 */
package com.velreren.financesdk.forpay.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

public class PayDialog extends AlertDialog{

    /**
     * Kept for inflating layouts and loading resources after construction.
     */
    private Context context;
	private TextView subMsgView;
    private TextView orangeButton;
    private TextView whiteButton;
    private LinearLayout buttonLayout;
    private LinearLayout dialogLayout;
    private View contentView;
    /**
     * True when the caller supplied a view; the standard layout's fields are then never bound.
     */
    private boolean hasCustomView;
    private TextView msgView;
    private String msgText;
    private String subMsgText;
    private String orangeButtonText;
    private String whiteButtonText;
    private View dividerView;
    private View lineView;
    /**
     * When true, a lone orange button gets the filled orange background in show().
     */
    private boolean singleButtonStyle = true;
    
	private PayDialog(Context context) {
		super(context);
		this.context= context;
		// The window style is applied before any content is set; its 0.3 dim can be replaced later
		// through setDimAmount.
		applyWindowStyle();
        hasCustomView = false;
        initViews(context);
	}
	
	private PayDialog(Context context, final View view) {
		super(context);
        this.context= context;
        applyWindowStyle();
        if (view != null) {
            hasCustomView = true;
            contentView = view;
        } else {
            hasCustomView = false;
            initViews(context);
        }
    }

	public static PayDialog createWithView(Activity context,final View view) {
		return new PayDialog(context, view);
	}

	public static PayDialog create(Activity context) {
		return new PayDialog(context);
	}
	
	@Override
	public void show() {
        setViewTextOrHide(msgView, msgText);
        setViewTextOrHide(subMsgView, subMsgText);
        setViewTextOrHide(orangeButton, orangeButtonText);
        setViewTextOrHide(whiteButton, whiteButtonText);
        updateButtonVisibility();
		super.show();
		// Set after super.show() so it replaces the content AlertDialog installs when it is first
		// shown.
		setContentView(contentView);
	}
	
	public void showDefaultLoading(){
		showLoading("");
	}
	
	/**
	 * Replaces contentView with the loading layout and shows it directly, skipping show()'s text
	 * and button pass; an empty message keeps the layout's own text.
	 */
	public void showLoading(String message){
	    contentView = View.inflate(context, R.layout.p_base_default_loading,null);
        if(contentView != null) {
            if(!TextUtils.isEmpty(message)) {
                TextView loadingtTv = (TextView) contentView.findViewById(R.id.textView1);
                loadingtTv.setText(message);
            }
            super.show();
            setContentView(contentView);
        }
	}

	/**
	 * In custom-view mode the text is neither stored nor shown.
	 */
	public PayDialog setMessage(String message){
	    if (hasCustomView) {
            return this;
        }
		this.msgText = message;
		msgView.setText(message);
		return this;
	}
	
	public PayDialog setMessageTextSize(int textSize){
		msgView.setTextSize(textSize);
		return this;
	}
	
	public PayDialog setSubMessage(String message){
	    if (hasCustomView) {
            return this;
        }
		this.subMsgText = message;
		subMsgView.setText(message);
		return this;
	}
	
	/**
	 * Checks the view itself, so this is a no-op in custom-view mode.
	 */
	public PayDialog setSubMessageTextSize(float textSize){
	    if (subMsgView != null) {
            subMsgView.setTextSize(textSize);
        }
		return this;
	}
	
	/**
	 * Only positive sizes are applied, so setSize(0, 300) changes the height and keeps the
	 * layout's width; custom-view dialogs have no dialogLayout and ignore the call.
	 */
	public PayDialog setSize(int width, int height){
	    if(dialogLayout == null) {
	        return this;
	    }
	    ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
	    if(width > 0) {
	        params.width = width;
	    }
	    if(height > 0) {
	        params.height = height;
	    }
	    return this;
	}

	/**
	 * The listener receives this dialog and BUTTON_POSITIVE, but the dialog is not dismissed
	 * automatically; the listener must call dismiss itself.
	 */
	public PayDialog setOrangeButton(String text, @NonNull final DialogInterface.OnClickListener listener){
	    if (hasCustomView) {
            return this;
        }
	    orangeButtonText = text;
		orangeButton.setText(text);
		orangeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(PayDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
				}
				);
		return this;
	}
	/**
	 * show() later sets the white button's visibility from whiteButtonText, so it stays hidden
	 * only while that text is empty. A null clickListener makes the button do nothing.
	 */
	public PayDialog setSingleButton(String text, @ColorInt int color, final DialogInterface.OnClickListener clickListener) {
	    whiteButton.setVisibility(View.GONE);
	    // The dialog layout shared with the pay library has no divider view.
	    if (dividerView != null) {
	        dividerView.setVisibility(View.GONE);
	    }
        orangeButtonText = text;
        orangeButton.setText(text);
        orangeButton.setTextColor(color);
        orangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(PayDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
	}

    /**
     * Same contract as setOrangeButton, but the listener receives BUTTON_NEGATIVE.
     */
    public PayDialog setWhiteButton(String text,@NonNull final DialogInterface.OnClickListener listener){
        if (hasCustomView) {
            return this;
        }
        whiteButtonText = text;
        whiteButton.setText(text);
        whiteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(PayDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
                );
        return this;
    }

	public PayDialog setOrangeButtonTextSize(float textSize){
	    if (hasCustomView) {
	        return this;
	    }
	    // Non-positive sizes are ignored and the layout's size is kept.
	    if(textSize > 0) {
	        orangeButton.setTextSize(textSize);
	    }
	    return this;
	}

	public PayDialog setOrangeButtonTextColor(@ColorInt int color){
	    if (hasCustomView) {
            return this;
        }
		orangeButton.setTextColor(color);
		return this;
	}

	public PayDialog setOrangeButtonBackground(Drawable drawable){
	    if (hasCustomView) {
            return this;
        }
	    if(drawable != null) {
	        orangeButton.setBackgroundDrawable(drawable);
	    }
		return this;
	}
	
	public PayDialog setWhiteButtonText(String text){
	    if (hasCustomView) {
            return this;
        }
	    whiteButtonText = text;
		whiteButton.setText(text);
		return this;
	}
	
	public PayDialog setWhiteButtonTextSize(float textSize){
	    if (hasCustomView) {
	        return this;
	    }
		whiteButton.setTextSize(textSize);
		return this;
	}

	/**
	 * Read only by updateButtonVisibility when show() runs, so it must be set before show().
	 */
	public void setOrangeStyleEnabled(boolean enable) {
		singleButtonStyle = enable;
	}
	
	public PayDialog setWhiteButtonTextColor(@ColorInt int color){
	    if (hasCustomView) {
            return this;
        }
		whiteButton.setTextColor(color);
		return this;
	}

	public PayDialog setWhiteButtonBackground(Drawable drawable){
	    if (hasCustomView) {
            return this;
        }
        whiteButton.setBackgroundDrawable(drawable);
		return this;
	}
	
	public PayDialog setDimAmount(float amout) {
		Window window = this.getWindow();
		if(window != null) window.setDimAmount(amout);
		return this;
	}
	
	/**
	 * Only visibility is set here; the text was already written by the setter, so a sub-message
	 * that was never set, or set to empty, is hidden.
	 */
	private void setViewTextOrHide(TextView view,String content){
	    if (hasCustomView) {
            return;
        }
	    if (TextUtils.isEmpty(content)) {
	        view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * With orange text only and singleButtonStyle on, the filled orange background replaces any
	 * background set through setOrangeButtonBackground. With neither button text set, the
	 * separator line and the whole button row are hidden. Any other combination keeps its current
	 * styling.
	 */
	private void updateButtonVisibility() {
	    if (hasCustomView) {
            return;
        }
		if (!TextUtils.isEmpty(orangeButtonText) && TextUtils.isEmpty(whiteButtonText) && singleButtonStyle) {
			orangeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
		} else if (TextUtils.isEmpty(orangeButtonText) && TextUtils.isEmpty(whiteButtonText)) {
			lineView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		}
	}
	
	private void initViews(Context context) {
		contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
		dialogLayout = (LinearLayout) contentView.findViewById(R.id.p_dialog_layout);
		msgView = (TextView) contentView.findViewById(R.id.p_view_dialog_msg);
		subMsgView = (TextView) contentView.findViewById(R.id.p_view_dialog_msgsub);
		orangeButton = (TextView) contentView.findViewById(R.id.qy_dialog_orange_btn);
		whiteButton = (TextView) contentView.findViewById(R.id.qy_dialog_white_btn);
		lineView = contentView.findViewById(R.id.qy_dialog_line);
		dividerView = contentView.findViewById(R.id.dialog_divider);
		buttonLayout = (LinearLayout) contentView.findViewById(R.id.qy_dialog_btn_layout);
	}

	/**
	 * Touches outside the dialog don't cancel it, and the transparent window background lets only
	 * the layout's own shape show.
	 */
	private void applyWindowStyle(){
		this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
