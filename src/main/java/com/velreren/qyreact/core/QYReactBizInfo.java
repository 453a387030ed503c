package com.velreren.qyreact.core;

import android.os.Bundle;

/**
 * A business page to start: its biz id, the bundle file it runs, the component to mount (none: the
 * page's own default) and the props it starts with.
 */
public class QYReactBizInfo {
    private final String bizId;
    private final String filePath;
    private String mainComponentName;
    private Bundle initParams;

    public QYReactBizInfo(String bizId, String filePath) {
        this.bizId = bizId;
        this.filePath = filePath;
    }

    public String getBizId() {
        return bizId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    public void setMainComponentName(String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    public Bundle getInitParams() {
        return initParams;
    }

    public void setInitParams(Bundle initParams) {
        this.initParams = initParams;
    }
}
