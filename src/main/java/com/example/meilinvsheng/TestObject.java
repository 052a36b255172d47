/*
 * Mutable holder with public fields for a Drawable image, a name and an int imgID.
 */
package com.example.meilinvsheng;

import android.graphics.drawable.Drawable;

public class TestObject {
	public Drawable image;
	public String name;
	public int imgID;
}
