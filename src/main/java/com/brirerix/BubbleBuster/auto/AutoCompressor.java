/*
 * Tracks how far the compressor has come down and draws it. steps counts whole descents and is the
 * only value saved to and restored from a Bundle. mDefaultHeight is a separate float base height
 * for the head. moveDown() adds a step, moveDown(float) shifts the base, and paint turns both into
 * canvas positions.
 */
package com.brirerix.BubbleBuster.auto;

import android.graphics.Canvas;
import android.os.Bundle;

import com.brirerix.BubbleBuster.sprite.BmpWrap;

public class AutoCompressor {
	private BmpWrap compressorHead;
	private BmpWrap compressor;
	
	int steps;
	
	private float mDefaultHeight;
	
	public AutoCompressor(BmpWrap mCompressorHead, BmpWrap mCompressor, int defaultHeight)
	{
		compressorHead = mCompressorHead;
		compressor = mCompressor;
		
		steps = 0;
		mDefaultHeight = defaultHeight;
	}
	
	public void saveState(Bundle map)
	{
		map.putInt("compressor-steps", steps);
	}
	
	public void restoreState(Bundle map)
	{
		steps = map.getInt("compressor-steps");
	}
	
	public void moveDown()
	{
		steps++;
	}
	
	public void moveDown(float y)
	{
		mDefaultHeight += y;
	}
	
	//帮助压缩器显示在画板上
	public void paint(Canvas c, double scale, int dx, int dy)
	{
		//中部的压缩器
		for(int i = 0; i < steps; i++)
		{
			if(compressor.bmp != null)
			{
				// Each step adds one bitmap at x 235 and one at x 391, 28 units apart; at scale 1
				// and dy 0, step 2 sits at y 52.
				c.drawBitmap(compressor.bmp,(float)( 235 * scale + dx),
						(float) ((i * 28 - 4) * scale + dy), null);
				c.drawBitmap(compressor.bmp, (float) (391 * scale + dx),
						(float) ((i * 28 - 4) * scale + dy), null);
			}
		}
			
		//最前面的压缩器
		if(compressorHead.bmp != null)
		{
		// The head sits 51 units above the base plus 28 per step; with base 100 and 3 steps its y
		// is 133 at scale 1.
		c.drawBitmap(compressorHead.bmp, (float)(160 * scale + dx),
				(float)((mDefaultHeight - 51.0f + steps * 28) * scale + dy), null);
		
		}
	}
}
