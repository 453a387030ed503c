/*
 * Holds the immersive-mode flag, default false, as a value object created only through its
 * Builder. getDefault returns one shared instance built when the class loads, and copyFrom seeds a
 * builder from an existing config.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * 新增配置，请注意以下几点
 * 1)不可变类
 * 2)不可以添加可变的对象以及集合
 * 3)对象和集合如果需要添加，请对其进行不可变包装
 */

public class QYPlayerFunctionConfig {

    private boolean mIsEnableImmersive;
    private volatile int hashCode;


    /**
     * Every caller of getDefault receives this same instance; the class has no setter, so it
     * cannot be changed through this class.
     */
    private static final QYPlayerFunctionConfig DEFAULT = new Builder().build();

    public static QYPlayerFunctionConfig getDefault() {
        return DEFAULT;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact getClass comparison, so an instance of another class never compares equal,
        // even a subclass of this one.
        if (o == null || getClass() != o.getClass()) return false;

        QYPlayerFunctionConfig that = (QYPlayerFunctionConfig) o;

        return mIsEnableImmersive == that.mIsEnableImmersive;
    }

    @Override
    public int hashCode() {
        // The cached value is 528 when the flag is true and 527 when it is false, so the hash is
        // computed once per instance.
        if (hashCode == 0) {
            int result = 17;
            result = 31 * result + (mIsEnableImmersive ? 1 : 0);
            hashCode = result;
        }
        return hashCode;
    }


    public boolean isEnableImmersive() {
        return mIsEnableImmersive;
    }

    @Override
    public String toString() {
        return "QYPlayerFunctionConfig{" +
                ", mIsEnableImmersive=" + mIsEnableImmersive +
                '}';
    }

    private QYPlayerFunctionConfig(Builder builder) {
        this.mIsEnableImmersive = builder.isEnableImmersive;
    }



    public static class Builder {
        private boolean isEnableImmersive = false;


        public Builder isEnableImmersive(boolean isEnableImmersive) {
            this.isEnableImmersive = isEnableImmersive;
            return this;
        }


        public QYPlayerFunctionConfig build() {
            return new QYPlayerFunctionConfig(this);
        }

        /**
         * A null config leaves the builder's current flag unchanged.
         */
        public Builder copyFrom(QYPlayerFunctionConfig config) {
            if (config == null) {
                return this;
            }
            this.isEnableImmersive = config.isEnableImmersive();
            return this;
        }
    }
}
