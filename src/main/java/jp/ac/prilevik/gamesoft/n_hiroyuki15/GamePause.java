/*
 * Runs the pause screen as a fade around button choices. InitPause loads three images and clears
 * endPauseFlg. UpdatePause, called each frame, lightens a black overlay until TouchPause records a
 * destination scene and sets endPauseFlg; the overlay then darkens and, once fully black, the
 * chosen scene is returned. DrawPause paints the images under that overlay, and EndPause frees
 * them.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class GamePause {

	
	// 状態の定数宣言
	static final int S_INIT_PLAY = 2;
	static final int S_PLAY = 3;
	static final int S_INIT_SELECT = 8;
	static final int S_SELECT = 9;
	static final int S_PAUSE = 13;
	
	/**
	 * visible is the overlay alpha shared by UpdatePause and DrawPause: 255 is fully black and 0
	 * fully clear. It starts at 255 and InitPause does not reset it.
	 */
	int visible = 255;
	
	int setScene = 0;
	boolean vFlg = false;
	boolean drawFlg = false;
	boolean reFlg = false;
	boolean endPauseFlg = false;
	
	Paint paint = new Paint();
	
	Bitmap pause = null;
	Bitmap backGroud = null;
	Bitmap stop = null;
	
	public GamePause() {
	}
	
	//-------------------------------------------------------------------
	// ポーズを実装する
	//-------------------------------------------------------------------	
	int InitPause(int _gScene,InputStream _is,AssetManager _am){
		try {
			_is = _am.open("Graphic/pause.png");
			pause = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/stop.png");
			stop = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/background02.png");
			backGroud = BitmapFactory.decodeStream(_is);
			_is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		endPauseFlg = false;
		return S_PAUSE;
	}
	
	int UpdatePause(int _gScene){
		// Falling 20 per frame from 255 reaches 0 on the 13th frame; rising from 0 passes 255 on
		// the 13th frame, and only then is the scene switched.
		if (endPauseFlg == false) {
			visible -= 20;
			if (visible < 0) {
				visible = 0;
			}
		} else if (endPauseFlg == true) {
			visible += 20;
			if (visible > 255) {
				visible = 255;
				if (setScene == S_PLAY) {
					_gScene = S_PLAY;
				} else if (setScene == S_INIT_PLAY) {
					_gScene = S_INIT_PLAY;
				
				} else if (setScene ==  S_INIT_SELECT){
					_gScene = S_INIT_SELECT;
				}
			}
		}
		// Until the fade-out completes, the scene passed in is returned unchanged, so the caller
		// stays in the pause state.
		return _gScene;
	}
	
	void DrawPause(Canvas _canvas,Rect _srcStop,Rect _dstStop){
		_canvas.drawBitmap(backGroud, 0, 0, null);
		_canvas.drawBitmap(stop, _srcStop, _dstStop, null);
		_canvas.drawBitmap(pause, 0, 0, null);
		paint.setColor(Color.argb(visible, 0, 0, 0));
		_canvas.drawRect(0, 0, 800, 480, paint);
	}
	
	int TouchPause(float _hitX,float _hitY){
		//-------------------------------------------------------
		// ポーズ中のボタンが押されたときの処理
		//-------------------------------------------------------
		if (_hitX < 512 && _hitX > 291 && _hitY < 260 && _hitY > 165) {
			setScene = S_INIT_PLAY;
			endPauseFlg = true;
		}

		if (_hitX < 600 && _hitX > 191 && _hitY < 380 && _hitY > 290) {
			setScene = S_INIT_SELECT;
			endPauseFlg = true;
		}
		return 2;	// ゲーム開始の音を鳴らす
	}
	
	/**
	 * Call only after InitPause, since the bitmaps are recycled and set to null.
	 */
	void EndPause(){
		//----------------------------------------------------------------
		// ポーズ終了処理用
		//----------------------------------------------------------------
		pause.recycle();
		backGroud.recycle();
		stop.recycle();
		
		pause = null;
		backGroud = null;
		stop = null;
	}
	
}
