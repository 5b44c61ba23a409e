/*
 * Turns orientation-sensor readings into signed azimuth rotation steps for a RotationCallback.
 * Each sensor event hands azimuth, pitch and roll to calculateAngleDelta. That method ignores
 * readings whose pitch magnitude is under 45 degrees, keeps the last accepted azimuth in
 * lastAngle, and returns the shorter way round the circle to the new azimuth once it exceeds one
 * degree. Nonzero results are negated before reaching the callback. register/unregister act only
 * while enabled, while enable/disable set the flag and register or unregister directly.
 */
package com.melrevia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener {

	private SensorManager sensorManager;

	private boolean enabled = true;

	/**
	 * -10000 marks that no baseline azimuth has been taken yet.
	 */
	private float lastAngle = -10000;

	private RotationCallback callback;

	private Sensor sensor;

	public OrientationListener(Activity activity, RotationCallback callback) {

		this.callback = callback;

		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	private float calculateAngleDelta(float azimuth_angle, float pitch_angle, float roll_angle) {

		if (Math.abs(pitch_angle) < 45) return 0.0f;

		// The reading is skipped when azimuth and pitch have the same floor value.
		final int lookingDown = (Math.floor(azimuth_angle) == Math.floor(pitch_angle)) ? 0 : 1;

		if (lookingDown == 0) return 0.0f;

		// The first qualifying reading only sets the baseline and reports no movement.
		if (lastAngle == -10000) {

			lastAngle = azimuth_angle;

			return 0.0f;
		}

		// Slot 0 tags the direction (1 or 2) and slot 1 holds the size in degrees. Equal angles
		// keep it at {0,0}, which yields 0.
		float[] relDelta = { 0.0f, 0.0f };

		if (lastAngle > azimuth_angle) {

			float leftDiff = (lastAngle - azimuth_angle);

			// Example: last 350, new 10 gives leftDiff 340 and rightDiff 20. It takes tag 2 with
			// 20, so delta is -20 and the callback receives +20.
			float rightDiff = ((azimuth_angle + 360) - lastAngle);

			if (leftDiff < rightDiff) {

				relDelta = new float[] { 1.0f, leftDiff };

			} else {

				relDelta = new float[] { 2.0f, rightDiff };
			}
		}

		if (lastAngle < azimuth_angle) {

			float leftDiff = ((lastAngle + 360) - azimuth_angle);

			float rightDiff = (azimuth_angle - lastAngle);

			if (leftDiff < rightDiff) {

				relDelta = new float[] { 1.0f, leftDiff };

			} else {

				relDelta = new float[] { 2.0f, rightDiff };
			}
		}

		float delta = 0.0f;

		// Moves of one degree or less leave lastAngle unchanged, so slow drift adds up until it
		// passes one degree.
		if (relDelta[0] == 1.0f && relDelta[1] > 1.0f) {

			lastAngle = azimuth_angle;

			delta = relDelta[1];
		}

		if (relDelta[0] == 2.0f && relDelta[1] > 1.0f) {

			lastAngle = azimuth_angle;

			delta = -relDelta[1];
		}

		return delta;
	}

	private SensorEventListener sensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		public void onSensorChanged(SensorEvent event) {

			try {

				// For TYPE_ORIENTATION, values 0 to 2 are azimuth, pitch and roll in degrees. Any
				// exception is printed and the event dropped.
				float delta = calculateAngleDelta(event.values[0], event.values[1], event.values[2]);

				if (delta != 0.0f) {

					callback.onAngleChanged(-delta);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	public void unregister() {

		if (enabled) sensorManager.unregisterListener(sensorListener);
	}

	public void register() {

		// While disabled this is a no-op, so only enable() can start delivery again.
		if (enabled) sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void enable() {

		enabled = true;

		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void disable() {

		enabled = false;

		sensorManager.unregisterListener(sensorListener);
	}

	public void release() {

	}

	public interface RotationCallback {

		void onAngleChanged(float percenage);
	}
}
