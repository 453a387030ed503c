package host;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part for the views a screen renders video on: on a device a SurfaceView's surface
 * is created once its window shows, and a TextureView's surface texture once it is drawn. The host
 * draws nothing (its SurfaceView holder has no surface), so show() gives each such view of a shown
 * screen, once, a surface of its own and tells its callbacks as the device does.
 */
public final class Surfaces {
    private static final Map<View, Boolean> GIVEN = new WeakHashMap<>();

    private Surfaces() {
    }

    public static void show(View view) {
        if (view.getVisibility() != View.VISIBLE || GIVEN.containsKey(view)) {
            return;
        }
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        if (view instanceof SurfaceView) {
            final ShadowSurfaceView.FakeSurfaceHolder fake = Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // under native graphics (./start) a texture's surface is no valid one, an image reader's is
            Surface texture = new Surface(new SurfaceTexture(1));
            final Surface surface = texture.isValid() ? texture
                    : ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2).getSurface();
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, a));
            GIVEN.put(view, true);
            for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
            }
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            GIVEN.put(view, true);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), width, height);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
