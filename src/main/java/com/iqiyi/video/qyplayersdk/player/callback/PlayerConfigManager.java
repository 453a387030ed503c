/*
 * Keeps the current player configuration and passes each changed sub-configuration to the
 * listeners registered for that area. setConfig merges a partial config into the stored one: a
 * part left at its UNSET sentinel keeps the current value, and any other part is adopted and, if
 * unequal to the old one, announced. setControlConfig replaces just the control part. Every add
 * method replays the current value to the new listener at once, so a late subscriber starts in
 * sync without waiting for the next change.
 */
package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerConfigManager implements IPlayerConfigManager
{
    /**
     * Never null after construction: it starts as QYPlayerConfig.DEFAULT and is only replaced with
     * a built config, because null input is ignored everywhere.
     */
    private QYPlayerConfig config;

    private final List<IControlConfigListener> controlListeners;
    private final List<IAdConfigListener> adListeners;
    private final List<IDownloadConfigListener> downloadListeners;
    private final List<IRecordConfigListener> recordListeners;
    private final List<IStatisticsConfigListener> statisticsListeners;


    public PlayerConfigManager()
    {
        config = QYPlayerConfig.DEFAULT;

        // Copy-on-write lists let a callback add or remove listeners while a notification loop
        // runs without a ConcurrentModificationException; the loop keeps iterating the snapshot it
        // started with.
        this.controlListeners = new CopyOnWriteArrayList<>();
        this.adListeners = new CopyOnWriteArrayList<>();
        this.downloadListeners = new CopyOnWriteArrayList<>();
        this.recordListeners = new CopyOnWriteArrayList<>();
        this.statisticsListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void setConfig(QYPlayerConfig config)
    {
        // Null is ignored rather than treated as a reset, so the stored config stays as it is.
        if (config == null)
        {
            return;
        }

        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();

        // Identity check against the sentinel instance: only that exact object means "not
        // supplied", so a caller's equal-valued copy still counts as a new value.
        if (config.getControlConfig() != QYPlayerConfig.UNSET_CTRL)
        {
            // Listeners fire before this.config is replaced at the end, so getConfig() called
            // inside a callback still returns the old config; the new value arrives only as the
            // argument.
            if (!this.config.getControlConfig().equals(config.getControlConfig()))
            {
                for (IControlConfigListener listener : controlListeners)
                {
                    listener.onControlConfigChanged(config.getControlConfig());
                }
            }

            builder.controlConfig(config.getControlConfig());
        }
        else
        {
            builder.controlConfig(this.config.getControlConfig());
        }

        if (config.getAdConfig() != QYPlayerConfig.UNSET_AD)
        {
            if (!this.config.getAdConfig().equals(config.getAdConfig()))
            {
                for (IAdConfigListener listener : adListeners)
                {
                    listener.onAdConfigChanged(config.getAdConfig());
                }
            }

            builder.adConfig(config.getAdConfig());
        }
        else
        {
            builder.adConfig(this.config.getAdConfig());
        }

        if (config.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD)
        {
            if (!this.config.getDownloadConfig().equals(config.getDownloadConfig()))
            {
                for (IDownloadConfigListener listener : downloadListeners)
                {
                    listener.onDownloadConfigChanged(config.getDownloadConfig());
                }
            }

            builder.downloadConfig(config.getDownloadConfig());
        }
        else
        {
            builder.downloadConfig(this.config.getDownloadConfig());
        }

        if (config.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD)
        {
            if (!this.config.getPlayerRecordConfig().equals(config.getPlayerRecordConfig()))
            {
                for (IRecordConfigListener listener : recordListeners)
                {
                    listener.onRecordConfigChanged(config.getPlayerRecordConfig());
                }
            }
            builder.playerRecordConfig(config.getPlayerRecordConfig());
        }
        else
        {
            builder.playerRecordConfig(this.config.getPlayerRecordConfig());
        }

        if (config.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS)
        {
            if (!this.config.getStatisticsConfig().equals(config.getStatisticsConfig()))
            {
                for (IStatisticsConfigListener listener : statisticsListeners)
                {
                    listener.onStatisticsConfigChanged(config.getStatisticsConfig());
                }
            }

            builder.statisticsConfig(config.getStatisticsConfig());
        }
        else
        {
            builder.statisticsConfig(this.config.getStatisticsConfig());
        }

        // The function part has no listener list, so it is merged without any notification.
        if (config.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION)
        {
            builder.functionConfig(config.getFunctionConfig());
        }
        else
        {
            builder.functionConfig(this.config.getFunctionConfig());
        }

        // Example: if only the ad part is supplied, the new config carries that ad part plus the
        // control, download, record, statistics and function parts of the previous config.
        this.config = builder.build();
    }

    @Override
    public QYPlayerConfig getConfig()
    {
        return config;
    }

    @Override
    public void addControlConfigListener(IControlConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // A listener already present is not added twice, but it still gets the replay below.
        if (!controlListeners.contains(listener))
        {
            controlListeners.add(listener);
        }
        // The replay runs on the registering thread before this method returns, so the listener
        // must be ready to handle a value during registration.
        listener.onControlConfigChanged(config.getControlConfig());
    }

    @Override
    public void removeControlConfigListener(IControlConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // Removing an unknown listener throws only in debug builds; otherwise the call is silently
        // ignored.
        if (!controlListeners.contains(listener))
        {
            if (DebugLog.isDebug())
            {
                throw new IllegalArgumentException("observer is not registed!");
            }

        }
        else
        {
            controlListeners.remove(listener);
        }
    }

    @Override
    public void addAdConfigListener(IAdConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (!adListeners.contains(listener))
        {
            adListeners.add(listener);
        }
        listener.onAdConfigChanged(config.getAdConfig());
    }

    @Override
    public void addDownloadConfigListener(IDownloadConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (!downloadListeners.contains(listener))
        {
            downloadListeners.add(listener);
        }
        listener.onDownloadConfigChanged(config.getDownloadConfig());
    }

    @Override
    public void addRecordConfigListener(IRecordConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (!recordListeners.contains(listener))
        {
            recordListeners.add(listener);
        }
        listener.onRecordConfigChanged(config.getPlayerRecordConfig());
    }

    @Override
    public void addStatisticsConfigListener(IStatisticsConfigListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (!statisticsListeners.contains(listener))
        {
            statisticsListeners.add(listener);
        }
        listener.onStatisticsConfigChanged(config.getStatisticsConfig());
    }

    @Override
    public void clearListeners()
    {
        // Only the listener lists are emptied; the stored config is kept, and later add calls
        // still replay it.
        statisticsListeners.clear();
        downloadListeners.clear();
        adListeners.clear();
        controlListeners.clear();
        recordListeners.clear();
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig)
    {
        if (controlConfig == null)
        {
            return;
        }

        // Equal values cause no rebuild and no callback, so repeated calls with the same control
        // config change nothing.
        if (config.getControlConfig().equals(controlConfig))
        {
            return;
        }

        // Unlike setConfig, the UNSET_CTRL sentinel is not checked here, and the config is rebuilt
        // before the loop, so getConfig() inside a callback already sees the new control part.
        config = new QYPlayerConfig.Builder().copyFrom(config).controlConfig(controlConfig).build();

        for (IControlConfigListener listener : controlListeners)
        {
            listener.onControlConfigChanged(config.getControlConfig());
        }
    }
}
