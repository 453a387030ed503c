/*
 * Handler created for a SeekBar with an empty handleMessage; the SeekBar is wrapped in a
 * WeakReference held only as a constructor local.
 */
package com.iqiyi.acg.videoview.widgets;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

public class SeekBarHandler extends Handler {

    public SeekBarHandler(SeekBar seekBar) {
        WeakReference<SeekBar> mSeekBarRef = new WeakReference<>(seekBar);
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
