package com.brivofen.zombie.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivofen.zombie.R;
import com.brivofen.zombie.expander.AboutLayer;
import com.brivofen.zombie.expander.BlankLayer;
import com.brivofen.zombie.expander.BuildMenuLayer;
import com.brivofen.zombie.expander.ChallengeLayer;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.expander.Layer;
import com.brivofen.zombie.expander.MapLayer;
import com.brivofen.zombie.expander.ShopLayer;
import com.brivofen.zombie.provider.AnswerProvider;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.GameAudioEffect;
import com.brivofen.zombie.util.GameMediaPlayer;
import com.brivofen.zombie.util.MapChipManager;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.MainGameActivity;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Surface view that runs the game loop on its own thread and owns the layer stack. Index 0 is the
 * game layer, and layers added later draw above it. Only the top layer receives touches.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	public static MySurfaceView instance;
	
	private BlankLayer bLayer;
	
	private SurfaceHolder holder;
	private Canvas canvas;
	private Thread thread;
	private boolean isSoundOpen=true;
	private volatile boolean isPaused=false;
	private int flush_time=40;
	private volatile boolean flag=true;
	private Paint paint;

	public CopyOnWriteArrayList<Layer> LayerManager;
	
	private GameLayer gameLayer;
	
	private Session session;
	
	private GameMediaPlayer gameMediaPlayer;
	
	private MapChipManager mapChipManager;
	
	private GameAudioEffect gameAudioEffect;
	
	private SharedPreferences sharedPreference;
	
	private Handler handler;
	
	//screen width ratio
	private float scale;
	
	public MySurfaceView(Context context, AttributeSet attr) {
		
		super(context);
		// Holds the most recently constructed view, so other classes can reach the current surface
		// through this field.
		instance=this;
		holder=getHolder();
		holder.addCallback(this);
		
		paint=new Paint();
		paint.setAntiAlias(true);
		setFocusable(true);
		setClickable(true);
		
		session=(Session)context.getApplicationContext();
		sharedPreference=context.getSharedPreferences("SharedPreference" ,Context.MODE_PRIVATE);
		
		
		
		//initialize the ratio between the screen and canvas width
		scale=sharedPreference.getFloat("Scale_Height", 1.0f);
		
		LayerManager=new CopyOnWriteArrayList<Layer>();
		mapChipManager=new MapChipManager(this.getContext(),sharedPreference);
		gameMediaPlayer=new GameMediaPlayer(this.getContext(),sharedPreference);
		session.setMediaPlayer(gameMediaPlayer);
		gameAudioEffect=new GameAudioEffect(this.getContext());
			
		// Other code sends messages to this handler through the session. Each one is handled on
		// the thread that built this view, and arg1 selects the action. Layer additions and
		// removals happen here, while the loop thread iterates a snapshot of the same list.
		handler=new Handler(){
			
			public void handleMessage(Message message){
				super.handleMessage(message);
				switch(message.arg1){
				
				case ConstantValues.SHOP_DIALOG: // add shop UI
					ShopLayer shopLayer=new ShopLayer(getContext(),sharedPreference);
					LayerManager.add(shopLayer);
				break;
				case ConstantValues.BUILD_MENU: // add build menu UI
					BuildMenuLayer buildMenuLayer=new BuildMenuLayer(getContext(),
							sharedPreference,message.arg2,GameLayer.getStreetX(),message.what);
   				 		LayerManager.add(buildMenuLayer);
   				 		break;
				case ConstantValues.MAP_DIALOG: // add map UI
					MapLayer mapLayer=new MapLayer(getContext(),sharedPreference);
					LayerManager.add(mapLayer);
					break;
				case ConstantValues.CHALLENGE: // add challenge UI
					
					Random rand=new Random();
					// nextInt(4) returns 0 to 3, so the challenge gets 3 to 6 questions.
					int questionNum=rand.nextInt(4)+3;
					ChallengeLayer challengeLayer=new ChallengeLayer(getContext(),sharedPreference,questionNum,message.arg2,message.what,1);
					LayerManager.add(challengeLayer);
					break;
				case ConstantValues.ABOUT_DIALOG: // add about UI
					AboutLayer aboutLayer=new AboutLayer(getContext(),sharedPreference);
					LayerManager.add(aboutLayer);
					break;
				
				case ConstantValues.CLOSELAYER: // close every layer above the game layer
					if(LayerManager.size()>1){
						// Starts at 1 so the game layer at index 0 is never closed.
						for(int i=1;i<LayerManager.size();i++){
							LayerManager.get(i).closeLayer();
						}
					}
					break;
					
				case ConstantValues.DISMISS_DIALOG: // close the top layer
					// The size must be at least 2 so that the game layer at index 0 is never
					// removed.
					if(LayerManager.size()>=2){
						LayerManager.remove(LayerManager.size()-1);
					}
					break;
					
				case ConstantValues.ANSWERING: // add blank layer
					bLayer=new BlankLayer();
 					LayerManager.add(bLayer);
 					break;
					
				case ConstantValues.ANSWERED: // remove blank layer
					// This pops whatever layer is on top, which may not be the blank layer added
					// by ANSWERING.
					if(LayerManager.size()>=2){
						LayerManager.remove(LayerManager.size()-1);
					}
					break;
					
				case ConstantValues.PLAYAUDIOEFFECT: // play audio effect
					gameAudioEffect.play(message.arg2);
					break;
					
				case ConstantValues.WEIBO_SUCCESS: // weibo sent
					UtilTools.showMessage(context,context.getString(R.string.weibosdk_send_sucess));
					break;
					
				case ConstantValues.MUSIC_DOWN: // close player
					if(gameMediaPlayer.checkIsPlaying()){
						gameMediaPlayer.pause();
					}
					gameAudioEffect.closeAudioEffect();
					break;
					
				case ConstantValues.MUSIC_ON: // open player
					gameMediaPlayer.start();
					gameAudioEffect.openAudioEffect();
					break;
					
				case ConstantValues.MUSIC_BATTLE:
					gameMediaPlayer.turnToBattle();
					break;
					
				case ConstantValues.MUSIC_THEME:
					gameMediaPlayer.turnToTheme();
					break;
					
				case ConstantValues.CHALLENGE_ANSWER: // open check word
					AnswerProvider answerProvider=new AnswerProvider(context);
					answerProvider.openAnswer(3); 
					break;
				
				case ConstantValues.ADDCHIPS: // add map chip
					mapChipManager.addChip(message.arg2);
					break;
					
				case ConstantValues.START_GUIDE: // show study scene
					MainGameActivity.instance.showStudy(2010);
					break;
					
				case ConstantValues.CHALLENGE_OVER: // show game menu
					MainGameActivity.instance.showMenu();
					break;
					
				case ConstantValues.REGAINBLOOD: // show recover blood
					gameLayer.updateRegainBloodDate();
					break;
					
				case ConstantValues.STARTDAYTASK: // show zombies
					MainGameActivity.instance.setImageDayTaskVisable();
					gameLayer.showZombie();
					break;
					
				case ConstantValues.SKIPTOZOMBIE: // skip to zombie
					gameLayer.skipToZombie();
					break;
				
				case ConstantValues.CHALLENGE_VICTORY:
					MainGameActivity.instance.openWeiboTips(ConstantValues.WEIBO_SHARE_CHALLENGE_SUCCESS);
					break;
				case ConstantValues.CHALLENGE_LOSE:
					
					MainGameActivity.instance.openWeiboTips(ConstantValues.WEIBO_SHARE_CHALLENGE_FAILURE);
					break;
					
				case ConstantValues.PLAYAUDIOEFFECT_TEMP: // day task one finished
					gameAudioEffect.play(message.arg2);
					MainGameActivity.instance.openWeiboTips(ConstantValues.WEIBO_SHARE_CHALLENGE_FAILURE);
					break;
					
				case ConstantValues.DAYTASKANSWER: // day task two finished
					MainGameActivity.instance.setImageDayTaskGone();
					ChallengeLayer challengeLayer_day2=new ChallengeLayer(getContext(),sharedPreference,1,message.arg2,message.what,2);
					LayerManager.add(challengeLayer_day2);	
					
					break;
					
					
				case ConstantValues.WAITINGREBIRTH: // ask whether to revive and keep fighting
					int skill=4;
					MainGameActivity.instance.openDialog("\u662f\u5426\u590d\u6d3b\u7ee7\u7eed\u6218\u6597\uff1f",skill,true);
					
					break;
				case ConstantValues.GUIDE: // guide
					switch(message.what){
						case 1:
							gameLayer.highlight1();
							System.out.println("High light 1===========================================");
							break;
						case 2: 
							gameLayer.highlight2();
							break;
						case 3:
							//End the guide
							gameLayer.guideOver();
							System.out.println("Message guide over !!!!===========================================");
							break;
						case 4: 
							//Add the dayTask
							gameLayer.daytaskAnswer();
							break;
					}
					
					break;
					
				case ConstantValues.LACK_OF_MONEY:
					gameLayer.lackOfMoney();
					break;
				case ConstantValues.LACK_OF_BLOOD:
					gameLayer.lackOfBlood();
					break;
				case ConstantValues.UPDATEGENDER:
					gameLayer.setGender(message.arg2);
					break;
				}
			
			}
		};
		session.setHandler(handler);
		// The list is still empty here, so the game layer lands at index 0, below every layer the
		// handler adds later.
		gameLayer=new GameLayer(context,sharedPreference);
		LayerManager.add(gameLayer);
	

	}
	
	public void run(){
		
		
		while(flag){
			// Each frame aims for a 40 ms period, about 25 frames per second. A 30 ms
			// logic-and-draw pass sleeps 10 ms; a pass of 40 ms or more does not sleep. While
			// paused, no pass runs.
			long start=System.currentTimeMillis();			
			if(!isPaused){
				logic();
				draw();
			}
			long end=System.currentTimeMillis();			
			try{
				if(end-start<flush_time){
					Thread.sleep(flush_time-(end-start));
				}
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
		}

	
		
	}
	
	
	private void draw(){
		try{
			// lockCanvas returns null while the surface is unavailable, and that frame is then
			// skipped.
			canvas=holder.lockCanvas();
			if(canvas!=null){
				canvas.drawColor(Color.WHITE);
				canvas.save();
				
				//For resize the screen width
				canvas.scale(scale, scale,0,0);
				
				for(Layer layer:LayerManager){
					layer.draw(canvas,paint);
				}
				
				// Restoring drops the scale, so the next frame's scale is not applied on top of
				// it.
				canvas.restore();
				
			}
		}catch (Exception e) {
		}finally{
			// A canvas is posted only when one was locked, including when a layer throws during
			// drawing.
			if(canvas!=null){
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	private void logic(){
		for(Layer layer:LayerManager){
			layer.logic();
		}
	}

	
public boolean onTouchEvent(MotionEvent event){
		
		if(LayerManager.size()!=0){
			// Only the topmost layer sees the event, so an open menu blocks touches to the game
			// layer. Returning true consumes every event.
			LayerManager.get(LayerManager.size()-1).touch(event);
		}
		return true;
	}



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
				
		// A new loop thread starts each time the surface is created; the last one ended before the
		// surface was destroyed.
		flag=true;
		thread=new Thread(this);
		thread.start();		
		isSoundOpen=sharedPreference.getBoolean("sound_open", true);
		if(isSoundOpen){
			gameMediaPlayer.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag=false;
		try{
			thread.join();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		Log.v("game", "surfaceDestroyed");
		gameMediaPlayer.pause();
		isPaused=false;
	}

	public void pause(){
		if(!isPaused){
			isPaused=true;
		}
		
	}
	
	public void resume(){
		// Re-reads the scale in case the stored value changed while the view was away.
		scale=sharedPreference.getFloat("Scale_Height", 1.0f);
		if(isPaused){
			isPaused=false;
			if(gameMediaPlayer!=null){
				gameMediaPlayer.start();
			}
		}
	}
}
