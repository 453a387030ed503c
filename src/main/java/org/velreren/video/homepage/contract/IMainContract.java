/*
 * Contract between the main screen's view and its presenter. The presenter drives setup and
 * lifecycle events. It calls back into the view for layout, theme, navigation, the handlers and
 * the activity.
 */
package org.velreren.video.homepage.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import org.velreren.video.base.IBasePresenter;
import org.velreren.video.base.IBaseView;

public interface IMainContract {
    interface IMainView extends IBaseView<IMainPresenter> {
        void setContentView(@LayoutRes int layoutResId);

        void setTheme();

        void recoverSavedObjState(Bundle savedInstanceState);

        void initNavi();

        void setMainContainer();

        void executeActionLoadDelay(Runnable runnable);

        /**
         * Marked non-null, so implementations must always return a handler and callers may post to
         * it without a null check.
         */
        @NonNull
        Handler getUiHandler();

        @NonNull
        Handler getWorkHandler();

        /**
         * Also non-null; the presenter can use it as a Context without checking.
         */
        @NonNull
        Activity getActivity();

        void showPlayerUi();
    }

    interface IMainPresenter extends IBasePresenter {

        void initQYNavigation();

        // 请求启动广告
        void initHugeScreenAd();

        void preLoadIndexPageData();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean checkTeenagerMode();

        void lazySetTheme();

        void keepOnBackground();

        void onStart();

        void onNewIntent(Intent intent);

    }
}
