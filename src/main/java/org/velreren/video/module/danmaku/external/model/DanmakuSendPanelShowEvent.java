/*
 * Panel event asking to open the send panel, carrying a fake-write flag and optional prefilled
 * input text. The two shorter constructors fix the panel type at 101 and leave the input content
 * null. The three-argument constructor lets the caller choose the type.
 */
package org.velreren.video.module.danmaku.external.model;

/**
 * 展开弹幕发送面板事件
 */
public class DanmakuSendPanelShowEvent extends DanmakuPanelEvent {
    private boolean mIsEnableFakeWrite;
    private String mInputContent;

    public DanmakuSendPanelShowEvent() {
        super(101);
    }

    public DanmakuSendPanelShowEvent(boolean enableFakeWrite) {
        super(101);
        mIsEnableFakeWrite = enableFakeWrite;
    }

    public DanmakuSendPanelShowEvent(int type, boolean enableFakeWrite, String inputContent) {
        super(type);
        mIsEnableFakeWrite = enableFakeWrite;
        mInputContent = inputContent;
    }

    public String getInputContent() {
        return mInputContent;
    }

    public boolean isEnableFakeWrite() {
        return mIsEnableFakeWrite;
    }

    public void setEnableFakeWrite(boolean enableFakeWrite) {
        mIsEnableFakeWrite = enableFakeWrite;
    }


    public void setInputContent(String inputContent) {
        mInputContent = inputContent;
    }

    @Override
    public String toString() {
        // mInputContent is not printed, so logged events do not show the prefilled text.
        return "DanmakuSendPanelShowEvent{" +
                "mIsEnableFakeWrite=" + mIsEnableFakeWrite +
                '}';
    }
}
