/*
 * Danmaku panel event, fixed at type 104, that shows the voice send UI and carries one flag,
 * isEnableFakeWrite.
 */
package org.velreren.video.module.danmaku.external.model;

public class DanmakuVoiceSendShowEvent extends DanmakuPanelEvent {

    private boolean mIsEnableFakeWrite;

    /**
     * The no-argument form leaves the flag at its default of false.
     */
    public DanmakuVoiceSendShowEvent() {
        super(104);
    }

    public DanmakuVoiceSendShowEvent(boolean isEnableFakeWrite) {
        super(104);
        mIsEnableFakeWrite = isEnableFakeWrite;
    }

    public boolean isEnableFakeWrite() {
        return mIsEnableFakeWrite;
    }

    public void setEnableFakeWrite(boolean mIsEnableFakeWrite) {
        this.mIsEnableFakeWrite = mIsEnableFakeWrite;
    }

    @Override
    public String toString() {
        return "DanmakuVoiceSendShowEvent{"
                + "mIsEnableFakeWrite=" + mIsEnableFakeWrite + '}';
    }
}
