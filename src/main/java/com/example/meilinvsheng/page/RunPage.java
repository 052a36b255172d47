package com.example.meilinvsheng.page;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.example.meilinvsheng.R;

/**
 * 跑步页面: shows the steps that the step counter sensor counted since the page was opened.
 */
public class RunPage extends BasePage implements SensorEventListener {
	private TextView step_counter;
	/**
	 * The counter's first reading since the page was opened, or -1 before it.
	 */
	private float first = -1;

	public RunPage(Context ctx) {
		super(ctx);
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.layout_run, null);
		step_counter = (TextView) view.findViewById(R.id.step_counter);
		return view;
	}

	@Override
	public void initData() {
		first = -1;
		SensorManager manager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		manager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The counter counts since the device booted.
		if (first < 0) {
			first = event.values[0];
		}
		step_counter.setText(String.valueOf((int) (event.values[0] - first)));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
