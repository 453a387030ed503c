/*
 * Shows a one-line benefit label for a detail page. Callers pass a benefit type, share and
 * availability flags, and an optional variant and discount. The view rebuilds its text, colours,
 * drawable levels and a tappable "more" area from these values and from the user's new-user-free
 * and membership state in UserHelper. Each setBenefitData call stores the values and redraws at
 * once, so the label reflects only the latest call. Tapping "more" either routes to a new-user
 * free-viewing page or opens a benefit page, and then notifies the optional Callback2.
 */
package com.iqiyi.commonwidget.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.helper.UserHelper;

public class PrivilegeLabelView extends FrameLayout {
    private Context context;

    private View rootView;
    View labelContainer;
    ImageView typeIcon;
    TextView descriptionText;
    View moreContainer;
    TextView moreText;
    ImageView moreArrow;

    /**
     * Benefit state kept from the last setBenefitData call. moreClickListener reads benefitType at
     * tap time, so it stays in step with the text last shown.
     */
    private int benefitType = 0;
    private boolean shared;
    private boolean available;
    private int benefitVariant = 0;
    private double discount;

    public PrivilegeLabelView(Context context) {
        this(context, null);
    }

    public PrivilegeLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the child views exist before any setter can run.
     */
    public PrivilegeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateViews(attrs);
    }

    private void inflateViews(AttributeSet attrs) {
        // Inflating with this view as root attaches the layout and returns this view. rootView is
        // therefore the label view itself, and the minimum height below applies to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_detail_privilege_label, this);
        labelContainer = rootView.findViewById(R.id.benefitLabelContainer);
        typeIcon = rootView.findViewById(R.id.benefitTypeIcon);
        descriptionText = rootView.findViewById(R.id.benefitDescription);
        moreContainer = rootView.findViewById(R.id.benefitMoreContainer);
        moreText = rootView.findViewById(R.id.benefitMoreText);
        moreArrow = rootView.findViewById(R.id.benefitMoreArrow);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrivilegeLabelView);
            // emptyHeight defaults to 0 when the attribute is absent, and only a positive value
            // sets a minimum height. The TypedArray is recycled straight after the single read.
            int emptyHeight = typedArray.getDimensionPixelSize(R.styleable.PrivilegeLabelView_emptyHeight, 0);
            typedArray.recycle();
            if (emptyHeight > 0) {
                rootView.setMinimumHeight(emptyHeight);
            }
        }
    }

    /**
     * Short form for callers without a variant. It passes variant 0 and discount 0, which for
     * benefit type 2 reaches the default variant case and hides the label.
     */
    public void setBenefitData(int benefitType, boolean shared, boolean available) {
        setBenefitData(benefitType, shared, available, 0, 0);
    }

    public void setBenefitData(int benefitType, boolean shared, boolean available, int benefitVariant, double discount) {
        this.benefitType = benefitType;
        this.shared = shared;
        this.available = available;
        this.benefitVariant = benefitVariant;
        this.discount = discount;

        updateLabel();
    }

    /**
     * Rebuilds the label in one pass. The first matching branch picks the style and click target,
     * text collects in descriptionStr, and the shared exit at the end shows the container and sets
     * the text. Branches that return early hide the container and leave the old text in place.
     */
    private void updateLabel() {
        StringBuffer descriptionStr = new StringBuffer();
        // The shared new-user case is checked before availability, so a shared label shows even
        // when available is false.
        if (shared && UserHelper.isNewUserFree()) {
            // 新用户免费看-正享
            setLabelStyle(2);

            labelContainer.setVisibility(VISIBLE);
            descriptionStr.append("正享新用户免费看权益");

            moreText.setText("");
            descriptionText.setTextColor(Color.parseColor(""));
            moreText.setTextColor(Color.parseColor(""));

            moreContainer.setOnClickListener(freeViewClickListener);
            moreContainer.setVisibility(View.VISIBLE);

        } else if (!available) {
            // 不可用
            labelContainer.setVisibility(GONE);
            return;

        } else {
            setLabelStyle(1);
            descriptionText.setTextColor(Color.parseColor(""));
            moreText.setTextColor(Color.parseColor(""));

            // Members get no "more" area. Non-members get one that opens the page chosen by
            // benefitType in moreClickListener.
            if(UserHelper.hasMembership()){
                descriptionStr.append("");
                descriptionStr.append(benefitType == 3 ? "" : "");
                moreContainer.setVisibility(View.GONE);
            }else{
                descriptionStr.append(benefitType == 3 ? "" : "");
                moreText.setText("");
                moreContainer.setOnClickListener(moreClickListener);
                moreContainer.setVisibility(View.VISIBLE);
            }

            switch (benefitType) {
                case 1:
                    descriptionStr.append("");
                    break;

                case 2:
                    switch (benefitVariant) {
                        case 1:
                            if(UserHelper.hasMembership()){
                                // For members this removes the last two characters appended above,
                                // before the variant text is added.
                                descriptionStr.delete(descriptionStr.length()-2, descriptionStr.length());
                            }
                            descriptionStr.append("");

                            break;
                        case 2:
                            // The discount is scaled by ten and truncated toward zero by intValue.
                            // For example, 0.85 gives about 8.5, which is shown as 8.
                            Double discountInt = discount * 10;
                            descriptionStr.append(discountInt.intValue());
                            descriptionStr.append("");

                            break;
                        case 3:
                            descriptionStr.append("");

                            break;
                        default:
                            // Any other variant hides the label, including the 0 sent by the short
                            // setBenefitData.
                            labelContainer.setVisibility(GONE);
                            return;
                    }
                    break;


                default:
                    descriptionStr.append("");
                    break;
            }
        }
        labelContainer.setVisibility(View.VISIBLE);
        descriptionText.setText(descriptionStr.toString());
    }

    /**
     * Drives level-list drawables by giving the same level to both container backgrounds and both
     * icons, so levels 1 and 2 select the two looks. Both containers need a background in the
     * layout, because getBackground is used without a null check.
     */
    private void setLabelStyle(int level) {
        labelContainer.getBackground().setLevel(level);
        moreContainer.getBackground().setLevel(level);
        typeIcon.setImageLevel(level);
        moreArrow.setImageLevel(level);
    }

    /**
     * Bound only in the shared new-user branch. It routes with a title bundle and then tells the
     * callback.
     */
    private OnClickListener freeViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("", "");
            bundle.putString("title", "新用户免费看");

            Router.navigate(context, "", bundle);

            if (callback != null) {
                callback.onActionClick();
            }
        }
    };

    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only types 2 and 3 set a URL; any other type reaches openPage with moreUrl still
            // null.
            String moreUrl = null;
            if (benefitType == 2) {
                moreUrl = "";

            } else if (benefitType == 3) {
                moreUrl = "";

            }

            UserHelper.openPage(context, moreUrl);

            if (callback != null) {
                callback.onActionClick();
            }
        }
    };

    public interface Callback2 {
        void onActionClick();
    }
    /**
     * Optional listener. Both click handlers skip it when it is unset, and setCallback replaces
     * any earlier one.
     */
    private Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
