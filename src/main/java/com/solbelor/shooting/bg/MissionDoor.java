/*
 * Draws and animates a two-leaf door overlay whose panel shows start, pause, win or lose controls,
 * with all state held in static fields. initDoor builds every scaled bitmap once and sets the
 * doors closed. openDoor and closeDoor only raise request flags. Each drawDoor call then moves the
 * leaves one step, picks panel and button images from state and the pressed flags, and moves
 * btn01Rect and btn02Rect so touch checks follow the sliding doors. releaseImage recycles the
 * images and nulls _leftDoor, so the next initDoor builds them again.
 */
package com.solbelor.shooting.bg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbelor.shooting.R;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;

@SuppressWarnings("unused")
public class MissionDoor {
	/**
	 * Each state is a distinct single bit, but drawDoor compares state for exact equality, so a
	 * combined value falls to the default case and keeps the previous panel and buttons.
	 */
	public static final int STATE_START = 1;
	public static final int STATE_PAUSE = 1 << 4;// 16
	public static final int STATE_WIN = 1 << 8;// 256
	public static final int STATE_LOSE = 1 << 12;// 4096

	public static int state = STATE_START;
	
	/**
	 * Top and bottom are fixed in initDoor; left and right are reset on every drawn frame from the
	 * right leaf's current x.
	 */
	public static Rect btn01Rect = new Rect();
	public static Rect btn02Rect = new Rect();
	//Bitmaps
	private static Bitmap _leftDoor;
	private static Bitmap _rightDoor;
	private static Bitmap _ldTemp;
	private static Bitmap _rdTemp;
	private static Bitmap[] _cPanelPicStart = new Bitmap[3];
	private static Bitmap _cPanelPicPause;
	private static Bitmap _cPanelPicWin;
	private static Bitmap _cPanelPicLose;

	private static Bitmap _cPanelPic;
	private static Bitmap _btn01;
	private static Bitmap _btn02;
	
	private static Bitmap _btnGo;
	private static Bitmap _btnReplay;
	private static Bitmap _btnResume;
	private static Bitmap _btnBack;	
	private static Bitmap _btnGoPress;
	private static Bitmap _btnRepalyPress;
	private static Bitmap _btnResumePress;
	private static Bitmap _btnBackPress;
	
	private static Bitmap _winTemp;
	private static Bitmap _loseTemp;
	private static Bitmap _pauseTemp;
	
	
	private static int _rightOpenX;
	private static int _rightCloseX;
	private static int _leftCloseX;
	private static int _leftOpenX;
	private static int _cPanelX;
	private static int _cPanelY;

	private static int _leftDoorX;
	private static int _rightDoorX;
	
	private static int _btn1X;
	private static int _btn1Y;
	private static int _btn2X;
	private static int _btn2Y;

	private static int _areaWidth;
	private static int _btnWidth;
	/**
	 * Ratio of the start panel to its source image, used to map score coordinates given in source
	 * pixels onto the scaled panel.
	 */
	private static float _ldPerX;
	private static float _ldPerY;
	/**
	 * Scale of the composed right leaf against its 227x480 source; every button uses the same
	 * factors, so buttons keep their size relative to that leaf.
	 */
	private static float _rdPerX;
	private static float _rdPerY;

	//Condition Flags
	private static boolean _openDoor;
	private static boolean _closeDoor;
	private static boolean _isLeftOpen;
	private static boolean _isRightOpen;
	public static boolean _isOpen;
	public static boolean available;

	//Score stuff
	private static Paint textPaint = new Paint(FontUtil.textPaint);
	private static int _scoreX;
	private static int _scoreY;

	private static boolean showScore;

	public static boolean isBtn01Pressed;
	public static boolean isBtn02Pressed;


