/*
 * Holds vertex data as a direct, native-order FloatBuffer, built from a float array or taken as
 * given, with three float values fx, fy and fz stored beside it.
 */
package org.velreren.basecore.widget.depthimage.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VerticesHandle{
	FloatBuffer mVertexBuffer;
	float fx, fy, fz;
	public VerticesHandle(float[] vf, float fx_para, float fy_para, float fz_para){
		fx = fx_para;
		fy = fy_para;
		fz = fz_para;
		mVertexBuffer = createFloatBuffer(vf);
	}
	
	public VerticesHandle(FloatBuffer vf, float fx_para, float fy_para, float fz_para){
		fx = fx_para;
		fy = fy_para;
		fz = fz_para;
		mVertexBuffer = vf;
	}
	
	public static FloatBuffer createFloatBuffer(float[] from) {
        // Four bytes per float. Native byte order and direct allocation let native graphics code
        // read the buffer as it is.
        FloatBuffer fb = ByteBuffer.allocateDirect(4 * from.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.position(0);
        // put advances the position past the last float, and the buffer is returned at that
        // position.
        fb.put(from);
        return fb;
	} 

	public static FloatBuffer createFloatBuffer(int length) {
        FloatBuffer fb = ByteBuffer.allocateDirect(4 * length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        return fb;
	}
	
	public FloatBuffer get(){
		return mVertexBuffer;
	}
}
