/*
 * Base screen for SMS code entry: onCreateView inflates the layout and binds the root state
 * container and the SmsLayout. onViewCreated then sends back taps, a completed code and resend
 * taps to onBackClicked, onSmsComplete and onResendClicked. It also builds the StateManager and
 * LoadingState eagerly, so showLoadingView, showRetryView and showContentView work from then on
 * without a separate setup call. applySkin restyles the page, any open alert dialog and the
 * loading view for the current theme.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.ResourceUtils;

public abstract class FBaseSmsFragment extends PayBaseFragment
{

    protected SmsLayout smsLayout;
    /**
     * Created in onViewCreated and null before then, which the show methods check.
     */
    protected com.iqiyi.finance.commonforpay.state.core.StateManager stateLayoutHelper;
    private StateWrapperLayout rootContainer;
    protected LoadingState loadingStateView;

    /**
     * Receives the full code once the input layout reports it filled.
     */
    protected abstract void onSmsComplete(String smsCode);

    /**
     * Called when the user taps resend in the SmsLayout.
     */
    protected abstract void onResendClicked();


    @ColorInt
    protected int getLoadingColor()
    {
        return ResourceUtils.getColor(getContext(), R.color.f_color_default_loading_color);
    }

    protected void onBackClicked()
    {
        doback();
    }

    /**
     * Does nothing before onViewCreated has created the state manager and loading state.
     */
    public void showLoadingView()
    {
        if (null != loadingStateView && null != stateLayoutHelper)
        {
            stateLayoutHelper.showState(loadingStateView);
        }
    }


    @Override
    protected void applySkin(boolean isDarkTheme)
    {
        // Uses the fields bound in onCreateView without checks, so it relies on the view having
        // been created.
        super.applySkin(isDarkTheme);
        //背景颜色
        rootContainer.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        //标题布局背景
        smsLayout.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        FDarkThemeAdapter.applySmsLayoutTheme(getContext(), smsLayout, R.color.f_color_sms_resend);
        if (mAlertDialog != null)
        {
            // Failures while restyling the dialog are swallowed, so the loading theme below is
            // still applied.
            try
            {
                // One button gets the fully rounded background; with two buttons, the right and
                // left halves are styled separately and the negative text is grey.
                if (mAlertDialog.isSingleButton())
                {
                    //按钮背景
                    mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    //按钮文字颜色
                    mAlertDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));
                }
                else
                {
                    //按钮右侧文字颜色
                    mAlertDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));
                    //按钮右侧背景
                    mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    //按钮左侧文字颜色
                    mAlertDialog.setNegativeButtonTextColor(ResourceUtils.getColor(getContext(), R.color.f_hint_color_grey));
                    //按钮左侧背景
                    mAlertDialog.setNegativeButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e)
            {
            }
        }
        applyLoadingTheme(loadingStateView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // The views are looked up here rather than in onViewCreated, so they are already set when
        // super.onViewCreated runs.
        View contentView = inflater.inflate(R.layout.f_p_sms_layout, container, false);
        rootContainer = (StateWrapperLayout) contentView.findViewById(R.id.root_container);
        smsLayout = (SmsLayout) contentView.findViewById(R.id.smsLayout);
        return contentView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        smsLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackClicked();
            }
        });
        smsLayout.setOnSmsChangeListener(new SmsLayout.SmsListener()
        {
            @Override
            public void onInputComplete(String code, CodeInputLayout input)
            {
                onSmsComplete(code);
            }

            @Override
            public void onResendClick()
            {
                onResendClicked();
            }
        });
        // Rebuilt on each view creation, after the listeners are attached, replacing any manager
        // left over from an earlier view of this fragment.
        stateLayoutHelper = new com.iqiyi.finance.commonforpay.state.core.StateManager(getContext(), rootContainer);
        loadingStateView = new LoadingState();
        loadingStateView.setLoadingColor(getLoadingColor());
        //实现动态设置Loading各个控件的主题
        loadingStateView.setViewLifecycleObserver(new ViewLifecycleObserver<FrameLayout>()
        {
            @Override
            public void onViewCreated(FrameLayout layout)
            {
                applyLoadingTheme(loadingStateView);
            }
        });
        stateLayoutHelper.addState(loadingStateView);
    }

    private void applyLoadingTheme(LoadingState loadingStateView)
    {
        FDarkThemeAdapter.applyLoadingTheme(getContext(), loadingStateView, R.color.f_color_default_loading_color);
    }

    /**
     * Clears the entered code first, so returning from loading or retry shows an empty input.
     */
    public void showContentView()
    {
        if (stateLayoutHelper != null)
        {
            smsLayout.clearCodeInput();
            stateLayoutHelper.showContent();
        }
    }

    /**
     * Hands the retry code, message, button text and listener to the loading state; it is ignored
     * before onViewCreated.
     */
    public void showRetryView(String code, String msg, String btnText, View.OnClickListener listener)
    {
        if (loadingStateView != null && stateLayoutHelper != null)
        {
            loadingStateView.showRetry(code, msg, btnText, listener);
        }
    }


    /**
     * Ignored when called before onCreateView has bound the layout.
     */
    protected void setSmsConfig(SmsInfo smsInfo)
    {
        if (smsLayout != null)
        {
            smsLayout.showSmsInfo(smsInfo);
        }
    }
}
