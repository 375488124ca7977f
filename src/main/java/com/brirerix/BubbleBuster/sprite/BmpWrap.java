/*
 * Holds an integer id and a name, plus a bitmap that starts out null.
 */
package com.brirerix.BubbleBuster.sprite;

import android.graphics.Bitmap;

public class BmpWrap {
	public int id = 0;
	public String name = null;
	public Bitmap bmp = null;

	public BmpWrap(int id, String name) {
		this.id = id;
		this.name = name;
	}

}
