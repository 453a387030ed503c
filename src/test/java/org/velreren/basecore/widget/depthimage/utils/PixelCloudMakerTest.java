package org.velreren.basecore.widget.depthimage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import host.HostRunner;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.basecore.widget.depthimage.render.DepthImage;

/**
 * The depth image's mesh: without a depth map the picture is one flat quad (texture corners 0 to 1,
 * every vertex on the plane z = -3, one strip); with a depth map the mesh is split into blocks and
 * each vertex takes its depth from the map's green channel, the deeper the farther back.
 */
@RunWith(HostRunner.class)
public class PixelCloudMakerTest {

    @Test
    public void withoutADepthMapThePictureIsOneFlatQuad() {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        DepthImage image = new DepthImage();

        boolean unsplitWithDepth = new PixelCloudMaker(1).set(picture, null, 0, 0, 0, false)
                .buildBuffer(image, 200, 100, 10f, true);

        assertFalse(unsplitWithDepth);
        FloatBuffer uv = image.getTextureVertices();
        assertEquals(8, uv.limit());
        float[] corners = new float[8];
        uv.get(corners);
        assertEquals(0f, corners[0], 0f);
        assertEquals(1f, corners[6], 0f);
        assertEquals(1f, corners[7], 0f);

        FloatBuffer xyz = image.getVertices().get();
        assertEquals(12, xyz.limit());
        for (int i = 2; i < 12; i += 3) {
            assertEquals(-3f, xyz.get(i), 0f);
        }
        assertEquals(1, image.getFarIndexes().size());
        assertTrue(image.getNearIndexes().isEmpty());
        ShortBuffer strip = image.getFarIndexes().get(0).getBuffer();
        // top-left, bottom-left, top-right, bottom-right
        assertEquals(0, strip.get(0));
        assertEquals(2, strip.get(1));
        assertEquals(1, strip.get(2));
        assertEquals(3, strip.get(3));
    }

    @Test
    public void aDepthMapPushesDeeperPixelsBack() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap depth = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // left half near (green 0), right half deep (green 200)
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                depth.setPixel(x, y, x < 20 ? Color.BLACK : Color.rgb(0, 200, 0));
            }
        }
        DepthImage image = new DepthImage();

        boolean unsplitWithDepth = new PixelCloudMaker(1).set(picture, depth, 0, 0, 0, false)
                .buildBuffer(image, 40, 40, 25f, true);

        assertFalse(unsplitWithDepth);
        FloatBuffer xyz = image.getVertices().get();
        int vertices = xyz.limit() / 3;
        assertTrue(vertices > 4);
        float nearest = Float.MAX_VALUE;
        float farthest = -Float.MAX_VALUE;
        for (int i = 0; i < vertices; i++) {
            float x = xyz.get(i * 3);
            float z = xyz.get(i * 3 + 2);
            if (x < -0.5f) {
                nearest = Math.min(nearest, -z);
            } else if (x > 0.5f) {
                farthest = Math.max(farthest, -z);
            }
        }
        assertTrue("deep pixels lie behind near ones", farthest > nearest);
        assertFalse(image.getFarIndexes().isEmpty());

        // the same depth map, built without splitting, says so
        assertTrue(new PixelCloudMaker(1).set(picture, depth, 0, 0, 0, false)
                .buildBuffer(new DepthImage(), 40, 40, 25f, false));
    }
}
