/*
 * Keeps one process-wide accelerometer subscription in static fields and forwards each reading's
 * x, y and z to a single AccelerometerListener. startListening replaces any earlier subscription,
 * looks up the default accelerometer and registers one shared SensorEventListener at game rate.
 * stopListening unregisters it and drops the listener. running mirrors whether registration
 * succeeded, so isListening reports false on devices without the sensor.
 */
package com.brirerix.BubbleBuster;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the device's accelerometer and hands x, y and z to one AccelerometerListener.
 */
public class AccelerometerManager {
	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;

	/**
	 * One shared callback object, so stopListening unregisters exactly what startListening
	 * registered.
	 */
	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Readings that arrive while no listener is set are dropped.
			if (listener != null)
				listener.onAccelerationChanged(event.values[0], event.values[1], event.values[2]);
		}
	};

	public static boolean isListening() {
		return running;
	}

	public static boolean isSupported(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	/**
	 * Registers the listener; without an accelerometer nothing is started.
	 */
	public static void startListening(Context context, AccelerometerListener accelerometerListener) {
		// The old subscription ends before the new listener is set, so readings never reach the
		// previous listener after this point.
		if (running)
			stopListening();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			listener = accelerometerListener;
			// running takes registerListener's result, so a refused registration leaves it false.
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stopListening() {
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
		running = false;
		listener = null;
	}
}
