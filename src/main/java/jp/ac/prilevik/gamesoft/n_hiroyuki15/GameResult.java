/*
 * Shows a stage's result panel over the scrolling map-select backdrop, then leaves it by fading
 * toward play or back to map selection. InitResult must run first: it loads the bitmaps and builds
 * the digit, star and map-block rectangles from row `_resultNum` of `sd.saveData`. After that,
 * UpdateResult and DrawResult run each frame. TouchResult only sets the exit or start flags, and
 * UpdateResult turns them into fades and a returned scene code. When a fade ends, EndGameResult
 * recycles and nulls every bitmap, so InitResult has to run again before the next draw.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class GameResult {

	SaveData sd = new SaveData();

	/**
	 * reX/reY/reunderX/reunderY are the left, top, right and bottom of the result panel's
	 * rectangle. They start as a small rectangle whose top lies below its bottom, and UpdateResult
	 * grows it outward each frame.
	 */
	int scx = 0, reX = 350, reY = 370, reunderX = 451, reunderY = 226, visible,
			bnSrcX[] = new int[BLOCK_UI_MAX], bnSrcY[] = new int[BLOCK_UI_MAX],rVisible,endVisible;
	
	int svisible[] = new int[BLOCK_UI_MAX];
	
	int bnX,score;

	/**
	 * These are the positions of up to three stars. Column 4 of the save record decides how many
	 * of them are set up and drawn.
	 */
	int starX[] = { 236, 446, 341 }, starY[] = { 172, 176, 153 };
	int eAnime[] = new int[3], goFlg[] = new int[RESULT_LINE_MAX / 2];
	int fCnt;
	int bnY = 300;
	int starNum, resultNum;
	/**
	 * Each row holds a block's x, its y and a draw flag. DrawResult adds `_mapScroll` to x before
	 * drawing.
	 */
	int mblockXY[][] = { { 43, 383, 1 }, { 182, 267, 1 }, { 75, 103, 1 },
			{ 295, 10, 1 }, { 530, 45, 1 }, { 400, 160, 1 }, { 465, 340, 1 },
			{ 667, 288, 1 }, { 840, 340, 1 }, { 850, 135, 1 },
			{ 1020, 210, 1 }, { 1125, 360, 1 }, { 1240, 210, 1 },
			{ 1125, 65, 1 }, { 1300, 15, 1 }, { 1400, 180, 1 } };

	/**
	 * The same coordinates place the exit and start buttons in `exitDst`/`startDst` and serve as
	 * the hit boxes in TouchResult.
	 */
	float exitX = 680, exitY = 30, startX = 260, startY = 30;

	Rect reSrc = new Rect(0, 0, RESULT_WIDTH, RESULT_HEIGHT),
			reDst = new Rect(reX, reY, reunderX, reunderY),
			starSrc[] = new Rect[3], starDst[] = new Rect[3],
			bnSrc[] = new Rect[BLOCK_UI_MAX], 
			bnDst[] = new Rect[BLOCK_UI_MAX], mBSrc[] = new Rect[MAP_MAX],
			exitSrc = new Rect(0, 0, EXIT_WIDTH, EXIT_HEIGHT),
			startSrc = new Rect(0, 0, START_WIDTH, START_HEIGHT);
	RectF mBDst[] = new RectF[MAP_MAX],
			exitDst = new RectF(exitX, exitY, exitX + EXIT_WIDTH, exitY
					+ EXIT_HEIGHT),
			startDst = new RectF(startX, startY, startX + START_WIDTH, startY
					+ START_HEIGHT);

	boolean resultFlg, endResult, exitResult;

	// 画像のインスタンス
	Bitmap select, mBackGround, result, effect, number, mRoad, mBlock, exit,
			start;

	// 画像の大きさ
	static final int RESULT_WIDTH = 600;
	static final int RESULT_HEIGHT = 300;
	static final int EFFECT_WIDTH = 120;
	static final int EFFECT_HEIGHT = 120;
	static final int NUMBER_WIDTH = 32;
	static final int NUMBER_HEIGHT = 48;
	/**
	 * There are eleven digits: three two-digit values (save columns 0 to 2) followed by a
	 * five-digit value (column 3).
	 */
	static final int BLOCK_UI_MAX = 11;
	static final int M_BLOCK_WIDTH = 96;
	static final int M_BLOCK_HEIGHT = 96;
	static final int EXIT_WIDTH = 96;
	static final int EXIT_HEIGHT = 96;
	static final int START_WIDTH = 300;
	static final int START_HEIGHT = 96;

	static final int RESULT_ROW_MAX = 5;
	static final int RESULT_LINE_MAX = 8;
	static final int MAP_MAX = 16;
	
	static final int S_INIT_PLAY = 2;
	static final int S_INIT_SELECT = 8;
	
	void InitResult(AssetManager _assetManager, InputStream _inputStream,int _resultNum,int _scx) {
		int i;

		// Each asset is opened, decoded and closed in turn. An IOException skips the rest of the
		// loads and is only printed, so the bitmaps not yet loaded keep their previous values.
		try {
			InputStream i_stream;
			//背景画像のインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/mapbackground01.png");
				select = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//背景画像のインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/mapselect.png");
				mBackGround = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//resultピクチャーのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/result.png");
				result = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//星エフェクトのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Effect/effect06.png");
				effect = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//numberピクチャーのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/number3.png");
				number = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//mapブロックのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/mapblock.png");
				mBlock = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//道のインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/mapselectroad.png");
				mRoad = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//エグジットのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/exit.png");
				exit = BitmapFactory.decodeStream(i_stream);
				i_stream.close();
			//スタートのインスタンスに画像ファイルをセット
				i_stream = _assetManager.open("Graphic/start.png");
				start = BitmapFactory.decodeStream(i_stream);
				// インプットストリームを閉じる
				i_stream.close();
		} catch (IOException e) {
			// 例外処理
			e.printStackTrace();
		}
		

		endResult = false;
		endVisible = 0;
		exitResult = false;
		resultNum = _resultNum;
		visible = 200;

		resultFlg = false;

		reX = 350;
		reY = 370;
		reunderX = 451;
		reunderY = 226;

		// This resets the panel to its small starting rectangle so that the zoom-in plays again on
		// each init.
		reDst.set(reX, reY, reunderX, reunderY);

		for (i = 0; i < BLOCK_UI_MAX; i++) {

			svisible[i] = 0;

			// For column 3 = 12345, digits 6 to 10 become 1, 2, 3, 4 and 5. They are placed at x
			// 350, 382, 414, 446 and 478 on row y 362, because `bnX` keeps stepping by 32 from the
			// value set at i == 6.
			if (i == 0) {
				bnX = 251;
				bnY = 300;
				bnSrcX[i] = sd.saveData[_resultNum][0] / 10;
			} else if (i == 1) {
				bnX = 283;
				bnSrcX[i] = sd.saveData[_resultNum][0] % 10;
			} else if (i == 2) {
				bnX = 412;
				bnSrcX[i] = sd.saveData[_resultNum][1] / 10;
			} else if (i == 3) {
				bnX = 444;
				bnSrcX[i] = sd.saveData[_resultNum][1] % 10;
			} else if (i == 4) {
				bnX = 578;
				bnSrcX[i] = sd.saveData[_resultNum][2] / 10;
			} else if (i == 5) {
				bnX = 609;
				bnSrcX[i] = sd.saveData[_resultNum][2] % 10;
			} else if (i == 6) {
				bnX = 350;
				bnY = 362;
				bnSrcX[i] = sd.saveData[_resultNum][3] / 10000;

			} else if (i == 7) {
				bnX += 32;
				bnSrcX[i] = (sd.saveData[_resultNum][3] % 10000) / 1000;
			} else if (i == 8) {
				bnX += 32;
				bnSrcX[i] = (sd.saveData[_resultNum][3] % 1000) / 100;
			} else if (i == 9) {
				bnX += 32;
				bnSrcX[i] = (sd.saveData[_resultNum][3] % 100) / 10;
			} else if (i == 10) {
				bnX += 32;
				bnSrcX[i] = (sd.saveData[_resultNum][3] % 10);
			}

			// Digit d is cut from the number strip at x = d*32, so for example 7 maps to 224..256.
			bnSrc[i] = new Rect(bnSrcX[i] * NUMBER_WIDTH, 0, bnSrcX[i] * NUMBER_WIDTH + NUMBER_WIDTH, NUMBER_HEIGHT);
			bnDst[i] = new Rect(bnX, bnY, bnX + NUMBER_WIDTH, bnY + NUMBER_HEIGHT);
		}
		// Every star uses the same 840..960 frame of the effect sheet.
		for (i = 0; i < sd.saveData[_resultNum][4]; i++) {
			eAnime[i] = 0;
			goFlg[i] = 0;
			starSrc[i] = new Rect(840, 0, 960, 120);
			starDst[i] = new Rect(starX[i], starY[i], starX[i] + EFFECT_WIDTH, starY[i]
					+ EFFECT_HEIGHT);
		}
		// Block i takes the i-th 96-pixel cell of the block sheet.
		for (i = 0; i < MAP_MAX; i++) {
			mBSrc[i] = new Rect(i * M_BLOCK_WIDTH, 0, i * M_BLOCK_WIDTH
					+ M_BLOCK_WIDTH, M_BLOCK_HEIGHT);
			mBDst[i] = new RectF(mblockXY[i][0], mblockXY[i][1], mblockXY[i][0]
					+ M_BLOCK_WIDTH, mblockXY[i][1] + M_BLOCK_HEIGHT);
		}
		scx = _scx;
		rVisible = 0;

	}

	/**
	 * Returns `_gScene` unchanged unless a start or exit fade finishes during this call.
	 */
	int UpdateResult(int _gScene, float _mapScroll) {
		int i;
		// The panel grows by 8 horizontally and 7 vertically per side each frame. After 32 frames
		// reX reaches 94, which is below 100, so the rectangle snaps to 100,150,700,450 and the
		// zoom stops.
		if (!resultFlg) {
			reX -= 8;
			reY -= 7;
			reunderX += 8;
			reunderY += 7;

			if (reX < 100) {
				reX = 100;
				reY = 150;
				reunderX = 700;
				reunderY = 450;
				resultFlg = true;
			}

			reDst.set(reX, reY, reunderX, reunderY);
		}

		// Once the zoom is done, the digits, stars and buttons fade in by 10 per frame and are
		// clamped at 255 after 26 frames.
		if (resultFlg) {
			rVisible += 10;
			if (rVisible > 255)
				rVisible = 255;
		}

		// The backdrop moves 2 pixels per frame and wraps at -800. DrawResult draws it twice, 800
		// apart, so the wrap is seamless.
		scx -= 2;
		if (scx <= -800)
			scx = 0;

		// A start tap darkens the screen by 20 per frame. Past 255, which takes 13 frames, it
		// switches to play and releases the bitmaps.
		if (endResult) {
			endVisible += 20;
			if (endVisible > 255) {
				endVisible = 255;
				_gScene = S_INIT_PLAY;
				EndGameResult();
			}

		}

		// An exit tap first fades the panel out by 25 per frame.
		if (exitResult) {
			rVisible -= 25;
			if (rVisible < 0)
				rVisible = 0;
		}

		// Only after the panel reaches alpha 0 does the dark overlay fade from 200 by 20. The 11th
		// step passes below 0, and that switches to map selection.
		if (exitResult && rVisible == 0) {
			visible -= 20;
			if (visible < 0) {
				visible = 0;
				_gScene = S_INIT_SELECT;
				EndGameResult();
			}
		}

		// This keeps the block rectangles following the current map scroll.
		for (i = 0; i < MAP_MAX; i++) {
			mBDst[i].set(mblockXY[i][0] + _mapScroll, mblockXY[i][1],
					mblockXY[i][0] + _mapScroll + M_BLOCK_WIDTH,
					mblockXY[i][1] + M_BLOCK_HEIGHT);
		}
		
		return _gScene;
	}

	/**
	 * `_mapFlg` 0 draws blocks 0 to 7 and 1 draws blocks 8 to 15. Any other value draws no blocks.
	 */
	void DrawResult(Canvas _targetCanvas ,float _mapScroll,int _mapFlg) {
		int i;

		Paint paint = new Paint();
		Paint rPaint = new Paint();
		Paint endPaint = new Paint();
		

		_targetCanvas.drawBitmap(mBackGround, _mapScroll, 0, null);
		_targetCanvas.drawBitmap(select, scx, 0, null);
		_targetCanvas.drawBitmap(select, scx + 800, 0, null);
		_targetCanvas.drawBitmap(mRoad, _mapScroll, 0, null);
		
		if(_mapFlg == 0){
			for(i = 0; i < MAP_MAX / 2; i++) {

				mBDst[i].set(mblockXY[i][0] + _mapScroll,
  	        			mblockXY[i][1],
  	        			mblockXY[i][0] + _mapScroll
  	        			+ M_BLOCK_WIDTH,
  	        			mblockXY[i][1] + M_BLOCK_HEIGHT);
  	    		// Flag 0 draws with the local paint, whose colour is still the default at this
  	    		// point. Any other flag draws with no paint.
  	    		if (mblockXY[i][2] == 0)
  	    			_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i],
  	    				paint);
  	    		
  	    		else
  	    			_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i],
  	    				null);

			}
		}
		
		if(_mapFlg == 1) {
			for(i = MAP_MAX / 2; i < MAP_MAX; i++) {
				mBDst[i].set(mblockXY[i][0] + _mapScroll,
  	        			mblockXY[i][1],
  	        			mblockXY[i][0] + _mapScroll
  	        			+ M_BLOCK_WIDTH,
  	        			mblockXY[i][1] + M_BLOCK_HEIGHT);
  	    		if (mblockXY[i][2] == 0)
  	    			_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i],
  	    				paint);
  	    		
  	    		else
  	    			_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i],
  	    				null);
  	    		}
		}

		// The black overlay uses `visible` as its alpha (200 after init), which dims the map
		// behind the panel until the exit fade lifts it.
		paint.setColor(Color.argb(visible, 0, 0, 0));
		_targetCanvas.drawRect(0, 0, 800, 480, paint);

		rPaint.setAlpha(rVisible);

		// The panel is drawn opaque until exit is tapped, then with `rPaint` so that it fades
		// along with the other elements.
		if (!exitResult)
			_targetCanvas.drawBitmap(result, reSrc, reDst, null);
		else if (exitResult) {
			_targetCanvas.drawBitmap(result, reSrc, reDst, rPaint);
		}

		for (i = 0; i < sd.saveData[resultNum][4]; i++)
			_targetCanvas.drawBitmap(effect, starSrc[i], starDst[i], rPaint);

		for (i = 0; i < BLOCK_UI_MAX; i++) {

			_targetCanvas.drawBitmap(number, bnSrc[i], bnDst[i], rPaint);
		}
		
			_targetCanvas.drawBitmap(exit, exitSrc, exitDst, rPaint);
			_targetCanvas.drawBitmap(start, startSrc, startDst, rPaint);
			// The start-fade overlay is drawn last so that it covers everything else.
			endPaint.setColor(Color.argb(endVisible, 0, 0, 0));
			_targetCanvas.drawRect(0, 0, 800, 480, endPaint);

	}

	/**
	 * Bounds are exclusive. Exit is hit for x in (584, 776) and y in (30, 126). Start is hit for x
	 * in (164, 560), since its left test uses EXIT_WIDTH, and y in (30, 126).
	 */
	void TouchResult(float _hitX, float _hitY) {

		if (_hitX < exitX + EXIT_WIDTH && _hitX + EXIT_WIDTH > exitX
				&& _hitY < exitY + EXIT_HEIGHT && _hitY > exitY) {

			exitResult = true;
		}
		if (_hitX < startX + START_WIDTH && _hitX + EXIT_WIDTH > startX
				&& _hitY < startY + START_HEIGHT && _hitY > startY) {

			endResult = true;
		}
	}

	/**
	 * Every bitmap is recycled and then set to null, so InitResult must reload them before
	 * DrawResult runs again.
	 */
	void EndGameResult() {
		select.recycle();
		mBackGround.recycle();
		result.recycle();
		effect.recycle();
		number.recycle();
		mRoad.recycle();
		mBlock.recycle();
		exit.recycle();
		start.recycle();
		
		select = null;
		mBackGround = null;
		result = null;
		effect = null;
		number = null;
		mRoad = null;
		mBlock = null;
		exit = null;
		start = null;
	}

}
