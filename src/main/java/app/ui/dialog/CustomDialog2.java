/*
 * Builds and shows a dialog with an optional title, a message or a custom view, and up to three
 * buttons. Builder setters only record options in fields. create() inflates one of two layouts and
 * then applies the fields in a fixed order: style and gravity, title, sizing, button bold and
 * colour, button visibility and click handlers, body, cancel behaviour, margins, then
 * setContentView. A top margin is set only after setContentView. Each button handler calls its
 * listener with the matching DialogInterface button constant, then dismisses the dialog if
 * dismissOnClick is set. A posted TextFitter restyles a multi-line message once it has been laid
 * out.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

/**
 * Dialog whose window gravity can be set when it is constructed.
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Activity activity, int themeId) {
        super(activity, themeId);
    }

    /**
     * Only a positive gravity is applied, so the Builder's default of -1 leaves the gravity from
     * the theme unchanged.
     */
    private void applyGravity(int gravity) {
        if (gravity > 0) {
            getWindow().setGravity(gravity);
        }
    }

    public CustomDialog2(Activity activity, int themeId, int gravity) {
        this(activity, themeId);
        applyGravity(gravity);
    }

    /**
     * Nothing a setter records reaches a dialog until create() runs. Each create() call makes a
     * new dialog and inflates a new layout.
     */
    public static class Builder {
        /**
         * Serves as both the starting colour and a marker. In create(), a button whose colour
         * still equals this value keeps the layout's own text colour, so passing exactly this
         * colour to a setter changes nothing.
         */
        private static final int defaultTextColor = PBUtils.parseColor("#222222");
        private boolean greenButton = false;
        private Activity activity;
        private String title;
        private View contentView;
        private String positiveText, neutralText, negativeText, message;
        private OnClickListener positiveListener, negativeListener, neutralListener;
        private int iconResId;
        /**
         * -1 means unset. It is read only when there is no negative button, and then it takes
         * precedence over greenButton.
         */
        private int buttonBackground = -1;
        private boolean customViewNoMargin = false;
        private int contentHeight, contentWidth;
        /**
         * A gravity of -1 keeps the theme gravity. A topMargin or buttonMargin above zero switches
         * create() to age_select_dialog_style.
         */
        private int gravity = -1, buttonMargin, topMargin = -1;
        private View customView;
        private boolean dismissOnClick = true;
        private boolean canceledOnTouchOutside = false;
        private int messageGravity = -1;

        private boolean verticalLayout = false;
        private int positiveTextColor = defaultTextColor, negativeTextColor = defaultTextColor,
                neutralTextColor = defaultTextColor;
        private boolean positiveBold = false, negativeBold = false, neutralBold = false;
        private boolean notCancelable = false;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;

        /**
         * Applied to the dialog window in every create() call.
         */
        private float dimAmount = 0.5f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Resolves the string at once through activity, so the Builder needs a non-null activity
         * before this call.
         */
        public Builder setTitle(@StringRes int requestCode) {
            this.title = activity.getString(requestCode);
            return this;
        }

        public Builder setDismissOnClick(boolean dismiss) {
            this.dismissOnClick = dismiss;
            return this;
        }

        public Builder setPositiveBold(boolean bold) {
            this.positiveBold = bold;
            return this;
        }

        public Builder setCustomViewNoMargin(boolean noMargin) {
            this.customViewNoMargin = noMargin;
            return this;
        }

        public Builder setPositiveTextColor(@ColorInt int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int requestCode, OnClickListener positiveListener) {
            this.positiveText = activity.getString(requestCode);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNeutralTextColor(@ColorInt int color) {
            this.neutralTextColor = color;
            return this;
        }

        /**
         * The Boolean is auto-unboxed into the field, so passing null throws a
         * NullPointerException.
         */
        public Builder setCanceledOnTouchOutside(Boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** A dialog that is not cancelable closes only by its buttons (not by back). */
        public Builder setCancelable(boolean cancelable) {
            // Stored inverted, so the default false means cancelable. create() calls
            // setCancelable(false) only when this flag is set and otherwise leaves the Dialog
            // default in place.
            this.notCancelable = !cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * A null text hides the positive button in create(), and this also hides the neutral
         * button.
         */
        public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setButtonBackground(int backgroundId) {
            this.buttonBackground = backgroundId;
            return this;
        }

        public Builder setNegativeButton(@StringRes int requestCode, OnClickListener negativeListener) {
            this.negativeText = activity.getString(requestCode);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeTextColor(@ColorInt int color) {
            this.negativeTextColor = color;
            return this;
        }

        /**
         * Creates a new dialog on every call, so calling show twice opens two dialogs.
         */
        public CustomDialog2 show() {
            CustomDialog2 dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * A View can have only one parent, so reusing this Builder with the same custom view needs
         * that view detached from the earlier dialog first.
         */
        public CustomDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int dialogStyleId = topMargin > 0 ? R.style.age_select_dialog_style : R.style.custom_dialog_style;
            // Either margin being positive picks the same style. For example, topMargin -1 with
            // buttonMargin 10 still gives age_select_dialog_style.
            dialogStyleId = buttonMargin > 0 ? R.style.age_select_dialog_style : dialogStyleId;
            final CustomDialog2 dialog = new CustomDialog2(activity, dialogStyleId, gravity);
            if (!verticalLayout) {
                contentView = inflater.inflate(R.layout.customdialog, null);
            } else {
                contentView = inflater.inflate(R.layout.customdialog_vertical_layout, null);
                // The icon is only handled in the vertical layout, and it is shown only when
                // iconResId is above zero.
                ImageView imgView = (ImageView) contentView.findViewById(R.id.img);
                if (iconResId > 0) {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setBackgroundResource(iconResId);
                } else {
                    imgView.setVisibility(View.GONE);
                }
            }
            dialog.getWindow().setDimAmount(dimAmount);

            TextView txtTitle = (TextView) contentView.findViewById(R.id.title);
            Button btnConfirm = (Button) contentView.findViewById(R.id.confirm_btn);
            // The same right margin goes on the confirm button and on the divider so that they
            // stay aligned.
            if (buttonMargin > 0) {
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
                para.rightMargin = buttonMargin;
                para = (LinearLayout.LayoutParams) contentView.findViewById(R.id.divider).getLayoutParams();
                para.rightMargin = buttonMargin;
            }

            Button btnCancel = (Button) contentView.findViewById(R.id.cancel_btn);
            Button btnNeutral = (Button) contentView.findViewById(R.id.neutral_btn);

            LinearLayout content = (LinearLayout) contentView.findViewById(R.id.ll_content);
            LinearLayout mid = (LinearLayout) contentView.findViewById(R.id.layout);

            // These are the title's layout params. They are reused below to centre the title when
            // the dialog has no body.
            LinearLayout.LayoutParams midParam = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
            LinearLayout.LayoutParams contentParam =
                    (LinearLayout.LayoutParams) content.getLayoutParams();
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
                txtTitle.getPaint().setFakeBoldText(true);
            } else {
                txtTitle.setVisibility(View.GONE);
                // With no title and no explicit height, weight 1 lets the content area take the
                // freed space.
                if (contentHeight <= 0) {
                    contentParam.weight = 1.0f;
                }
            }
            // mid's params are cast to FrameLayout params, so mid's parent must be a FrameLayout.
            // contentHeight is copied as it is. The zeroed vertical margins are set again later by
            // adjustMessageLayout when a message is present in the horizontal layout.
            if (contentWidth > 0) {
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mid.getLayoutParams();
                layout.width = contentWidth;
                contentParam = (android.widget.LinearLayout.LayoutParams) content.getLayoutParams();
                contentParam.width = contentWidth;
                contentParam.height = contentHeight;
                contentParam.topMargin = contentParam.bottomMargin = 0;
            }

            if (positiveBold) {
                btnConfirm.getPaint().setFakeBoldText(true);
            }
            if (negativeBold) {
                btnCancel.getPaint().setFakeBoldText(true);
            }
            if (neutralBold) {
                btnNeutral.getPaint().setFakeBoldText(true);
            }

            // Compared with the marker colour, so only colours changed through a setter are
            // applied.
            if (positiveTextColor != defaultTextColor) {
                btnConfirm.setTextColor(positiveTextColor);
            }
            if (negativeTextColor != defaultTextColor) {
                btnCancel.setTextColor(negativeTextColor);
            }
            if (neutralTextColor != defaultTextColor) {
                btnNeutral.setTextColor(neutralTextColor);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // The neutral button appears only when all three button texts are non-null. Otherwise
            // it is hidden together with its single_line separator.
            if (neutralText != null && positiveText != null && negativeText != null) {
                btnNeutral.setText(neutralText);
                if (neutralListener != null) {
                    btnNeutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener runs before dismiss, so it sees the dialog still
                            // showing.
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnNeutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                btnNeutral.setVisibility(View.GONE);
                contentView.findViewById(R.id.single_line).setVisibility(View.GONE);
            }

            if (positiveText != null) {
                btnConfirm.setText(positiveText);
                if (positiveListener != null) {
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Without a positive button, the cancel button becomes a single full-width button
                // with the single-button background.
                btnConfirm.setVisibility(View.GONE);
                contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                btnCancel.setBackgroundResource(R.drawable.single_btn_select);
            }

            if (negativeText != null) {
                btnCancel.setText(negativeText);
                if (negativeListener != null) {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                btnCancel.setVisibility(View.GONE);
                contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
                // Background precedence is buttonBackground, then greenButton, then the default
                // single-button drawable. The green branch also forces white text over any
                // positiveTextColor.
                if (buttonBackground != -1) {
                    btnConfirm.setBackgroundResource(buttonBackground);
                } else if (greenButton) {
                    btnConfirm.setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    btnConfirm.setTextColor(Color.WHITE);
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.single_btn_select);
                }
            }

            TextView txtMsg = (TextView) contentView.findViewById(R.id.message);
            // Body precedence is the message first, then the custom view, then no body at all.
            if (!TextUtils.isEmpty(message)) {
                txtMsg.setText(message);
                if (messageGravity != -1) {
                    txtMsg.setGravity(messageGravity);
                }
                // Stage 1 is posted so that it runs after layout, when getLineCount reflects the
                // real wrapping.
                TextFitter fitter = new TextFitter(txtMsg);
                fitter.stage = 1;
                txtMsg.post(fitter);
            } else if (customView != null) {
                if (customViewNoMargin) {
                    contentParam = (android.widget.LinearLayout.LayoutParams) content.getLayoutParams();
                    contentParam.topMargin = contentParam.bottomMargin = 0;
                }
                // Removes the layout's default children, such as the message view, so that the
                // custom view fills the area alone.
                content.removeAllViews();
                content.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                content.setVisibility(View.GONE);
                midParam.weight = 1.0f;
                // Giving the title weight and equal top and bottom margins keeps it vertically
                // balanced when there is no body.
                midParam.bottomMargin = midParam.topMargin;
            }
            if (notCancelable)
                dialog.setCancelable(false);
            if (cancelListener != null)
                dialog.setOnCancelListener(cancelListener);
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);
            if (!verticalLayout) {
                // Runs after the contentWidth branch, so for a message dialog its top margin
                // replaces the zero set there.
                adjustMessageLayout(title, txtMsg, message, content);
            }
            dialog.setContentView(contentView);
            // Must come after setContentView, because the view was inflated with a null root and
            // gets FrameLayout params only once it is attached. The confirm button also gets the
            // rect background, which replaces any background chosen earlier.
            if (topMargin > 0) {
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                para.topMargin = topMargin;
                btnConfirm = (Button) contentView.findViewById(R.id.confirm_btn);
                btnConfirm.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }
            return dialog;
        }

        /**
         * Runs up to twice on the UI thread. Each run checks whether the message still wraps and
         * applies the next adjustment.
         */
        private static class TextFitter implements Runnable {
            // 1: shrink the text next; 2: widen the line spacing next; 0: done
            int stage = 0;
            TextView textView;

            TextFitter(TextView view) {
                textView = view;
            }

            public void run() {
                int lines = textView.getLineCount();
                // A single line, or a count of zero before layout, stops the fitter without
                // advancing the stage.
                if (lines <= 1) {
                    return;
                }

                if (stage == 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    stage = 2;
                    // Re-posts itself so that stage 2 sees the line count at the new 15dp size.
                    // The wider spacing is applied only if the text still wraps.
                    textView.post(this);
                } else if (stage == 2) {
                    textView.setLineSpacing(0f, 1.2f);
                    stage = 0;
                }
            }
        }

        private void adjustMessageLayout(String title, TextView txtMsg, String msg, LinearLayout content) {
            // Does nothing without a message, so dialogs with only a custom view or no body keep
            // their margins.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) content.getLayoutParams();
                // An untitled message gets larger margins and 18sp text. If it still wraps after
                // layout, TextFitter later reduces the text to 15dp.
                contentParam.topMargin = dpToPx(activity, 23f);
                contentParam.bottomMargin = dpToPx(activity, 20f);
                content.setLayoutParams(contentParam);
                txtMsg.setTextSize(18f);
            } else {
                LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) content.getLayoutParams();
                contentParam.topMargin = dpToPx(activity, 12.4f);
                content.setLayoutParams(contentParam);
            }
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 and truncating. For example, 12.4dp at density
         * 2.0 gives 24.8 + 0.5 = 25.3, which becomes 25 px.
         */
        private int dpToPx(Context context, float dp) {
            float densityScale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * densityScale + 0.5);
        }
    }

}
