package bribeVex.a21auX.a21cOn.delegate.view;

/**
 * The app's delegate for the web container's outside dependencies, set on the dependency holder by
 * the independent web container; the container's code in this tree asks it for nothing.
 */
public class WebDependentDelegateImpl {
}
