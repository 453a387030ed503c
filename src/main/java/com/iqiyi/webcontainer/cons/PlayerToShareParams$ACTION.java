package com.iqiyi.webcontainer.cons;

public enum PlayerToShareParams$ACTION {
        /**
         * To show share by common webview
         */
        SHOW_SHARE_FOR_COMMONWEBVIEW,
        SHARE_TO_WX,
        /**
         * To share plugin'datas
         */
        SHARE_PLUGINIDATAS,
        /**
         * To load plugin
         */
        SHARE_LOADPLUGIN,
        SHARE_PLUGINENABLE,
        SHOW_SHARE_FOR_COMMONWEBVIEW_OTHER
    }
