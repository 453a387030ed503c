/*
 * Builds a regular vertex grid over a w × h image, moves it into display space around the screen
 * center, gives each vertex a depth read from a bitmap, and hands vertex, texture and
 * triangle-strip index buffers to a DepthImage. Vertices live in parallel short arrays in
 * row-major order (index = row * countWD + column). setScaleFator rewrites those arrays in place,
 * so results depend on call order. mapOrigin3DInfo needs setScaleFator to have run, mapIndexes
 * needs originZ from setZInfo, and mapTexture gives 0..1 only while the arrays still hold image
 * pixels.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.render.DepthImage;

public class ZBlendMesh {
    private final String TAG = "ZBlendMesh";
    /**
     * Row-major vertex coordinates: image pixels after init, and display pixels centered with y
     * pointing up after setScaleFator; originZ stays null until setZInfo gets a bitmap.
     */
    short[] originX;
    short[] originY;
    short[] originZ;

    /**
     * Largest depth seen; it is never reset, so a second setZInfo call starts from the old
     * maximum.
     */
    float maxDepth = 0f;

	/**
	 * Added to every sampled depth and used as the divisor that normalizes z in mapOrigin3DInfo;
	 * setZInfo replaces it.
	 */
	short focusDepth = 25;
	/**
	 * Threshold that splits vertices between the two index buffers; setZInfo shifts and rescales
	 * it like the depths, capped at 20000.
	 */
	float depthSepa;
	private float[] focusCenter;

    int meshWidth;
    int meshHeight;
    int countWD, countHT;
    int mwd;
    int mht;
    /**
     * Focus point in image pixels; -1 means unset, and setScaleFator then substitutes cx/cy.
     */
    int fx = -1, fy = -1;

    float transX;
    float transY;
    int cx;
    int cy;

    public ZBlendMesh(int w, int h, int meshWidth, int meshHeight, int fx, int fy, float depthSepa) {
        init(w, h, meshWidth, meshHeight);

        this.fx = fx;
        this.fy = fy;
        this.depthSepa = depthSepa;
    }

    public ZBlendMesh(int w, int h, int meshWidth, int meshHeight) {
        init(w, h, meshWidth, meshHeight);
    }

    /**
     * Spaces the vertices evenly and truncates each position to a short; with w = 100 and 4 lines,
     * xStep is 25 and the columns land at 0, 25, 50, 75, 100.
     */
    private void init(int w, int h, int lnCountInWidth, int lnCountInHeight) {
        mht = h;
        mwd = w;

        countHT = lnCountInHeight + 1;
        countWD = lnCountInWidth + 1;

        final int total = countWD * countHT;

        originX = new short[total];
        originY = new short[total];

        DebugLog.e("LTTLST", "mesh item count " + total);
        float xStep = w * 1.0f / lnCountInWidth;
        float yStep = h * 1.0f / lnCountInHeight;

        meshWidth = lnCountInWidth;
        meshHeight = lnCountInHeight;

        short[] xx = new short[countWD];

        for (int c = 0; c < xx.length; c++) {
            xx[c] = (short) (xStep * c);
        }

        short[] yx = new short[countHT];
        for (int r = 0; r < yx.length; r++) {
            yx[r] = (short) (yStep * r);
        }

        int index = 0;
        for (int r = 0; r < yx.length; r++) {
            for (int c = 0; c < xx.length; c++) {
                originX[index] = xx[c];
                originY[index] = yx[r];
                index++;
            }
        }

    }

    private void rebuildPixcelCloud(float[] focusCenter) {
        short[] oriOriY = originY;
        int cloudLen = oriOriY.length;

        short xoffset = (short) (displayWD >> 1);
        int yoffset = displayHT >> 1;

        for (int i = 0; i < cloudLen; i++) {
            originX[i] -= xoffset;
            originY[i] = (short) (yoffset - oriOriY[i]);
        }
    }

    /**
     * Walks the same strip as mapIndexesOne but puts each vertex into one of two strips by depth,
     * read at originZ[n + k] while the emitted indices start at 0. On a switch, the strip being
     * left gets k and the vertex below twice, which reaches this column and ends in a degenerate
     * triangle. The strip being entered repeats k if it already holds more than one index, so its
     * triangles restart here.
     */
    public void mapIndexes(DepthImage r, short[][] indexesBuffer, int widthCount, int n) {

        int widthVtxCount = countWD;

        short tl, bl;
        short k = 0;

        int i = 0;

        int c = 0;

        // 0 before the first vertex, 1 while writing to the first buffer, 2 while writing to the
        // second.
        int state = 0;

        // vertices nearer than depthSepa go to the second buffer, the rest to the first
        short[] iLast = indexesBuffer[0];
        short[] iLastUp = indexesBuffer[1];
        i = widthVtxCount * widthCount;
        c = widthVtxCount - 1;

        int mapIndex = n + 0;
        int ci = 0;
        int lsegUp = 0;
        while (k < i) {
            tl = (short) (k + widthVtxCount);
            bl = tl;

            if (originZ[mapIndex++] < depthSepa) {

                if (state != 2) {
                    iLast[ci++] = k;
                    iLast[ci++] = tl;
                    iLast[ci++] = bl;
                    if (k == c) {
                        iLast[ci++] = (short) (k + 1);
                    }

                    if (lsegUp > 1) {
                        iLastUp[lsegUp++] = k;
                    }
                    state = 2;
                }

                iLastUp[lsegUp++] = k;
                iLastUp[lsegUp++] = tl;
                if (k == c) {
                    iLastUp[lsegUp++] = bl;
                    iLastUp[lsegUp++] = (short) (k + 1);
                    c += widthVtxCount;
                }

            } else {

                if (state != 1) {
                    iLastUp[lsegUp++] = k;
                    iLastUp[lsegUp++] = tl;
                    iLastUp[lsegUp++] = bl;

                    if (k == c) {
                        iLastUp[lsegUp++] = (short) (k + 1);
                    }

                    if (ci > 1) {
                        iLast[ci++] = k;
                    }

                    state = 1;
                }
                iLast[ci++] = k;

                iLast[ci++] = tl;
                if (k == c) {
                    iLast[ci++] = bl;
                    iLast[ci++] = (short) (k + 1);
                    c += widthVtxCount;
                }
            }

            k++;
        }
        r.onIndexesMade(new IndexBuffer(iLast, n, ci),new IndexBuffer(iLastUp, n, lsegUp) );
    }

    /**
     * Emits one triangle strip over widthCount rows: each vertex k and the one below it, and at a
     * row's last vertex the one below again plus k + 1, so degenerate triangles carry the strip to
     * the next row. With countWD = 5 the first row gives 0,5,1,6,2,7,3,8,4,9,9,5, which is 2 *
     * countWD + 2 slots per row.
     */
    public void mapIndexesOne(DepthImage r, short[][] indexesBuffer, int widthCount, int n) {

        int widthVtxCount = countWD;

        short tl, bl;
        short k = 0;

        int i = widthVtxCount * widthCount;
        int c = widthVtxCount - 1;

        int ci = 0;
        short[] indexesLast = indexesBuffer[0];

        while (k < i) {
            tl = (short) (k + widthVtxCount);
            bl = tl;
            {
                indexesLast[ci++] = k;

                indexesLast[ci++] = tl;
                if (k == c) {
                    indexesLast[ci++] = bl;
                    indexesLast[ci++] = (short) (k + 1);
                    c += widthVtxCount;
                }
            }
            k++;
        }

        r.onIndexesMade( new IndexBuffer(indexesLast, n, ci), null);
    }

    /**
     * Needs setScaleFator first for focusCenter and the display size. x and y are divided by half
     * the display size, mapping the screen to -1..1. z = 1 - originZ / focusDepth, because zz is 1
     * for any nonzero focusDepth, so depth 50 with focusDepth 25 gives -1; without depths every z
     * is -3.
     */
    public void mapOrigin3DInfo(DepthImage r) {

        int total = originX.length;

        int dataCount = 3;

        FloatBuffer floatBuffer = VerticesHandle.createFloatBuffer(total * dataCount);

        float xoffset = (float) (displayWD >> 1);
        float yoffset = (float) (displayHT >> 1);

        float xx = focusCenter[0] / xoffset;
        float zz = focusDepth/(float) focusDepth;
        float yy = 0;
        if (originZ == null) {
            float z = -3.0f;
            for (int i = 0; i < total; i++) {
                float swap;
                swap = 1.0f * originX[i] / xoffset;
                floatBuffer.put(swap);
                swap = originY[i] / yoffset;
                floatBuffer.put(swap);
                floatBuffer.put(z);
            }
        }else{
            for( int i = 0; i<total; i++){
                float swap;
                swap = 1.0f * originX[i] / xoffset;
                floatBuffer.put(swap);
                swap = originY[i] / yoffset;
                floatBuffer.put(swap);
                floatBuffer.put((-(originZ[i] / (float) focusDepth - zz)));
            }
        }
        r.onVerticesMade(floatBuffer, xx, yy, zz, depthSepa/focusDepth);
    }

    /**
     * Two floats per vertex in a native-order direct buffer: x / image width and y / image height,
     * so (50, 25) on a 100 × 100 image gives (0.5, 0.25); the position is left after the last
     * value.
     */
    public FloatBuffer mapTexture() {
        int total = originX.length;
        final FloatBuffer vbb = ByteBuffer.allocateDirect(total * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        float ex = mwd;
        float ey = mht;

        float xx = 0;
        float yy = 0;
        for (int i = 0; i < total; i++) {
            xx = originX[i] / ex;
            vbb.put(xx);
            yy = originY[i] / ey;
            vbb.put(yy);
        }
        return vbb;
    }

    public int getLinesCountInWidth() {
        return countWD;
    }

    public int getLinesCountInHeight() {
        return countHT;
    }

    /**
     * Each vertex is shifted by (originx, originy), scaled, then moved so the display center is
     * the origin, with y flipped to point up: displayWD 1080, scale 2 and originx 10 turn x 25
     * into (25 + 10) * 2 - 540 = -470. A second call transforms the already transformed values.
     * focusCenter is shifted and scaled the same way, but its y is not flipped.
     */
    public void setScaleFator(int disPlayWD, int displayHT, float scale, int originx, int originy,
            int cxx, int cyy) {
        this.scaleRate = scale;
        this.displayWD = disPlayWD;
        this.displayHT = displayHT;

        this.transX = originx;
        this.transY = originy;

        cx = cxx;
        cy = cyy;

        if (fx < 0)
            fx = cx;
        if (fy < 0)
            fy = cy;

        focusCenter = new float[] {
                (float) fx,
                (float) fy
        };

        focusCenter[0] = (focusCenter[0] + originx) * scale - (disPlayWD >> 1);
        focusCenter[1] = (focusCenter[1] + originy) * scale - (displayHT >> 1);

        int ofs = originX.length;
        short xoffset = (short) (displayWD >> 1);
        int yoffset = displayHT >> 1;

        // translate, scale, then move the origin to the center with y pointing up
        for (int i = 0; i < ofs; i++) {
            originX[i] = (short) ((originX[i] + originx) * scale - xoffset);
            originY[i] = (short) (yoffset - (originY[i] + originy) * scale);
        }
    }

    /**
     * Depth is the green channel at each vertex's current coordinates plus focusDepth; a null
     * bitmap changes nothing.
     */
    public void setZInfo(Bitmap pix, short focusDepth) {
        if (pix == null)
            return;
        int ofs = originX.length;
        originZ = new short[ofs];
        int dstZ = 0;

        this.focusDepth = focusDepth;
        final int right = pix.getWidth() - 1;
        final int bottom = pix.getHeight() - 1;
        for (int i = 0; i < ofs; i++) {
            float xx = (originX[i]);
            float yy = (originY[i]);
            // Only the upper bounds are clamped; when getPixel throws, the error is logged and
            // dstZ does not advance, so later samples fill earlier slots and the last slots stay
            // 0.
            xx = xx > right ? right : xx;
            yy = yy > bottom ? bottom : yy;

            try {
                int color = pix.getPixel((int) xx, (int) yy);
                int blue = Color.green(color);
                originZ[dstZ] = (short) (blue + this.focusDepth);
                if (originZ[dstZ] > maxDepth) {
                    maxDepth = originZ[dstZ];
                }
                dstZ++;
            } catch (Exception e) {
                DebugLog.d(TAG, "on exception ");
            }
        }
        // With depthOffset equal to 0.8 * focusDepth, z * factor + depthOffset keeps maxDepth
        // fixed and lifts 0 to 0.8 * focusDepth; the threshold is remapped the same way.
        final float factor = (maxDepth - focusDepth * 0.8f) / maxDepth;
        final float depthOffset = maxDepth * (1 - factor);
        depthSepa += focusDepth;
        float dept = (int) (depthSepa * factor + depthOffset);
        if( dept > 20000){
        depthSepa = 20000;
        }else{
        depthSepa = dept;
        }

        int ofsItem = originZ.length;
        int i = 0;
        for (; i < ofsItem; i++) {
            int xset = (int) (originZ[i] * factor + depthOffset);
            try {
                // Adds 1.0322^(depth - threshold), which is under 1 below the threshold and grows
                // fast above it. With focusDepth 25, maxDepth 280 and a raw threshold of 100:
                // factor ≈ 0.929, offset 20, threshold 136; depth 280 gains about 96, while depth
                // 100 maps to 112 and gains about 0.5. Results above maxDepth raise it, capped at
                // 20000.
                float target = (float) (xset + Math.pow(1.0322, xset - depthSepa));
        if ( target > maxDepth ) {
                     if(target > 20000){
                           target = 20000;
                     }
                        maxDepth  = target;
                }
        
                originZ[i] = (short) target;
            } catch (Exception e) {
                DebugLog.d(TAG, "on exception ");
            }
        }

    }

    float scaleRate;

    private int displayHT;
    private int displayWD;

    public int getMeshWidth() {
        return meshWidth;
    }

    public int getMeshHeight() {
        return meshHeight;
    }
}
