package com.example.meilinvsheng;

import android.app.Application;

import org.xutils.x;

/**
 * Starts xUtils, whose x.http() and x.image() the pages call.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
