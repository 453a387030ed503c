/*
 * Keeps one process-wide listener on the accelerometer and the magnetometer. Each time both have
 * reported, it turns their latest readings into orientation angles and hands them to its
 * receivers. Receivers are held through weak references. register() creates the shared instance on
 * first use and adds the receiver once. When receivers are removed or garbage-collected and the
 * list empties, the sensors are unregistered and the shared instance is cleared, so the next
 * register() builds a new one. Every receiver gets the same values array on each update.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Using static instance manager rotate sensor
 * */
public class RotationDegreeTool implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor acc_sensor;
	private Sensor mag_sensor;
	float[] accValues = new float[3];
	float[] magValues = new float[3];
	float[] mr = new float[16];
	float[] rmr = new float[16];
	float[] values = new float[3];
	/**
	 * LOCK is a bit mask, 1 for the accelerometer and 2 for the magnetometer; the value 3 means
	 * both have reported since the last computation.
	 */
	int LOCK = 0, count;
	/**
	 * Read when a new instance registers its listeners, so a level changed while no instance
	 * exists applies to the next one.
	 */
	private static int sensorLevel = SensorManager.SENSOR_DELAY_UI;
	static RotationDegreeTool tool;

	private RotationDegreeTool(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		acc_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mag_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorManager.registerListener(this, acc_sensor, sensorLevel);
		sensorManager.registerListener(this, mag_sensor, sensorLevel);
	}

	LinkedList<WeakReference<IRotationChange>> changeList = new LinkedList<WeakReference<IRotationChange>>();

	/**
	 * Duplicates are found by identity; entries whose referent has been collected are not pruned
	 * here.
	 */
	private void addReciver(IRotationChange recv) {
		for (WeakReference<IRotationChange> r : changeList) {
			if (r.get() == recv) {
				return;
			}
		}
		changeList.add(new WeakReference<IRotationChange>(recv));
	}
	
	/**
	 * set sensor level
	 */
	public static void changeSensorLevel(int level){
		// The level is stored for future instances and, if an instance exists, applied to it at
		// once.
		sensorLevel = level;
		if(tool != null){
			tool.changeSensorLv(level);
		}
	}

	@UiThread
	public static void register(Context context, IRotationChange recv) {
		if (tool == null) {
			tool = new RotationDegreeTool(context);
		}
		tool.addReciver(recv);
	}

	private boolean removeReciver(IRotationChange recv) {
		Iterator<WeakReference<IRotationChange>> it = changeList.iterator();
		while (it.hasNext()) {
			WeakReference<IRotationChange> r = it.next();
			// Prunes cleared references while removing the receiver, so the empty check also
			// counts collected receivers.
			if (r.get() == null || r.get() == recv) {
				it.remove();
			}
		}

		if (changeList.isEmpty()) {
			sensorManager.unregisterListener(this);
			return true;
		}

		return false;
	}

	@UiThread
	public static void unregister(IRotationChange recv) {
		if (tool != null && tool.removeReciver(recv)) {
			tool = null;
		}
	}

	/**
	 * change sensor rate by registering the listeners again
	 * 
	 */
	public void changeSensorLv(int level) {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager.registerListener(this, acc_sensor, level);
			sensorManager.registerListener(this, mag_sensor, level);
		}
	}
	
	public int getSensorLevel(){
		return sensorLevel;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accValues = se.values.clone();
			LOCK |= 1;
		} else if (se.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magValues = se.values.clone();
			LOCK |= 2;
		}
		// wait until both sensors have reported
		if (LOCK != 3)
			return;
		// The mask is reset so that the next computation again waits for a fresh reading from both
		// sensors.
		LOCK = 0;
		// A null inclination matrix means only the rotation matrix is filled.
		float[] tR = null;
		SensorManager.getRotationMatrix(mr, tR, accValues, magValues);
		// Android's getOrientation writes azimuth, pitch and roll in radians into the reused
		// values array.
		SensorManager.getOrientation(mr, values);
		Iterator<WeakReference<IRotationChange>> it = changeList.iterator();
		while (it.hasNext()) {
			WeakReference<IRotationChange> wr = it.next();
			IRotationChange r = wr.get();
			if (r != null) {
				r.onDeviceRoationChange(values);
			} else {
				it.remove();
			}
		}
		if (changeList.isEmpty()) {
			sensorManager.unregisterListener(this);
			// Clears the shared instance only if it is still this one, so a newer instance made by
			// register() is left alone.
			if (tool == this) {
				tool = null;
			}
		}
	}

	public static interface IRotationChange {
		public void onDeviceRoationChange(float[] degs);
	}

}
