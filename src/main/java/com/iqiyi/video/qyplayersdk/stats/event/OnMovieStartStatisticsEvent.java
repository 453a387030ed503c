/*
 * Captures the media setup at the moment a movie starts: player info, bit rate, audio track,
 * subtitle, play mode, an index, elapsed milliseconds and a MovieJsonEntity. It is tagged with
 * type code 800 and exposes each field only through a getter.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

public class OnMovieStartStatisticsEvent implements StatisticsEvent {

    private PlayerInfo playerInfo;
    private BitRateInfo bitRateInfo;
    private AudioTrack audioTrack;
    private Subtitle subtitle;
    private int playMode;
    private long elapsedMillis;
    private MovieJsonEntity movieJsonEntity;
    private int index;

    /**
     * The arguments come in a different order from the fields: elapsedMillis and movieJsonEntity
     * come before playMode and index. The two trailing ints can be swapped without a compile
     * error.
     */
    public OnMovieStartStatisticsEvent(PlayerInfo playerInfo, BitRateInfo bitRate, AudioTrack audioTrack, Subtitle subtitle,
                                       long elapsedMillis, MovieJsonEntity movieJsonEntity,
                                       int playMode, int index) {
        this.playerInfo = playerInfo;
        this.bitRateInfo = bitRate;
        this.audioTrack = audioTrack;
        this.subtitle = subtitle;
        this.movieJsonEntity = movieJsonEntity;
        this.playMode = playMode;
        this.elapsedMillis = elapsedMillis;
        this.index = index;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public int getPlayMode() {
        return playMode;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return movieJsonEntity;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getType() {
        return 800;
    }

    /**
     * Prints no fields, so a log shows only that the event happened.
     */
    @Override
    public String toString() {
        return "OnMovieStartStatisticsEvent{" + '}';
    }
}
