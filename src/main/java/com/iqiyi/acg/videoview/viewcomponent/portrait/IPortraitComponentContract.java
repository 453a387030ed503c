/*
 * Declares the contract between the portrait player's components and their presenters. Each view
 * interface and each presenter interface is generic over its counterpart, so a presenter is bound
 * to one kind of view and the reverse. The shared pair covers showing, hiding and a click
 * listener. The top pair adds back handling, a title and orientation changes. The bottom pair adds
 * progress, seeking, play or pause, and a parent panel listener that the presenter reports to.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import com.iqiyi.acg.videoview.playerpresenter.SimplePanelListener;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.PlayerComponentView;
import com.iqiyi.acg.videoview.viewcomponent.PlayerComponentPresenter;

public interface IPortraitComponentContract {

    public interface IPortraitComponentPresenter<T extends IPortraitComponentView>
            extends PlayerComponentPresenter<T> {
        boolean isShowing();
        void showComponent();
        void hideComponent();
        /**
         * fromType is passed through unchanged; the bottom bar passes 0 when its episode button is
         * tapped.
         */
        void showRightPanel(int fromType);
        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);
    }

    public interface IPortraitComponentView<T extends IPortraitComponentPresenter>
            extends PlayerComponentView<T> {
        boolean isShowing();
        void show();
        void hide();
        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);
    }

    public interface IPortraitTopPresenter<T extends IPortraitTopComponent>
            extends IPortraitComponentPresenter<T>{
        void onBackEvent();
        void onConfigurationChanged(boolean isLandscape);
        String getTitle();
    }

    public interface IPortraitTopComponent<T extends IPortraitTopPresenter>
            extends IPortraitComponentView<T>{
        void onConfigurationChanged(boolean isLandscape);
    }

    public interface IPortraitBottomPresenter<T extends IPortraitBottomComponent>
        extends IPortraitComponentPresenter<T>{
        /**
         * The bottom presenter and its view both take the same long position; the presenter
         * forwards it to the view, which casts it to int for the seek bar.
         */
        void updateProgress(long curTime);
        void playOrPause(boolean isPlaying);
        void onChangeProgressFromUser(int progress);
        void onStartToSeek(int pos);
        void onStopToSeek(int pos);
        void changeToLandscape();
        long getCurrentPosition();
        long getBufferLength();
        long getDuration();
        boolean isPlaying();
        void updatePlayBtnState(boolean isPlaying);
        void setParentPresenter(SimplePanelListener parentPresenter);
    }

    public interface IPortraitBottomComponent<T extends IPortraitBottomPresenter>
            extends IPortraitComponentView<T>{
        void updateProgress(long curTime);
        void updatePlayBtnState(boolean isPlaying);
    }
}
