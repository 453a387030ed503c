/*
 * Callback type that IQYSearchApi.voiceWakeUp receives; @Keep preserves it through code shrinking.
 */
package org.velreren.video.module.api.search;

import android.support.annotation.Keep;

@Keep
public interface IVoiceWakeupCallback {
    /**
     * 唤醒词唤醒回调
     * @param word 唤醒的词
     */
    void onWakeup(String word);
}
