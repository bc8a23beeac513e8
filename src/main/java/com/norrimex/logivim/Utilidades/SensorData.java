package com.norrimex.logivim.Utilidades;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Keeps the first proximity reading from the default proximity sensor.
 */
public class SensorData {
    private float proximityValue;
    private static final String TAG_SENSOR = "DeviceInfoCollector";
    private Sensor proximitySensor;
    private SensorManager sensorManager;


    public SensorData (Context context){
        // getDefaultSensor returns null when the device has no proximity sensor; registration then
        // fails and the value stays 0.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Android reports proximity in centimeters in the first value. One reading is
                // kept, so the sensor is released after it.
                proximityValue = event.values[0];
                Log.d(TAG_SENSOR, "proximityValue:" + proximityValue);
                sensorManager.unregisterListener(this);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Returns 0 until the first sensor event arrives.
     */
    public float getProximityValue(){
        return proximityValue;
    }
}
