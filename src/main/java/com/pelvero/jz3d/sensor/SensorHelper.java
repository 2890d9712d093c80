/*
 * Owns the accelerometer subscription for the game activity. init looks up the sensor once, resume
 * registers this listener at game rate, pause unregisters it, and onSensorChanged copies each
 * reading into a three-value buffer. One shared instance is created lazily by getInstance.
 */
package com.pelvero.jz3d.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the accelerometer running while the game is in front: registered on resume, released on
 * pause. The latest reading is kept.
 */
public class SensorHelper implements SensorEventListener {

    private static SensorHelper sInstance;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private final float[] mValues = new float[3];

    public static SensorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SensorHelper();
        }
        return sInstance;
    }

    private SensorHelper() {
    }

    public void init(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no accelerometer; resume then registers nothing,
        // and resume or pause before init also do nothing.
        mAccelerometer = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void resume() {
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copies only the first three values, which for an accelerometer are the x, y and z axes;
        // the buffer is reused, so it always holds the latest event.
        System.arraycopy(event.values, 0, mValues, 0, mValues.length);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
