package org.velreren.context.adapter;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * What a host installs through ContextProviderMgr.setContextProvider; a null getter leaves the
 * matching tool as it is.
 */
public interface IContextProvider {

    IContextAdapter getContextAdapter();

    UrlAppendCommonParamTool.ICommonParamGetter getCommonParamGetter();

    PlatformUtil.PlatformInfoProvider getPlatformInfoProvider();

    ModeContext.IModeProvider getModeProvider();
}
