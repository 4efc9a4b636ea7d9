/*
 * Base activity for a game screen: it sets up a full-screen window with no title, hands view and
 * controller setup to subclasses, and ties the game loop in _gameView to the activity lifecycle.
 * onPause pauses the loop only while the controller reports it is running, onResume starts it, and
 * onStop quits the view. quit() tears down the view, may free the shared bitmap caches on a
 * background thread, and finishes; onDestroy then ends the whole process.
 */
package com.solbelor.age.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solbelor.age.framework.controller.AbsGameController;
import com.solbelor.age.framework.resource.GlobalGameData;
import com.solbelor.age.framework.view.GameView;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.util.AgeUtil;

public abstract class AbsGameActivity extends Activity
{
	protected GameView _gameView;
	protected AbsGameController _controller;
	/**
	 * When true, quit() also runs release(); subclasses clear it through setIsNeedRelease to keep
	 * the shared frame and utility caches alive after this activity finishes.
	 */
	private boolean _isNeedRelease = true;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// if there has no data in game, go back to loading activity
		if(GlobalGameData.isNull == null){
			// GlobalGameData.isNull being null means no game data is loaded, so the subclass sends
			// the user back to its loading screen.
			backToLoading();
		}
		// Window features must be requested before any content view is set, so these two calls
		// come before concreteInit.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		
		concreteInit();
	}
    
	protected abstract void backToLoading();
	protected abstract void concreteInit();
	
	protected void onPause() {
		super.onPause();
		if(_gameView != null && _controller.isRunning()){
			_gameView.getGameRunnable().pause();
		}
	}
	
	protected void setIsNeedRelease(boolean isNeedRelease){
		_isNeedRelease = isNeedRelease;
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if(_gameView != null){
    		_gameView.quit();
    	}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		if(_gameView != null){
			_gameView.getGameRunnable().start();
		}
	}
    
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		System.gc();
		System.gc();
		// Exiting the process after destroy means no static state, such as the frame cache,
		// outlives this activity.
		System.exit(0);
	}
	
     public void quit(){
		if(_gameView != null){
			_gameView.quit();
			_gameView = null;
		}
			
		if(_isNeedRelease){
			release();
		}
			
		finish();
	}
	
	public void release(){
		// The cache release runs on a new thread, so quit() reaches finish() without waiting for
		// it; that thread also clears _controller and _gameView.
		Thread t = new Thread(){

			@Override
			public void run() {
				AgeUtil.releaseAll();
				FrameEntryFactory.releaseAll();
				_controller = null; 
				_gameView = null;
			}
		};
		t.start();
		
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_SEARCH:
			// Search is consumed with no action, and back is passed to the view and also reported
			// as handled, so the system's default back behaviour does not close the activity.
			flag = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if(_gameView != null){
				_gameView.onBackKeyDown();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}

		return flag ;
	}
	
	public GameView  getGameView(){
		return _gameView;
	}
	
}
