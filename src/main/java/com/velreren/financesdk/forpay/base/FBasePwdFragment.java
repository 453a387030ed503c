/*
 * Base screen for password entry: onCreateView inflates the layout, and onViewCreated binds the
 * root state container and the PasswordLayout, sends top-left image taps to onBackClicked and
 * passes a completed entry to the subclass's onPasswordComplete. Loading is shown over the content
 * through a StateManager that initLoadingState builds on the root container the first time it
 * runs. showContentView returns to the input with the typed code cleared. applySkin restyles the
 * page, any open alert dialog and the loading view for the current theme.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.ResourceUtils;

public abstract class FBasePwdFragment extends PayBaseFragment
{

    /**
     * Assigned in onViewCreated and null before then, which is why the input helpers check it
     * while the two getters do not.
     */
    protected PasswordLayout passwordLayout;
    /**
     * Stays null until the first initLoadingState call, so showContentView does nothing before
     * then.
     */
    protected com.iqiyi.finance.commonforpay.state.core.StateManager stateLayoutHelper;
    private StateWrapperLayout rootContainer;
    private LoadingState loadingStateView;

    protected void clearPasswordInput()
    {
        if (passwordLayout != null)
        {
            passwordLayout.clearInput();
        }
    }

    /**
     * Dereferences passwordLayout without a check, so it may only be called after onViewCreated
     * has run.
     */
    public ImageView getTopLeftImage()
    {
        return passwordLayout.getTopLeftImg();
    }

    public TextView getTopRightTextView()
    {
        return passwordLayout.getTopRightTv();
    }

    /**
     * Receives the whole code the user typed, once the input layout reports it complete.
     */
    protected abstract void onPasswordComplete(String pwd);

    /**
     * Ends the page's flow with a result code (the bind-card pages: 4 password set, 9 given up or
     * skipped) and its data: the screen hosting the page finishes with them.
     */
    protected void sendResult(int resultCode, @Nullable Bundle data)
    {
        android.app.Activity activity = getActivity();
        // With no host activity there is nothing to finish, so the result is dropped.
        if (activity == null)
        {
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        // A null bundle still produces an empty intent, so the host is given an intent in every
        // case.
        if (data != null)
        {
            intent.putExtras(data);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    @ColorInt
    protected int getLoadingColor()
    {
        return ResourceUtils.getColor(getContext(), R.color.f_color_default_loading_color);
    }


    /**
     * Subclasses can override this to intercept back from the top-left image; the default goes
     * through doback.
     */
    protected void onBackClicked()
    {
        doback();
    }

    /**
     * The StateManager and LoadingState are created only on the first call; every call, including
     * the first, then switches the root container to the loading state. The observer re-themes the
     * loading view whenever its layout is created, so it is themed even when that layout is built
     * after the last applySkin call.
     */
    public void initLoadingState()
    {
        if (stateLayoutHelper == null)
        {
            stateLayoutHelper = new com.iqiyi.finance.commonforpay.state.core.StateManager(getContext(), rootContainer);
            loadingStateView = new LoadingState();
            loadingStateView.setViewLifecycleObserver(new ViewLifecycleObserver<FrameLayout>()
            {
                @Override
                public void onViewCreated(FrameLayout layout)
                {
                    applyLoadingTheme(loadingStateView);
                }
            });
            loadingStateView.setLoadingColor(getLoadingColor());
            stateLayoutHelper.addState(loadingStateView);
        }
        if (null != loadingStateView && null != stateLayoutHelper)
        {
            stateLayoutHelper.showState(loadingStateView);
        }
    }


    @Override
    protected void applySkin(boolean isDarkTheme)
    {
        // rootContainer and passwordLayout are dereferenced without checks, so this must not run
        // before onViewCreated has assigned them.
        super.applySkin(isDarkTheme);
        //背景颜色
        rootContainer.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        //标题布局背景
        passwordLayout.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        FDarkThemeAdapter.applyPasswordLayoutTheme(getContext(), passwordLayout);
        if (mAlertDialog != null)
        {
            // Any exception while restyling the dialog is swallowed, so the loading view below is
            // still themed.
            try
            {
                // A single-button dialog gets the fully rounded white background on its one
                // button; a two-button dialog gets separate right-side and left-side backgrounds,
                // with grey text on the negative button.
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

    private void applyLoadingTheme(LoadingState loadingStateView)
    {
        FDarkThemeAdapter.applyLoadingTheme(getContext(), loadingStateView, R.color.f_color_default_loading_color);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // Only inflates here; the child views are looked up in onViewCreated.
        return inflater.inflate(R.layout.f_p_pwd_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        //初始化各个view
        rootContainer = (StateWrapperLayout) findViewOf(R.id.root_container);
        passwordLayout = (PasswordLayout) findViewOf(R.id.pwdLayout);
        passwordLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackClicked();
            }
        });
        passwordLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener()
        {
            @Override
            public void onInputComplete(String code, CodeInputLayout codeInputLayout)
            {
                onPasswordComplete(code);
            }
        });
        // Kept after the view lookups, so if the superclass triggers applySkin from here, the
        // fields that method dereferences are already set.
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Does nothing until initLoadingState has created the state manager; otherwise the typed code
     * is cleared before the input is shown again, so the next attempt starts empty.
     */
    public void showContentView()
    {
        if (stateLayoutHelper != null)
        {
            passwordLayout.clearInput();
            stateLayoutHelper.showContent();
        }
    }

    /**
     * Ignored when called before onViewCreated, since the layout is not yet bound.
     */
    protected void setPasswordConfig(PasswordInfo passwordInfo)
    {
        if (passwordLayout != null)
        {
            passwordLayout.bindInfo(passwordInfo);
        }
    }
}
