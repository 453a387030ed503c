package org.velreren.android.pingback.params;

/**
 * Base of the older common-parameter sets (P1, global, behaviour): each adds its parameters in
 * appendParameter without the initialisation checks of {@link AbstractParameterAppender}.
 */
public abstract class BaseCommonParameterAppender implements PingbackParameterAppender {
}
