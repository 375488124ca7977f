/*
 * Splits a byte buffer into lines, builds one AutoLevel per line, and tracks which level is being
 * played and the highest one reached. The current index is a static field, so every instance
 * shares it, and a new manager overwrites it with startingLevel. Moving between levels keeps the
 * maximum up to date. goToNextLevel also commits the in-memory score and both indexes to shared
 * preferences.
 */
package com.brirerix.BubbleBuster.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brirerix.BubbleBuster.helper.Constants;

import java.util.Vector;

//所有关卡的管理器
public class AutoLevelManager {
	//所有关卡的链表
	private Vector<AutoLevel> levelList = null;
	
	private int mMaxLevel;
	
	//创建关卡字符串的管理器
	public AutoLevelManager(byte[] levels, int startingLevel, int maxLevel)
	{	//生成levels字符串
		String allLevels = new String(levels);
		
		//设置起始关卡
		currentLevel = startingLevel;
		
		mMaxLevel = maxLevel;
		
		levelList = new Vector<AutoLevel>();
		
		//按照行分解，每行一个关卡
		String[] lines = allLevels.split("\n");
		for(int i = 0; i < lines.length; i++)
		{
			// trim drops spaces and a trailing carriage return, so lines ending in \r\n parse the
			// same as lines ending in \n.
			levelList.add(new AutoLevel(lines[i].trim().getBytes()));
		}
	}
	
	public void saveState(Bundle map)
	{
		// Raises the maximum to the current level first, so the saved pair never has current above
		// max.
		if(mMaxLevel < currentLevel)
		{
			mMaxLevel = currentLevel;
		}
		
		map.putInt("LevelManager-auto-currentLevel", currentLevel);
		
		map.putInt("LevelManager-auto-maxLevel", mMaxLevel);
	}
	
	
	public void restoreState(Bundle map)
	{
		currentLevel = map.getInt("LevelManager-auto-currentLevel");
		
		mMaxLevel = map.getInt("LevelManager-auto-maxLevel");
		
		if(mMaxLevel < currentLevel)
		{
			mMaxLevel = currentLevel;
		}
	}
	
	//获得当前的级别
	public static int currentLevel = 0;
	
	public byte[][] getCurrentLevel()
	{
		if(currentLevel < levelList.size())
		{
			return levelList.elementAt(currentLevel).getOriginLevel();
		}
		else
		{
			return null;
		}
	}
	
	public void setCurrentLevel(int index)
	{
		currentLevel = index;
	}
	
	public void goToNextLevel(Context mContext)
	{
		goToLevel(currentLevel + 1);
		
		AutoScore.submit(mContext);
		
		SharedPreferences.Editor editor = Constants.prefs.edit();
		
		editor.putInt("level-auto", currentLevel);
		
		editor.putInt("level-auto-max", getMaxLevel());
		
		editor.commit();
	}

	//走到特定的关卡
	public void goToLevel(int index)
	{
		// An index outside the list resets to the first level; with 10 levels, goToLevel(10) gives
		// 0 while the maximum keeps its old value.
		if(index >= 0 && index < levelList.size())
		{
			currentLevel = index;
			
		}else
		{
			
			currentLevel = 0;
		}
		
		mMaxLevel = (mMaxLevel > currentLevel) ? mMaxLevel : currentLevel;
	}
	
	public void goToFirstLevel()
	{
		currentLevel = 0;
	}
	
	//获得当前级别
	public int getLevelIndex()
	{
		return currentLevel;
	}
	
	public int getCurrentLevelHeight()
	{
		// Past the last level, height falls back to 12 and speed to 0.04f, just as getCurrentLevel
		// returns null there.
		return (currentLevel < levelList.size()) ? levelList.elementAt(currentLevel).getHeight() : 12;
	}
	
	public float getCurrentSpeed()
	{
		return (currentLevel < levelList.size()) ? levelList.elementAt(currentLevel).getSpeed() : 0.04f;
	}
	
	public int getMaxLevel()
	{
		return mMaxLevel;
	}
}
