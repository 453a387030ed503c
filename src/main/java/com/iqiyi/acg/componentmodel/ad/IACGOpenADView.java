/*
 * Declares an opening ad view that shows ad data of type T and reports clicks, display and closing
 * through the callback given to setOnOpenADCallback.
 */
package com.iqiyi.acg.componentmodel.ad;

public interface IACGOpenADView<T> {
    public void setOnOpenADCallback(OpenADCallback openADCallback);

    public void showAD(T data);

    public void closeAD();

    public interface OpenADCallback {
        public void onADClicked();
        public void onADShown();
        public void onADClosed();
    }
}
