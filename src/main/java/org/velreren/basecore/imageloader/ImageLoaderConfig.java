/*
 * Holds the settings that ImageLoader.init and its loaders read, and is built only through the
 * nested builder, because the constructor is private. The builder's constructor keeps the
 * application context and switches Fresco on, Glide off and debug off. Each builder setter stores
 * its value without checking it and returns the builder so calls can be chained. build() copies
 * the builder's fields into a new config, which exposes getters only, so the config does not
 * change after it is built. ImageLoader.init uses the engine flags, debug, the MD5-key flag and
 * the exception deliver. The whole config is also passed to the OkHttp client factory and to each
 * loader's init.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

public class ImageLoaderConfig {
	private Context globalContext;
	private boolean frescoEnable;
	private boolean glideEnable;
    @Nullable
	private SSLSocketFactory defaultSSLSocketFactory;
    @Nullable
	private SSLSocketFactory fallbackSSLSocketFactory;
	private IInvokeClient invokeClient;
	private Dns dns;
	private EventListener eventListener;
	/**
	 * Stays 0 unless the builder's ipv6ConnectTimeout is called; the builder documents the unit as
	 * milliseconds.
	 */
	private int ipv6ConnectTimeout;
	private boolean debug;
	
	/**
	 * The memory switch and both ratios are copied from the builder unchanged, and a ratio left
	 * unset stays 0.
	 */
	private boolean memoryConfigSwitch;
	private boolean lowDeviceConfigSwitch;
	private float memoryCacheRatio;
	private float memCacheRatio;
	
	/**
	 * 是否设定为低端机模式
	 */
	private boolean mLowDeviceMode;
	/**
	 * Default Bitmap Config
	 */
	private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 *  是否Enable Image Downsampling功能
	 */
	private boolean mDownSampleEnabled;
	/**
	 * PJPEG处理接口
	 */
	private ProgressiveJpegConfig mProgressiveJpegConfig;
	/**
	 * 异常统计上报接口
	 */
	private ExceptionDeliver mExceptionDeliver;
	
	// 磁盘缓存的配置信息
	private final DiskCacheConfig mMainDiskCacheConfig;
	/**
	 * FLog的Delegate
	 */
	private LoggingDelegate mFLogDelegate;

	private RequestListener requestListener;

	private PoolFactory poolFactory;

    /**
     * 请求超时时间的配置
     */
    private int connectTimeout = 10 * 1000;
	private int readTimeout = 10 * 1000;
	private int writeTimeout = 10 * 1000;
	
	/**
	 * 磁盘缓存是否需要将CacheKey进行MD5
	 */
	private boolean isNeedMD5Key = true;
    private boolean forceStatic =false;

	/**
	 * Copies references one by one with no defaults or validation, so a null or odd value set on
	 * the builder passes straight through. A new builder field must also be copied here, or it
	 * will never reach the config.
	 */
	private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
		this.globalContext = builder.globalContext;
		this.frescoEnable = builder.frescoEnable;
		this.glideEnable = builder.glideEnable;
		this.defaultSSLSocketFactory = builder.defaultSSLSocketFactory;
		this.fallbackSSLSocketFactory = builder.fallbackSSLSocketFactory;
		this.invokeClient = builder.invokeClient;
		this.debug = builder.debug;
		this.dns = builder.dns;
		this.eventListener = builder.eventListener;
		this.ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
		this.memoryConfigSwitch = builder.memoryConfigSwitch;
		this.memoryCacheRatio = builder.memoryCacheRatio;
		this.memCacheRatio = builder.memCacheRatio;
		this.mLowDeviceMode         = builder.mLowDeviceMode;
		this.mBitmapConfig          = builder.mBitmapConfig;
		this.mDownSampleEnabled     = builder.mDownSampleEnabled;
		this.mProgressiveJpegConfig = builder.mProgressiveJpegConfig;
		this.mExceptionDeliver      = builder.exceptionDeliver;
		this.mMainDiskCacheConfig   = builder.mMainDiskCacheConfig;
		this.mFLogDelegate          = builder.mFLogDelegate;
		this.requestListener      = builder.mRequestListener;
		this.poolFactory 			= builder.mPoolFactory;
		this.connectTimeout         = builder.connectTimeout;
        this.readTimeout            = builder.readTimeout;
        this.writeTimeout           = builder.writeTimeout;
        this.isNeedMD5Key           = builder.mIsNeedMD5Key;
        this.forceStatic			= builder.forceStatic;
	}

	public boolean debug() {
		return debug;
	}

	public boolean frescoEnable() {
		return frescoEnable;
	}

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public SSLSocketFactory getDefaultSSLSocketFactory() {
		return defaultSSLSocketFactory;
	}

    public DiskCacheConfig getDiskCacheConfig() {
        return mMainDiskCacheConfig;
    }

    public Dns getDns() {
        return dns;
    }

    public boolean getDownSampleEnabled() {
        return mDownSampleEnabled;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public ExceptionDeliver getExceptionDeliver() {
        return mExceptionDeliver;
    }

	/**
	 * return FLog的callback
	 *
	 * @return LoggingDelegate
	 */
	public LoggingDelegate getFLogDelegate() {
		return mFLogDelegate;
	}

	public SSLSocketFactory getFallbackSSLSocketFactory() {
		return fallbackSSLSocketFactory;
	}

	public Context getGlobalContext() {
		return globalContext;
	}

	public IInvokeClient getInvokeClient() {
		return invokeClient;
	}

	public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

	public boolean getLowDeviceMode() {
        return mLowDeviceMode;
    }

    /**
     * the memory cache ratio
     */
	public float getMemCacheRatio() {
		return memCacheRatio;
	}

	public float getMemoryCacheRatio() {
		return memoryCacheRatio;
	}

	/**
     * return whether the memory config is switch on
     */
	public boolean getMemoryConfigSwitch() {
		return memoryConfigSwitch;
	}

	public PoolFactory getPoolFactory() {
		return poolFactory;
	}

	/**
	 * return Progressive Jpeg config object
	 *
	 * @return ProgressiveJpegConfig object
	 */
	public ProgressiveJpegConfig getProgressiveJpegConfig() {
		return mProgressiveJpegConfig;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

	public boolean glideEnable() {
		return glideEnable;
	}

	public boolean isForceStatic() {
		return forceStatic;
	}

	public boolean isNeedMD5Key() {
        return isNeedMD5Key;
    }

	public static class ImageLoaderConfigBuilder {
		/**
		 * The fields are package-private, so other classes in this package can also set them
		 * directly before build().
		 */
		Context globalContext;
		boolean frescoEnable;
		boolean glideEnable;
        @Nullable
		SSLSocketFactory defaultSSLSocketFactory;
        @Nullable
		SSLSocketFactory fallbackSSLSocketFactory;
		IInvokeClient invokeClient;
		
		boolean debug;
		boolean memoryConfigSwitch;
		float memoryCacheRatio;
		float memCacheRatio;
		/**
		 * 是否设定为低端机模式
		 */
		boolean mLowDeviceMode;
		/**
		 * Default Bitmap Config
		 */
        Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
		boolean mDownSampleEnabled;
		/**
		 * PJPEG处理接口
		 */
		ProgressiveJpegConfig mProgressiveJpegConfig;
		/**
		 * 异常统计上报接口
		 */
		ExceptionDeliver exceptionDeliver;
		/**
		 * 磁盘缓存的配置信息
		 */
		DiskCacheConfig mMainDiskCacheConfig;
		/**
		 * FLog的Delegate
		 */
		LoggingDelegate mFLogDelegate;
        /**
         * 图片请求的监听接口
         */
		RequestListener mRequestListener;
		/**
		 * MempoolFactory的配置
		 */
		PoolFactory mPoolFactory;

		/**
		 * 超时时间
		 */
		int connectTimeout = 10 * 1000;
		int readTimeout = 10 * 1000;
		int writeTimeout = 10 * 1000;
		/**
		 * 磁盘缓存是否需要将CacheKey进行MD5
		 */
		boolean mIsNeedMD5Key = true;
		/**
		 * 是否强制使用静态图
		 */
        boolean forceStatic = false;
		Dns dns;
		EventListener eventListener;
		int ipv6ConnectTimeout;

		/**
		 * Keeps the application context rather than the given one, so passing an Activity does not
		 * hold on to it. A null context throws a NullPointerException here.
		 */
		public ImageLoaderConfigBuilder(Context context) {
			this.globalContext = context.getApplicationContext();
            // Because Fresco is on by default, the frescoEnable(true) calls in ImageLoader's
            // default configs only repeat this value.
            frescoEnable = true;
            glideEnable = false;
            debug = false;
		}

		public ImageLoaderConfig build() {
			// Each call creates a new config from the builder's current values, so the builder can
			// be changed and reused.
			return new ImageLoaderConfig(this);
		}

		public ImageLoaderConfigBuilder debug(boolean b) {
			this.debug = b;
			return this;
		}

        public ImageLoaderConfigBuilder defaultSSLSocketFactory(SSLSocketFactory defaultSSLSocketFactory) {
            this.defaultSSLSocketFactory = defaultSSLSocketFactory;
            return this;
        }

		public ImageLoaderConfigBuilder dns(Dns dns) {
			this.dns = dns;
			return this;
		}

		public ImageLoaderConfigBuilder eventListener(EventListener eventListener) {
			this.eventListener = eventListener;
			return this;
		}

		public ImageLoaderConfigBuilder fallbackSSLSocketFactory(SSLSocketFactory clientSSLSocketFactory) {
            this.fallbackSSLSocketFactory = clientSSLSocketFactory;
            return this;
        }

		public ImageLoaderConfigBuilder frescoEnable(boolean b) {
			this.frescoEnable = b;
			return this;
		}

		public ImageLoaderConfigBuilder glideEnable(boolean b) {
			this.glideEnable = b;
			return this;
		}

		public ImageLoaderConfigBuilder invokeClient(IInvokeClient client) {
			this.invokeClient = client;
			return this;
		}

		/**
		 * the ipv6 connect timeout, unit: ms.
		 */
		public ImageLoaderConfigBuilder ipv6ConnectTimeout(int time) {
			// Stored unchanged; 0 and negative values are not rejected.
			this.ipv6ConnectTimeout = time;
			return this;
		}

		/**
         * custom set the memory cache ratio
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder memCacheRatio(float ratio) {
			// memCacheRatio and memoryCacheRatio are separate fields with separate getters;
			// setting one leaves the other as it was.
			this.memCacheRatio = ratio;
			return this;
		}

        /**
         * custom set the memory ratio
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder memoryCacheRatio(float ratio) {
			this.memoryCacheRatio = ratio;
			return this;
		}

        /**
         * the memory config switch
         */
		public ImageLoaderConfigBuilder memoryConfigSwitch(boolean b) {
			this.memoryConfigSwitch = b;
			return this;
		}

		/**
		 * config the bitmap config
		 * @param config see {@link Bitmap.Config}
		 * @return ImageLoaderConfigBuilder
		 */
		public ImageLoaderConfigBuilder setBitmapsConfig(Bitmap.Config config) {
			mBitmapConfig = config;
			return this;
		}

        /**
         * config the down sampling
         */
		public ImageLoaderConfigBuilder setDownsampleEnabled(boolean b) {
			this.mDownSampleEnabled = b;
			return this;
		}

        /**
         * exception deliver
         */
		public ImageLoaderConfigBuilder setExceptionDeliver(ExceptionDeliver exceptionDeliver) {
			// A null deliver here means ImageLoader.init keeps any deliver from an earlier init.
			this.exceptionDeliver = exceptionDeliver;
			return this;
		}

		/**
		 * 配置FLog的Delegate
		 *
		 * @param delegate logDelegate
		 * @return ImageLoaderConfigBuilder
		 */
		public ImageLoaderConfigBuilder setFLogDelegate(LoggingDelegate delegate) {
			mFLogDelegate = delegate;
			return this;
		}

		/**
		 * 是否强制使用静态图
		 */
		public ImageLoaderConfigBuilder setForceStatic(boolean isForce) {
			this.forceStatic = isForce;
			return this;
		}

		public ImageLoaderConfigBuilder setIsNeedMD5Key(boolean b) {
			// ImageLoader.init copies this value to the shared tracker only when Fresco is
			// enabled.
			this.mIsNeedMD5Key = b;
			return this;
		}

        /**
         * 是否设定为低端机模式
         *
         * @param lowDeviceMode true: 设定为低端机模式
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder setLowDeviceMode(boolean lowDeviceMode) {
			mLowDeviceMode = lowDeviceMode;
			return this;
		}

        /**
         * 磁盘缓存的配置信息
         *
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder setMainDiskCacheConfig(DiskCacheConfig config) {
			mMainDiskCacheConfig = config;
			return this;
		}

		/**
		 * MempoolFactory的配置
		 *
		 * @param factory MemoryPoolFactory
		 * @return ImageLoaderConfigBuilder
		 */
		public ImageLoaderConfigBuilder setPoolFactory(PoolFactory factory) {
			mPoolFactory = factory;
			return this;
		}

        /**
         * PJPEG的处理接口
         *
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder setProgressiveJpegConfig(ProgressiveJpegConfig config) {
			mProgressiveJpegConfig = config;
			return this;
		}

        /**
         * 图片请求的监听接口
         *
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder setRequestListener(RequestListener listener) {
			mRequestListener = listener;
			return this;
		}

        /**
         * configure the http request timeout
         * @return ImageLoaderConfigBuilder
         */
		public ImageLoaderConfigBuilder setTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
			// All three timeouts are replaced together, so any of them meant to keep the 10 * 1000
			// default must be passed again.
			this.connectTimeout = connectTimeout;
			this.readTimeout = readTimeout;
			this.writeTimeout = writeTimeout;
			return this;
		}

	}

	/**
	 * A caller-supplied source of client information, stored as-is through the builder's
	 * invokeClient and returned by getInvokeClient.
	 */
	public interface IInvokeClient {
		Map<String, Object> getClientInfo();
	}
}
