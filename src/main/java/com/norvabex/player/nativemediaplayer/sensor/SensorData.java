/*
 * Holds a 4x4 matrix as a flat 16-float array that starts as the identity and can be transposed in
 * place.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import java.util.Arrays;

public class SensorData {
	public float[] headView;

	public SensorData() {
		headView = new float[16];
		Arrays.fill(headView, 0);
		headView[15] = 1;
		headView[10] = 1;
		headView[5] = 1;
		// The diagonal sits at indices 0, 5, 10 and 15, so setting those to 1 over a zero-filled
		// array gives the identity.
		headView[0] = 1;
	}

	public void transpose() {
		float[] tmpValues = new float[16];
		tmpValues[0] = headView[0];
		tmpValues[1] = headView[4];
		tmpValues[2] = headView[8];
		tmpValues[3] = headView[12];

		tmpValues[4] = headView[1];
		tmpValues[5] = headView[5];
		tmpValues[6] = headView[9];
		tmpValues[7] = headView[13];

		tmpValues[8] = headView[2];
		tmpValues[9] = headView[6];
		tmpValues[10] = headView[10];
		tmpValues[11] = headView[14];

		tmpValues[12] = headView[3];
		tmpValues[13] = headView[7];
		tmpValues[14] = headView[11];
		tmpValues[15] = headView[15];
		// Results go to a temporary array first because each swap needs an unchanged source. For
		// example, index 1 takes old index 4 while index 4 takes old index 1.
		System.arraycopy(tmpValues, 0, headView, 0, tmpValues.length);
	}
}
