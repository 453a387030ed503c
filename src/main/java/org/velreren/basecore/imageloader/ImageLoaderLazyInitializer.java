/*
 * Holds a static, replaceable hook that ImageLoader runs at the start of its public calls. When no
 * hook is set, or null was set, getLazyInitializer returns a do-nothing default, so callers never
 * receive null.
 */
package org.velreren.basecore.imageloader;

public class ImageLoaderLazyInitializer {
	private static ILazyInitializer sLazyInitializer;
	
    private static final ILazyInitializer DEFAULT_INITIALIZER = new ILazyInitializer() {
    	//默认实现不做任何事
    	@Override
    	public void checkInit() {
    	}
    };
    
    public static ILazyInitializer getLazyInitializer() {
    	return sLazyInitializer == null ? DEFAULT_INITIALIZER : sLazyInitializer;
    }
    
    public static void setLazyInitializer(ILazyInitializer mLazyInitializer) {
        ImageLoaderLazyInitializer.sLazyInitializer = mLazyInitializer;
    }
    
    public interface ILazyInitializer {
        void checkInit();
    }
}