	/**
	 * Runs its body only while _leftDoor is null, so later calls with another screen size change
	 * nothing until releaseImage. The left leaf is two images composed side by side and then
	 * scaled to 0.817 of the screen width and the full height.
	 */
	public static void initDoor(Resources res, int width, int height) {
		if (_leftDoor == null) {
			textPaint.setTextSize(30);
			_ldTemp = Bitmap.createBitmap(681, 480, Bitmap.Config.ARGB_8888);
			Canvas leftDoorCanvas = new Canvas(_ldTemp);
			Bitmap b = BitmapFactory.decodeResource(res, R.drawable.dis_l2);
			leftDoorCanvas.drawBitmap(b, 0, 0, null);
			ShootingUtil.recycle(b);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_l);
			leftDoorCanvas.drawBitmap(b, 634, 0, null);
			ShootingUtil.recycle(b);
			_leftDoor = Bitmap.createScaledBitmap(_ldTemp, (int)(0.817*width), height, true);
			ShootingUtil.recycle(_ldTemp);
			
			_rdTemp = Bitmap.createBitmap(227, 480, Bitmap.Config.ARGB_8888);
			Canvas rightDoorCanvas = new Canvas(_rdTemp);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_r2);
			rightDoorCanvas.drawBitmap(b, 0, 0, null);
			ShootingUtil.recycle(b);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_r);
			rightDoorCanvas.drawBitmap(b, 40, 0, null);
			ShootingUtil.recycle(b);
			// With a width of 800 and a height of 480: 0.248f*800/227 is about 0.874 and _rdPerY
			// is 1, so the right leaf becomes (int)198.4 = 198 by 480.
			_rdPerX = (0.248f * width / _rdTemp.getWidth());
			_rdPerY = (height * 1f / _rdTemp.getHeight());
			_rightDoor = Bitmap.createScaledBitmap(_rdTemp,
					(int) (_rdPerX * _rdTemp.getWidth()),
					(int) (_rdPerY * _rdTemp.getHeight()), true);
			ShootingUtil.recycle(_rdTemp);
			int leftDoorW = _leftDoor.getWidth();
			int leftDoorH =  _leftDoor.getHeight();
			// Open positions put each leaf just off screen and closed positions put it at its
			// screen edge. At width 800 the left leaf is 653 wide, so it moves between 0 and -653
			// and the right leaf between 602 and 800. The closed leaves overlap by 51 px.
			_leftOpenX = -leftDoorW;
			_rightOpenX = width;
			_leftCloseX = 0;
			_rightCloseX = width - _rightDoor.getWidth();
			_leftDoorX = _leftCloseX;
			_rightDoorX = _rightCloseX;
			_isOpen = false;
			_isLeftOpen = false;
			_isRightOpen = false;
			_openDoor = false;
			_closeDoor = false;
			// The panel is 78.5% by 79.4% of the left leaf: 653x480 gives 512x381.
			int w = (int)(0.785*leftDoorW);
			int h = (int)(0.794*leftDoorH);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_1);
			_cPanelPicStart[0] = Bitmap.createScaledBitmap(b, w, h, true);
			_ldPerX = (float) w / b.getWidth();
			_ldPerY = (float) h / b.getHeight();
			ShootingUtil.recycle(b);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_2);
			_cPanelPicStart[1] = Bitmap.createScaledBitmap(b, w, h, true);
			ShootingUtil.recycle(b);
			b = BitmapFactory.decodeResource(res, R.drawable.dis_3);
			_cPanelPicStart[2] = Bitmap.createScaledBitmap(b, w, h, true);
			ShootingUtil.recycle(b);			
			
			b = BitmapFactory.decodeResource(res, R.drawable.play);
			_btnGo = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.play_2);
			_btnGoPress = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);		
			
			b = BitmapFactory.decodeResource(res, R.drawable.back);
			_btnBack = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()),(int)(_rdPerY * b.getHeight()) , true);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.back_1);
			_btnBackPress = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()),(int)(_rdPerY * b.getHeight()) , true);
			ShootingUtil.recycle(b);
			
			// All three panels share one background drawn onto same-size canvases; each then gets
			// its own word image and is scaled to the start panel size w by h.
			_winTemp = Bitmap.createBitmap(479, 361, Bitmap.Config.ARGB_8888);
			Canvas winCanvas = new Canvas(_winTemp);
			
			_loseTemp = Bitmap.createBitmap(479, 361, Bitmap.Config.ARGB_8888);
			Canvas loseCanvas = new Canvas(_loseTemp);
			
			_pauseTemp = Bitmap.createBitmap(479, 361, Bitmap.Config.ARGB_8888);
			Canvas pauseCanvas = new Canvas(_pauseTemp);
			
			b = BitmapFactory.decodeResource(res, R.drawable.cpanel_win);
			winCanvas.drawBitmap(b, 0, 0, null);
			loseCanvas.drawBitmap(b, 0, 0, null);
			pauseCanvas.drawBitmap(b, 0, 0, null);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.winword);
			winCanvas.drawBitmap(b, 105, 64, null);
			ShootingUtil.recycle(b);
			
			_cPanelPicWin = Bitmap.createScaledBitmap(_winTemp, w, h, true);
			ShootingUtil.recycle(b);
			ShootingUtil.recycle(_winTemp);
			
			b = BitmapFactory.decodeResource(res, R.drawable.replay);
			_btnReplay = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.replay_l);
			_btnRepalyPress = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.loseword);
			loseCanvas.drawBitmap(b, 105, 54, null);
			ShootingUtil.recycle(b);
			
			_cPanelPicLose = Bitmap.createScaledBitmap(_loseTemp, w, h, true);
			ShootingUtil.recycle(b);
			ShootingUtil.recycle(_loseTemp);
			
			b = BitmapFactory.decodeResource(res, R.drawable.pauseword);
			pauseCanvas.drawBitmap(b, 105, 54, null);
			
			_cPanelPicPause = Bitmap.createScaledBitmap(_pauseTemp, w, h, true);
			ShootingUtil.recycle(b);
			ShootingUtil.recycle(_pauseTemp);
			
			b = BitmapFactory.decodeResource(res, R.drawable.resume);
			_btnResume = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);
			
			b = BitmapFactory.decodeResource(res, R.drawable.resume_1);
			_btnResumePress = Bitmap.createScaledBitmap(b, (int)(_rdPerX * b.getWidth()), (int)(_rdPerY * b.getHeight()),true);
			ShootingUtil.recycle(b);
			
			// Score position inside the panel, in source pixels scaled by _ldPerX and _ldPerY;
			// drawDoor adds the panel's origin.
			_scoreX = (int) (325 * _ldPerX);
			_scoreY = (int) (276 * _ldPerY);

			// Button offsets relative to the right leaf's x, scaled from source pixels like the
			// buttons themselves.
			_btn1X = (int) (61 * _rdPerX);
			_btn1Y = (int) (241 * _rdPerY);
			_btn2X = (int) (75 * _rdPerX);
			_btn2Y = (int) (76 * _rdPerY);

			// Both hit rects take their width and height from the resume image, whichever button
			// is drawn.
			_btnWidth = _btnResume.getWidth();
			// With a left leaf of 653x480: (int)60.7+4 = 64 px from the leaf's x to the panel, and
			// (int)52.8+4 = 56 px from the top.
			_areaWidth = (int)(0.093*leftDoorW) + 4;
			_cPanelY = (int)(0.11*leftDoorH) + 4;
			
			
			btn01Rect.top = _btn1Y;
			btn01Rect.bottom = btn01Rect.top + _btnResume.getHeight();
			btn02Rect.top = _btn2Y;
			btn02Rect.bottom = btn02Rect.top + _btnResume.getHeight();

			available = false;
			
			isBtn01Pressed = false;
			isBtn02Pressed = false;	
		}
	}

	/**
	 * Jumps straight to the open position with no animation, and leaves the _openDoor and
	 * _closeDoor requests as they are.
	 */
	public static void setDoorOpen() {
		_isOpen = true;
		_leftDoorX = _leftOpenX;
		_rightDoorX = _rightOpenX;
		_isLeftOpen = true;
		_isRightOpen = true;
	}

	public static void setDoorClose() {
		_isOpen = false;
		_leftDoorX = _leftCloseX;
		_rightDoorX = _rightCloseX;
		_isLeftOpen = false;
		_isRightOpen = false;
	}

	/**
	 * Only raises a request; drawDoor carries out the movement over later frames and clears the
	 * flag when both leaves are open.
	 */
	public static void openDoor() {
		_openDoor = true;
	}

	public static void closeDoor() {
		_closeDoor = true;
	}

	/**
	 * One animation step per call. A leaf stops moving once one more step would reach its target,
	 * so it ends one pixel short. Opening at width 800: the left leaf takes 32 steps of 20, 2 of
	 * 5, 2 of 1 and then is marked open at -652, 37 calls in all. The right leaf takes 39 steps of
	 * 5 and 2 of 1, reaching 799 and marked open on call 42, so the door counts as open only then.
	 */
	public static void drawDoor(Canvas c, int level) {		
		if (!_isOpen) {
			if (_openDoor) {
				if (!_isLeftOpen) {
					if(_leftDoorX - 20 > _leftOpenX){
						_leftDoorX -= 20;
					}else if (_leftDoorX - 5 > _leftOpenX) {
						_leftDoorX -= 5;
					} else if (_leftDoorX - 1 > _leftOpenX) {
						_leftDoorX -= 1;
					} else {
						_isLeftOpen = true;
					}
				}
				if (!_isRightOpen) {
					if(_rightDoorX + 5 < _rightOpenX){
						_rightDoorX += 5;
					} else if (_rightDoorX + 1 < _rightOpenX) {
						_rightDoorX += 1;
					} else {
						_isRightOpen = true;
					}
				}

				if (_isLeftOpen && _isRightOpen) {
					_isOpen = true;
					_openDoor = false;
				}

			}
		} else {
			// Closing acts only once the door is fully open and mirrors the opening steps,
			// finishing when both leaves report closed.
			if (_closeDoor) {
				if (_isLeftOpen) {
					if(_leftDoorX + 20 < _leftCloseX){
						_leftDoorX += 20;
					}else if (_leftDoorX + 5 < _leftCloseX) {
						_leftDoorX += 5;
					} else if (_leftDoorX + 1 < _leftCloseX) {
						_leftDoorX += 1;
					} else {
						_isLeftOpen = false;
					}
				}
				if (_isRightOpen) {
					if(_rightDoorX - 5 > _rightCloseX){
						_rightDoorX -= 5;
					}else if (_rightDoorX - 1 > _rightCloseX) {
						_rightDoorX -= 1;
					} else {
						_isRightOpen = false;
					}
				}

				if (!_isLeftOpen && !_isRightOpen) {
					_isOpen = false;
					_closeDoor = false;
				}
			}

		}

		// Nothing is drawn while the door is fully open with no close request. The right leaf is
		// drawn first so the left leaf covers the overlap.
		if (!_isOpen || _closeDoor) {
			c.drawBitmap(_rightDoor, _rightDoorX, 0, null);
			c.drawBitmap(_leftDoor, _leftDoorX, 0, null);
			switch (state) {
			case STATE_START:
				showScore = false;
				// Indexes the three start panels by level, so level must be 1 to 3 here.
				_cPanelPic = _cPanelPicStart[level-1];
				if(!isBtn01Pressed){
					_btn01 = _btnGo;
				}else{
					_btn01 = _btnGoPress;					
				}
				if(!isBtn02Pressed){
					_btn02 = _btnBack;
				}else{
					_btn02 = _btnBackPress;					
				}
				break;
			case STATE_PAUSE:
				showScore = true;
				_cPanelPic = _cPanelPicPause;
				if(!isBtn01Pressed){
					_btn01 = _btnResume;
				}else{
					_btn01 = _btnResumePress;					
				}
				if(!isBtn02Pressed){
					_btn02 = _btnBack;
				}else{
					_btn02 = _btnBackPress;					
				}

				break;
			case STATE_WIN:
				showScore = true;
				_cPanelPic = _cPanelPicWin;
				if(!isBtn01Pressed){
					_btn01 = _btnReplay;
				}else{
					_btn01 = _btnRepalyPress;
				}
				if(!isBtn02Pressed){
					_btn02 = _btnBack;
				}else{
					_btn02 = _btnBackPress;					
				}
				break;
			case STATE_LOSE:
				showScore = true;
				_cPanelPic = _cPanelPicLose;
				if(!isBtn01Pressed){
					_btn01 = _btnReplay;
				}else{
					_btn01 = _btnRepalyPress;
				}
				if(!isBtn02Pressed){
					_btn02 = _btnBack;
				}else{
					_btn02 = _btnBackPress;					
				}
				break;

			default:
				break;
			}
			// The panel rides on the left leaf and the buttons on the right leaf, so both slide
			// with the doors.
			_cPanelX = _leftDoorX + _areaWidth;
			c.drawBitmap(_cPanelPic, _cPanelX, _cPanelY, null);
			if (showScore) {
				c.drawText(String.valueOf(Score.currentScore), _cPanelX
						+ _scoreX, _cPanelY + _scoreY, textPaint);
			}

			btn01Rect.left = _rightDoorX + _btn1X;
			btn01Rect.right = btn01Rect.left + _btnWidth;
			btn02Rect.left = _rightDoorX + _btn2X;
			btn02Rect.right = btn02Rect.left + _btnWidth;

			c.drawBitmap(_btn01, btn01Rect.left, btn01Rect.top, null);
			c.drawBitmap(_btn02, btn02Rect.left, btn02Rect.top, null);

			// available becomes true only when the door is not open and no opening is requested.
			// It stays false through a close until the frame where both leaves finish.
			if (_isOpen || _openDoor) { // make sure the door is closed
				available = false;
			} else {
				available = true;
			}
		}

	}

	/**
	 * Call only after drawDoor has drawn a frame, because _cPanelPic, _btn01 and _btn02 are first
	 * assigned there. The next initDoor then loads the images again.
	 */
	public static void releaseImage() {
		_leftDoor.recycle();
		_rightDoor.recycle();

		_cPanelPic.recycle();
		_btn01.recycle();
		_btn02.recycle();
		_cPanelPicPause.recycle();
		_cPanelPicWin.recycle();
		_cPanelPicLose.recycle();
		
		_btnGo.recycle();
		_btnGoPress.recycle();
		_btnResume.recycle();
		_btnResumePress.recycle();
		_btnReplay.recycle();
		_btnRepalyPress.recycle();
		_btnBack.recycle();
		_btnBackPress.recycle();
		
		for (int i = 0; i < 3; i++) {
			_cPanelPicStart[i].recycle();
		}
		// initDoor checks only _leftDoor, so nulling it alone is enough to make the next initDoor
		// reload every image.
		_leftDoor = null;
	}

}
