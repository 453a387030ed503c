/*
 * Turns a texture bitmap and an optional depth bitmap into a grid mesh for a DepthImage. set()
 * must run first, because it records the bitmap size and the focus point that the later steps
 * read. buildBuffer then picks a grid density and builds a ZBlendMesh. It passes the texture
 * vertices to the image's callback and computes a scale that covers the viewport. Last, it maps
 * positions and strip indices into the image. Without a depth bitmap, or when no split is asked
 * for, a one-block grid is used instead. Bitmaps are recycled only when set() was told this object
 * owns them.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.render.DepthImage;

public class PixelCloudMaker {

	private String TAG = "PixelCloudMaker";
	Bitmap textureMap, depthmap;
	private boolean shouldRecycle; 
	private boolean noDepthInfo;
	/**
	 * dwd/dht are the texture size in pixels and fx/fy the focus point, all filled by set(); depa
	 * is passed unchanged to every ZBlendMesh.
	 */
	int fx, fy, dwd, dht, depa;
	int minPixelBlockCount;
	private static final int MAX_MESH_BLOCK_COUNT = 500;
	/**
	 * width = image-width - (image-width * 2 * width-factor) 
	 */
	private float scaleExtraWidthDirection = 0.05f;
	/**
	 * height = image-height - (image-height * 2 * height-factor) 
	 */
	private float scaleExtraHeightDirection = 0.04f;

	private int viewWidth, viewHeight;

	public PixelCloudMaker(int minBlockCount) {
		minPixelBlockCount = minBlockCount;
	}

	/**
	 * Builds the one-by-one block grid with no depth data, then writes a single index run that
	 * covers every mesh row.
	 */
	private void buildOrigin(DepthImage depthImage, int dw, int dh, float swr) {
		viewWidth = dw;
		viewHeight = dh;
		short[][] indices = new short[2][];
		int iw = dwd, ih = dht, i = 1, j = 1;
		DebugLog.d(TAG, "out block " + i + " " + j );
		ZBlendMesh p = new ZBlendMesh(iw, ih, i, j, fx, fy, depa);//default block mode
		depthImage.onTextureVerticesMade(p.mapTexture());
		onDimensionChange(p, dw, dh);
		p.mapOrigin3DInfo(depthImage);
		i = (short) p.getLinesCountInWidth();
		j = (short) p.getLinesCountInHeight();
		// Each strip row has two indices per vertical line, and the grid has i segments, so i + 1
		// lines.
		indices[0] = new short[(i + 1) * 2 * p.getMeshHeight()];
		p.mapIndexesOne(depthImage, indices, j - 1, 0);
	}

	/**
	 * Aims for one block per two pixels when the image is at most twice the view size, otherwise
	 * about one block per view pixel, kept within 1 to 500. For example, 1080 over 540 gives per =
	 * 2, so r = 540, which is capped to 500; 400 over 1080 gives per = 0, treated as 2, so r =
	 * 200.
	 */
	private int getMeshBlockCount(int dimension, int viewDimension){
		int per= dimension / viewDimension;
		int r = dimension / (per < 2 ? 2 : per);
		if(r > MAX_MESH_BLOCK_COUNT){
			return MAX_MESH_BLOCK_COUNT;
		}
		else if (r < 1)
			return 1;
		return r;
	}
	
	/**
	 * call this to adjust transform rate when viewport changed
	 */
	private void onDimensionChange(ZBlendMesh meshObj, int viewportWidth, int viewportHeight){
	    //update viewport
	    viewHeight = viewportHeight;
	    viewWidth = viewportWidth;
	    //figure out scale factor
	    int tw = (int) (2 * dwd * scaleExtraWidthDirection);
	    int th = (int) (2 * dht * scaleExtraHeightDirection);
	    // The scale is figured against the image minus the hidden margin on both sides. Taking the
	    // larger axis factor makes the image cover the view on both axes, cropping the other axis.
	    // For example, dwd = 1000 and dht = 800 with view 900x1600 give tw = 100 and th = 64. The
	    // factors are 1.0 and 2.174, so factor = 2.174. The scaled size is 2173x1739, which gives
	    // margins of (900 - 2173) >> 1 = -637 and (1600 - 1739) >> 1 = -70.
	    float factorhor = viewWidth * 1.0f / ( dwd - tw);	//we should conside extra direction length
	    float factorver = viewHeight * 1.0f / ( dht - th);
	    float factor = factorhor > factorver ? factorhor : factorver;	//always choose max value
	    int tempwidth = (int) (dwd * factor);	//after transform
	    int tempheight = (int) (dht * factor);
	    int leftxtra = viewWidth - tempwidth;	//left margin number
	    int topxtra = viewHeight - tempheight;	//top margin number
	    // The margins are negative when the scaled image overflows the view; the shift rounds them
	    // toward negative infinity.
	    leftxtra = leftxtra >> 1;
	    topxtra = topxtra >> 1;
	    setScaleRate(meshObj, viewWidth, viewHeight, factor, leftxtra, topxtra);
	}
	
	private void setScaleRate(ZBlendMesh p, int vw, int vh, float factor, int leftxtra, int topxtra){
        if(p != null)
            p.setScaleFator(vw, vh, factor, (int)(leftxtra/factor) , (int)(topxtra / factor), dwd >> 1, dht >> 1);
	}
	
	/**
	 * create vertices with depth info<br>
	 * uses the @onTextureVerticesMade callback
	 * @param depthImage
	 * @return true if depth info exists but the mesh was built without splitting
	 */
	public boolean buildBuffer(DepthImage depthImage, int w, int h , float swr, boolean needSplit) {
		if(noDepthInfo == true){
			buildOrigin(depthImage, w, h, swr);
			return false;
		}
		else if(!needSplit){
			buildOrigin(depthImage, w, h, swr);
			return true;
		}
		Bitmap tdepthmap = depthmap;
		viewWidth = w;
		viewHeight = h;
		int iw = dwd, ih = dht, i = getMeshBlockCount(iw, viewWidth), j;
		// When the width hits the 500 cap, the height count follows the view's aspect, so it is
		// not capped itself. For example, a 1080x1920 view gives j = 1920 * 500 / 1080 = 888.
		if (i == 500) {
			j = viewHeight * i / viewWidth;
		} else {
			j = getMeshBlockCount(ih, viewHeight);
			if(j == 500){
				i = viewWidth * j / viewHeight;
			}
		}
		DebugLog.d(TAG, "out block " + i + " " + j );
		ZBlendMesh p = new ZBlendMesh(iw, ih, i, j, fx, fy, depa);
		depthImage.onTextureVerticesMade(p.mapTexture());
		// The depth bitmap and the truncated swr value go to the mesh only on this path;
		// buildOrigin sets no depth data.
		p.setZInfo(tdepthmap, (short) swr);
		onDimensionChange(p, w, h);
		p.mapOrigin3DInfo(depthImage);
		i = (short) p.getLinesCountInWidth();
		j = (short) p.getLinesCountInHeight();
		// totalv is the number of indices in one strip row: two for each of the i + 1 vertical
		// lines.
		int totalv = (i + 1) << 1;
		int totalIndexSize = p.getMeshHeight() * totalv;
		if (totalIndexSize > Short.MAX_VALUE){
			// split the indices into sectors that fit in short indexing
			int sectorHigh = Short.MAX_VALUE / totalv;
			int pos = 0;
			j = j - 1;
			short[][] indices = new short[2][];
			indices[0] = new short[(i + 1) * 2 * j];
			while(pos < j){
			    int newPos = pos + sectorHigh;
			    // Every sector gets sectorHigh rows except the last, which gets the rows that
			    // remain; the offset given is pos * i.
			    p.mapIndexesOne(depthImage, indices, newPos <j ? sectorHigh : j - pos, pos * i);
                pos = newPos;
			}
		}else{
	        short[][] indices = new short[2][];

			indices[0] = new short[ totalIndexSize ];
			p.mapIndexesOne(depthImage, indices, j - 1, 0);
		}
		return false;
	}
	
	public Bitmap getDepthBitmap(){
		return depthmap;
	}

	public Bitmap getOriginBitmap(){
		return textureMap;
	}
	
	/**
	 * Drops the CPU copy of the texture once it has been uploaded; the depth bitmap is kept.
	 */
	public void onTextureBind() {
		if(shouldRecycle) {
			textureMap.recycle();
		}
		textureMap = null;
	}
	
	public void recycleBitmap(){
		if(shouldRecycle){
			if(depthmap != null){
				depthmap.recycle();
			}
			if(textureMap != null) {
				textureMap.recycle();
			}
		}
		depthmap = null;
		textureMap = null;
	}
		
	/**
	 * The origin bitmap must not be null, because its width and height are read at once. A null
	 * depth bitmap selects the depth-free path in buildBuffer.
	 */
	public PixelCloudMaker set(Bitmap origin , Bitmap depth, int x, int y, int z, boolean shouldRecycle) {
		textureMap = origin;
		depthmap = depth;
		noDepthInfo = depth == null;
		dwd = textureMap.getWidth();
		dht = textureMap.getHeight();
		depa = z;
		// A focus coordinate of zero or less falls back to the image centre.
		if (x > 0) {
			fx = x;
		} else {
			fx = (dwd >> 1);
		}
		if (y > 0) {
			fy = y;
		} else {
			fy = (dht >> 1);
		}
		this.shouldRecycle = shouldRecycle;
		return this;
	}

	public boolean shouldRecycle(){
		return shouldRecycle;
	}
	/**
	 * Negative portions are clamped to zero. These values set tw and th in onDimensionChange,
	 * which decide how much of each axis is cropped.
	 */
	public void setExtraViewHidingPortion(float width , float height){
		if (height < 0f)
			height = 0;
		if (width < 0f)
			width = 0;
		scaleExtraWidthDirection = width;
		scaleExtraHeightDirection = height;
	}

	/**
	 * Replaces only the texture reference; the size, focus and depth fields stay as set() left
	 * them.
	 */
	public void setOrigin(Bitmap depth){
		textureMap = depth;
	}
}
