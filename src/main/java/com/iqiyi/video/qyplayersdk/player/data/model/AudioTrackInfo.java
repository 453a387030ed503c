/*
 * Groups the audio track in use with the full list of tracks offered, plus an AudioAuth object and
 * an int array kept under the name vut. Setters store references as given and getters hand the
 * same references back. So a caller who changes the list after setting it also changes what this
 * object reports.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.List;

public class AudioTrackInfo
{
    private AudioTrack mCurrentAudioTrack;
    private List<AudioTrack> mAllAudioTracks;
    private AudioAuth mAudioAuth;
    private int mVut[];

    public AudioTrackInfo(AudioTrack currentAudioTrack, List<AudioTrack> allAudioTracks)
    {
        this.mCurrentAudioTrack = currentAudioTrack;
        this.mAllAudioTracks = allAudioTracks;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public AudioTrackInfo()
    {
    }

    public List<AudioTrack> getAllAudioTracks()
    {
        return mAllAudioTracks;
    }

    public AudioAuth getAudioAuth(){
        return mAudioAuth;
    }

    public  AudioTrack getCurrentAudioTrack(){
        return mCurrentAudioTrack;
    }

    public int[] getVut(){return mVut;}

    public void setAllAudioTracks(List<AudioTrack> allAudioTracks)
    {
        this.mAllAudioTracks = allAudioTracks;
    }

    public void setAudioAuth(AudioAuth audioAuth)
    {
        this.mAudioAuth = audioAuth;
    }

    public void setCurrentAudioTrack(AudioTrack currentAudioTrack)
    {
        this.mCurrentAudioTrack = currentAudioTrack;
    }

    public void setVut(int[] vut){this.mVut = vut;}

    @Override
    public String toString()
    {
        return "AudioTrackInfo{" +
                "mAllAudioTracks=" + mAllAudioTracks +
                '}';
    }
}
