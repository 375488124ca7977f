/*
 * Parses one level line into a grid. The bytes before the first space are read as a float speed,
 * and the bytes after it fill an 8-wide grid row by row, indexed [column][row].
 */
package com.brirerix.BubbleBuster.auto;

import android.util.Log;

//给定一组level，生成一个可供游戏调用的level
public class AutoLevel {
	private byte[][] level;
	
	private int mWidth = 8;
	private int mHeight = 12;
	
	private float mSpeed = 0.4f;
	
	//初始化level,从levels中生成一个level
	public AutoLevel(byte[] levelString)
	{	
		//定义一下高度
		mHeight = levelString.length / mWidth;
		
		level = new byte[mWidth][mHeight];		

		//先将所有格子置为空
		for(int i = 0; i < mHeight; i++)
		{
			for(int j = 0; j < 8; j++)
			{
				level[j][i] = -1;
			}
		}
		
		//空格之前的部分为速度
		String speedstring = "";
		int index = 0;
		for(int i = 0; i < levelString.length; i++)
		{
			if(levelString[i] == ' ')
			{
				index = i + 1;
				break;
			}
			speedstring += (char)levelString[i];
		}
		
		Log.w("AutoLevel", "string: " + speedstring);
		mSpeed = Float.valueOf(speedstring);
		
		
		for(int i = 0; i < mHeight; i++)
		{
			for(int j = 0; j < 8; j++)
			{
				//'-' 表示空格子，其他非法字符保持为空
				if((levelString[index]) == '-')
				{
					level[j][i] = -1;
				}else if(levelString[index] >= '0' && levelString[index] <= '7')
				{
					// Digits 0 to 7 become 0 to 7; '-' and any other byte keep the -1 set by the
					// first loop.
					level[j][i] = (byte) (levelString[index] - '0');
				
				}
				index++;
			}
		}
	}
	
	public byte[][] getOriginLevel()
	{
		return level;
	}
	
	public int getWidth()
	{
		return mWidth;
	}
	
	public int getHeight()
	{
		return mHeight;
	}
	
	public float getSpeed()
	{
		return mSpeed;
	}
};
