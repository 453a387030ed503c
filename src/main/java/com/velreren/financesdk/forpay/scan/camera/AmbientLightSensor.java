/*
 * Switches the camera torch from ambient light readings. enable stores the CameraManager and, when
 * the front light preference is AUTO and a light sensor exists, registers for light events.
 * onSensorChanged then drives setTorch. disable unregisters and drops the manager, so any later
 * events do nothing.
 */
package com.velreren.financesdk.forpay.scan.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class AmbientLightSensor implements SensorEventListener {

    private final Context context;
    private Sensor lightSensor;
    private CameraManager listener;

    public AmbientLightSensor(Context context) {
        this.context = context;
    }

    public void enable(CameraManager cameraManager) {
        listener = cameraManager;


        FrontLightMode mode = FrontLightMode.readPref();
        if (mode == FrontLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }


    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float ambientLightLux = sensorEvent.values[0];

        if (listener != null) {
            // The two thresholds give hysteresis: at or below 45 lux the torch turns on, and at or
            // above 450 lux it turns off. A reading such as 100 lux changes nothing, so the torch
            // does not flicker around a single cutoff.
            if (ambientLightLux <= 45.0f) {
                listener.setTorch(true);
            } else if (ambientLightLux >= 450.0f) {
                listener.setTorch(false);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // do nothing
    }

    public void disable() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            listener = null;
            lightSensor = null;
        }
    }
}
