/*
 * Declares the control surface of a playback engine: key-value properties; setters for player
 * info, the VV parameter provider, audio track, subtitle, URL, rate, error and validator; and
 * lifecycle calls from startPlay and prepare through reload, reset, resume and release. It extends
 * IStatisticsConfigListener, so every implementation also receives statistics configuration
 * updates.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.player.callback.IStatisticsConfigListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

public interface PlayerController extends IStatisticsConfigListener {
    /**
     * Properties are addressed by integer keys and carried as strings in both directions.
     */
    String getPropertyValue(int key);

    void setProperty(int key, String value);

    void setDataListener(Validator validator);

    void setPlayerInfo(PlayerInfo playerInfo);

    void setVvParamProvider(VvParamProvider vvParamProvider);

    void setAudioTrack(AudioTrack audioTrack);

    void setSubtitle(Subtitle subtitle);

    void setUrl(String url);

    void putTimestamp(String key, Long timestamp);

    void setPlayerError(PlayerErrorV2 playerError);

    void startPlay(PlayData playData, boolean force, String tag);

    /**
     * 设置码流
     */
    void setRate(PlayerRate rate);

    void setAutoPlay(boolean autoPlay);

    /**
     * 解析url
     *
     * @param url 原始url
     * @return 处理后url
     */
    String resolveUrl(String url);


    /**
     * 准备
     */
    void prepare();

    /**
     * 模式设置
     */
    void setMode(int mode);

    /**
     * 重新加载
     */
    void reload();

    void reset();

    void clearState();

    void resume();

    boolean isPlaying();

    void release();
}
