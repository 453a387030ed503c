/*
 * Declares the search module's calls as an interface in which every method carries a numeric id
 * and a direction. Each SEND method returns void, and each GET method returns a String or a
 * boolean. Recognition and wake-up start from calls that take a Context plus a callback object,
 * and a voiceRecognition call also takes a long-speech flag. The on-prefixed methods pass speech
 * progress in as a Bundle, a float, an int or a String. Argument-free start, stop, cancel and
 * release calls follow them. The remaining calls read or update query strings, set up a database
 * from a Context, add a Drawable under a String key, and request or position a tiny-video list.
 */
package org.velreren.video.module.api.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;

@ModuleApi(id = 146800640, name = "search")
public interface IQYSearchApi {

    /**
     * 开始语音识别
     *
     * @param context     context
     * @param asrCallback asrCallback
     * @param longSpeech  whether the speech is long
     */
    @Method(id = 101, type = MethodType.SEND)
    void voiceRecognition(@Param("context") Context context,
                          @Param("asrCallback") IVoiceAsrCallback asrCallback,
                          @Param("longSpeech") boolean longSpeech);

    /**
     * 开启唤醒词唤醒
     *
     * @param context        context
     * @param wakeupCallback callback
     */
    @Method(id = 100, type = MethodType.SEND)
    void voiceWakeUp(@Param("context") Context context,
                     @Param("wakeupCallback") IVoiceWakeupCallback wakeupCallback);

    /**
     * 准备好开始说话
     */
    @Method(id = 102, type = MethodType.SEND)
    void onReadyForSpeech(@Param("bundle") Bundle params);

    /**
     * 音量变化
     */
    @Method(id = 104, type = MethodType.SEND)
    void onRmsChanged(@Param("v") float rmsdB);

    /**
     * 开始说话
     */
    @Method(id = 103, type = MethodType.SEND)
    void onBeginningOfSpeech();

    /**
     * 说话结束
     */
    @Method(id = 105, type = MethodType.SEND)
    void onEndOfSpeech();

    /**
     * 语音识别错误
     */
    @Method(id = 106, type = MethodType.SEND)
    void onError(int error);

    /**
     * 输出中间结果回调
     */
    @Method(id = 108, type = MethodType.SEND)
    void onPartialResults(@Param("bundle") Bundle partialResults);

    /**
     * 唤醒词唤醒成功
     */
    @Method(id = 109, type = MethodType.SEND)
    void onWakeup(@Param("word") String word);

    /**
     * 输出最终结果回调
     */
    @Method(id = 107, type = MethodType.SEND)
    void onResults(@Param("bundle") Bundle results);

    /**
     * 事件回调
     */
    @Method(id = 110, type = MethodType.SEND)
    void onEvent(int eventType, Bundle params);

    /**
     * 开始监听语音
     */
    @Method(id = 111, type = MethodType.SEND)
    void startListening();

    /**
     * 开始唤醒
     */
    @Method(id = 112, type = MethodType.SEND)
    void startWakeUp();

    /**
     * 停止监听语音
     */
    @Method(id = 113, type = MethodType.SEND)
    void stopListening();

    /**
     * 停止唤醒
     */
    @Method(id = 114, type = MethodType.SEND)
    void stopWakeUp();

    /**
     * 取消语音识别引擎，
     */
    @Method(id = 115, type = MethodType.SEND)
    void cancelRecognition();

    /**
     * 释放语音识别引擎，
     */
    @Method(id = 116, type = MethodType.SEND)
    void releaseRecognizer();

    /**
     * 更新默认词
     *
     */
    @Method(id = 117, type = MethodType.SEND)
    void updateDefaultWord(String query);

    /**
     * 获取默认词
     *
     */
    @Method(id = 118, type = MethodType.GET)
    String fetchDefaultQuery(String currentTab, boolean needHot);

    /**
     * 获取真实搜索词
     *
     */
    @Method(id = 119, type = MethodType.GET)
    String getRealQuery();

    /**
     * 获取展示搜索词
     *
     */
    @Method(id = 120, type = MethodType.GET)
    String getDisplayQuery();

    /**
     * 判断是否可以打开百度
     *
     */
    @Method(id = 122, type = MethodType.GET)
    boolean canOpenBaidu();

    /**
     * 初始化数据库
     *
     */
    @Method(id = 121, type = MethodType.SEND)
    void initDatabase(@Param("context") Context context);

    /**
     * 添加DrawableCache
     *
     */
    @Method(id = 124, type = MethodType.SEND)
    void addDrawableCache(String key, Drawable drable);

    /**
     * 停止更新默认词
     *
     */
    @Method(id = 123, type = MethodType.SEND)
    void stopUpdateDefaultQuery();

    /**
     * 获取SearchQueryStr
     *
     */
    @Method(id = 125, type = MethodType.GET)
    String getQueryStr();

    /**
     * 获取语音列表首个小视频
     *
     */
    @Method(id = 126, type = MethodType.GET)
    String getTinyVideoListFirst(String reqList);

    /**
     * 获取语音列表
     *
     */
    @Method(id = 127, type = MethodType.SEND)
    void getTinyVideoList(String reqList);


    /**
     * 更新语音列表小视频位置
     *
     */
    @Method(id = 128, type = MethodType.SEND)
    void updateTinyVideoPosition(String position);

    /**
     * 获取语音列表
     *
     */
    @Method(id = 131, type = MethodType.SEND)
    void getTinyVideoList(int num);

    /**
     * 设置语音是否需要意图
     *
     */
    @Method(id = 130, type = MethodType.SEND)
    void voiceNeedIntent(boolean needIntent);

    /**
     * 进入意图flow
     *
     * @param intent intent
     */
    @Method(id = 129, type = MethodType.SEND)
    void onIntent(@Param("intent") String intent);
}
