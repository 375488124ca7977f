package com.brirerix.BubbleBuster;

/**
 * Interface defining the callback mechanism for accelerometer data.
 */
public interface AccelerometerListener {
    /**
     * Accelerometer data callback.
     * 
     * Called when new accelerometer data is provided.
     * 
     * @param x x value from the accelerometer
     * @param y y value from the accelerometer
     * @param z z value from the accelerometer
     */
	public void onAccelerationChanged(float x,float y,float z);
}
