/*
 * Keeps a window of two background scenes in step with the street offset: when the moon passes
 * into a new cycle, the scene that scrolled away is recycled and the next one is created on the
 * other side. The constructor derives a moon speed and a sky length so that the full walk of 4800
 * units moves the moon exactly one sky length. logic turns each street offset into a cycle count
 * and swaps scenes when that count changes. draw renders the scenes in three layered passes. Both
 * logic and checkCloseScene read indexes 0 and 1, so the list must hold at least two scenes.
 */
package com.brivofen.zombie.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivofen.zombie.expander.Scene;
import com.brivofen.zombie.expander.SceneFive;
import com.brivofen.zombie.expander.SceneFour;
import com.brivofen.zombie.expander.SceneOne;
import com.brivofen.zombie.expander.SceneSix;
import com.brivofen.zombie.expander.SceneThree;
import com.brivofen.zombie.expander.SceneTwo;

import java.util.ArrayList;

public class SceneManager {
	private int full_length;
	private int tag=0;
	private float VirtualScreenW ;
	private ArrayList<Scene> sceneList;
	//初始化变量
	private Context context;
	private SharedPreferences sharedPreference;
	private int sky_length;
	private float moon_speed;
	private int sceen_width;
	private float scale;

	public SceneManager(Context context){
		this.context=context;
		this.sharedPreference =  this.context.getSharedPreferences(
                "SharedPreference", Context.MODE_PRIVATE);
		
		//初始化屏幕宽度
		sceen_width = sharedPreference.getInt("Screen_Width", 480);	
		//初始化屏幕缩放比例
		scale=sharedPreference.getFloat("Scale_Height", 1.0f);
		//虚拟屏幕宽度
		VirtualScreenW = sceen_width/scale;
		//初始化主角全程行走距离
		full_length = 2400*2;
		//设置月亮移动速度， 使月亮在主角完成一局游戏后正好完成一轮运动
		moon_speed = (VirtualScreenW+480)/full_length;
		// Example: a screen width of 480 with scale 1.0 gives a virtual width of 480, a sky_length
		// of 960 and a moon_speed of 960/4800 = 0.2.
		sky_length = (int)(VirtualScreenW+480);	
		

		sceneList=new ArrayList<Scene>();
		SceneOne sceneOne=new SceneOne(context,sharedPreference,1);
		
		sceneList.add(sceneOne);
		
		SceneTwo sceneTwo=new SceneTwo(context,sharedPreference,2);
		
		sceneList.add(sceneTwo);
	}
	
	
	public ArrayList<Scene> getScene(){
		return sceneList;
	}
	
	public void addSceneAtRight(int id){
		// Ids cycle through six scene types, so id 7 maps to 1 and id 8 maps to 2. An id of 0
		// gives idx 0 and falls to default, so nothing is added.
		int idx = (id-1)%6+1;
		switch(idx){
		case 1: 
			
			SceneOne sceneOne=new SceneOne(context,sharedPreference,id);
			sceneList.add(sceneOne);
			break;
		case 2:
			
			SceneTwo sceneTwo=new SceneTwo(context,sharedPreference,id);
			sceneList.add(sceneTwo);
			break;
		case 3:
			
			SceneThree sceneThree=new SceneThree(context,sharedPreference,id);
			sceneList.add(sceneThree);				
			break;
		case 4:
			
			SceneFour sceneFour=new SceneFour(context,sharedPreference,id);
			sceneList.add(sceneFour);				
			break;
		case 5:				
			
			SceneFive sceneFive=new SceneFive(context,sharedPreference,id);
			sceneList.add(sceneFive);				
			break;
		case 6:				
			
			SceneSix sceneSix=new SceneSix(context,sharedPreference,id);
			sceneList.add(sceneSix);				
			break;
		default:
			break;
		}
	}
	
	public void addSceneAtLeft(int id){
		// Uses the same id mapping as addSceneAtRight, but inserts the new scene at index 0.
		int idx = (id-1)%6+1;
		switch(idx){
		case 1: 
			SceneOne sceneOne=new SceneOne(context,sharedPreference,id);
			sceneList.add(0,sceneOne);
			break;
		case 2:
			SceneTwo sceneTwo=new SceneTwo(context,sharedPreference,id);
			sceneList.add(0,sceneTwo);
			break;
		case 3:
			SceneThree sceneThree=new SceneThree(context,sharedPreference,id);
			sceneList.add(0,sceneThree);				
			break;
		case 4:
			SceneFour sceneFour=new SceneFour(context,sharedPreference,id);
			sceneList.add(0,sceneFour);				
			break;
		case 5:				
			SceneFive sceneFive=new SceneFive(context,sharedPreference,id);
			sceneList.add(0,sceneFive);				
			break;
		case 6:				
			SceneSix sceneSix=new SceneSix(context,sharedPreference,id);
			sceneList.add(0,sceneSix);				
			break;
		default:
			break;
		}
	}
	//tag表示月亮相对第一帧的运行圈数,一圈表示从刷新到下次刷新的一次循环
	public void logic(int streetX){
		//月亮相对第一帧的运行距离:移动距离 * 移动速度
		int sky_x = (int) (-streetX * moon_speed);
		//计算月亮的运行圈数
		int temp = sky_x/sky_length;
		//计算场景的对应标号：
		if(temp>tag){
			// Moving forward one cycle: with the numbers above, streetX -5000 gives sky_x 1000 and
			// temp 1. Scene 1 is recycled and scene 3 is added, so the ids stay tag+1 and tag+2.
			tag = temp;
			sceneList.get(0).recycleResources();
			sceneList.remove(0);
			addSceneAtRight(tag+2);
		}
		if(temp<tag){
			// Moving back one cycle: the scene at index 1 is dropped and scene tag+1 is put in
			// front, which restores ids tag+1 and tag+2.
			tag = temp;
			sceneList.get(1).recycleResources();
			sceneList.remove(1);
			addSceneAtLeft(tag+1);
		}
		
		//检测是否有未显示的场景需要替换
		checkCloseScene();
		
		for(int i=0;i<sceneList.size();i++){
			sceneList.get(i).logic(streetX);
		}
	}
	public void draw(Canvas canvas, Paint paint ){
		// Separate passes draw every sky before any far scene, and every far scene before any near
		// one, so a neighbouring scene's sky never covers a near scene.
		for(int i=0;i<sceneList.size();i++){
			sceneList.get(i).drawSky(canvas,paint);
		}
		for(int i=0;i<sceneList.size();i++){
			sceneList.get(i).drawFarScene(canvas,paint);
		}
		for(int i=0;i<sceneList.size();i++){
			sceneList.get(i).drawNearScene(canvas,paint);
		}
	}
	
	public void checkCloseScene(){
		//如果两个Scene的ID之间相差2说明之前的一个屏幕就没有显示
		if(sceneList.get(1).id-sceneList.get(0).id > 1){
			// When temp jumps by two, logic leaves ids such as 2 and 4. Here scene 2 is dropped,
			// scene 3 is added at the left, and tag becomes 2 to match.
			tag = sceneList.get(1).id-2;
			sceneList.get(0).recycleResources();
			sceneList.remove(0);
			addSceneAtLeft(sceneList.get(0).id-1);
		}
		
	}
}
