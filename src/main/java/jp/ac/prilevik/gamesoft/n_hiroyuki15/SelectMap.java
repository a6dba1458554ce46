/*
 * Runs the stage-select map, whose stage blocks span two 800-pixel pages. InitMapSelect loads the
 * bitmaps and lays out the blocks. Each frame, UpdateMapSelect steps the fades, the looping
 * background and the page slide, and DrawMapSelect paints the result. TouchMap picks a stage and
 * sets endSMapFlg, which makes the next updates darken the screen, release the bitmaps and return
 * S_INIT_CHECK_RESULT. InitMapSelect must run first, because the other methods use the bitmaps and
 * rectangle arrays it fills.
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

public class SelectMap {
	/**
	 * Local copies of Scene codes; the values must match Scene's.
	 */
	static final int S_INIT_PLAY = 2;
	static final int S_SELECT = 9;
	static final int S_INIT_CHECK_RESULT = 16;
	
	/**
	 * Number of stage blocks; the first eight sit at x below 800 (left page) and the last eight at
	 * 800 or more (right page).
	 */
	static final int STAGE_MAX = 16;
	static final int BOT_ICON_WIDTH = 64;
	static final int BOT_ICON_HEIGTH = BOT_ICON_WIDTH;
	/**
	 * Slide offset of the map layer, kept within -800 to 0; -800 shows the right page.
	 */
	float mapScroll = 0f;
	float mapScroll2 = 800f;
	int resultNum = 0;
	/**
	 * Background offset; it moves 2 px left per update and wraps from -800 back to 0, and the
	 * image is drawn at scx and scx+800 to fill the screen.
	 */
	int scx = 0;
	static final int M_BLOCK_WIDTH = 96;
	static final int M_BLOCK_HEIGHT = M_BLOCK_WIDTH;
	/**
	 * Alpha of the black overlay, from 0 (clear) to 255 (opaque).
	 */
	int visible = 255;
	int iconVisible = 255;
	/**
	 * A third column of 1 makes a block touchable; blocks with 0 are drawn translucent and ignored
	 * by TouchMap.
	 */
	int mblockXY[][] = {//x,y,選択可能フラグ
			{43,383,1},{182,267,1},{75,103,1},{295,10,1},
			{530,45,1},{400,160,1},{465,340,1},{667,288,1},
			{840,340,1},{850,135,1},{1020,210,1},{1125,360,1},
			{1240,210,1},{1125,65,1},{1300,15,1},{1400,180,1}};
	int botX = mblockXY[0][0] - 15; int botY = mblockXY[0][1] - 15;
	/**
	 * 0 while the left page is active, 1 for the right; changed only when a slide reaches its
	 * limit.
	 */
	int selectFlg = 0;
	boolean msetFlg = false;
	boolean endSMapFlg = false;
	/**
	 * When true, this freezes the background scroll, the page slide and stage touches.
	 */
	boolean scrollFlg = false;
	
	Bitmap select = null;
	Bitmap mBlock = null;
	Bitmap mRoad = null;
	Bitmap boticon = null;
	Bitmap mBackGround = null;

	/**
	 * Source rect i is the i-th 96-px cell of the mapblock strip, so the strip needs 16*96 = 1536
	 * px of width.
	 */
	Rect mBSrc[] = new Rect[STAGE_MAX];
	RectF mBDst[] = new RectF[STAGE_MAX];
	
	Rect botSrc = new Rect(0,0,BOT_ICON_WIDTH,BOT_ICON_HEIGTH);
	Rect botDst = new Rect(botX,botY,botX + BOT_ICON_WIDTH,botY + BOT_ICON_HEIGTH);


	/**
	 * Drag start and current x, read by UpdateMapSelect to decide which way the page slides.
	 */
	float startPosition;
	float hitX;
	
	int InitMapSelect(int _gScene,InputStream _inputStream,
			AssetManager _assetManager,
			int _sNumFlg,int _scx,boolean _exitResult){
		
		// An IOException stops the remaining loads, leaving the later bitmaps null, and is only
		// printed.
		try {
			//assetManagerのopen関数を用いてgraphicsフォルダにアクセス
			InputStream is = _assetManager.open("Graphic/mapbackground01.png");
			select = BitmapFactory.decodeStream(is);
			is.close();
			is = _assetManager.open("Graphic/mapblock.png");
			mBlock = BitmapFactory.decodeStream(is);
			is.close();
			is = _assetManager.open("Graphic/mapselectroad.png");
			mRoad = BitmapFactory.decodeStream(is);
			is.close();
			is = _assetManager.open("Graphic/boticon.png");
			boticon = BitmapFactory.decodeStream(is);
			is.close();
			
			is = _assetManager.open("Graphic/mapselect.png");
			mBackGround = BitmapFactory.decodeStream(is);
			is.close();
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Page 0 uses the raw block coordinates; page 1 shifts every block 800 px left, so the
		// right-page blocks land on screen.
		if(selectFlg == 0){
			for(int i = 0;i < STAGE_MAX;i++){
				mBSrc[i] = new Rect(i*M_BLOCK_WIDTH,0,i*M_BLOCK_WIDTH + M_BLOCK_WIDTH,M_BLOCK_HEIGHT);
				mBDst[i] = new RectF(mblockXY[i][0],mblockXY[i][1],
						mblockXY[i][0] + M_BLOCK_WIDTH,mblockXY[i][1] + M_BLOCK_HEIGHT);
			}			
		}
		
		if(selectFlg == 1){
			for(int i = 0;i < STAGE_MAX/2;i++){
				mBSrc[i] = new Rect(i*M_BLOCK_WIDTH,0,i*M_BLOCK_WIDTH + M_BLOCK_WIDTH,M_BLOCK_HEIGHT);
				mBDst[i] = new RectF(mblockXY[i][0] - 800,mblockXY[i][1],
						mblockXY[i][0] - 800 + M_BLOCK_WIDTH,mblockXY[i][1] + M_BLOCK_HEIGHT);
			}
			for(int i = STAGE_MAX/2;i < STAGE_MAX;i++){
				mBSrc[i] = new Rect(i*M_BLOCK_WIDTH,0,i*M_BLOCK_WIDTH + M_BLOCK_WIDTH,M_BLOCK_HEIGHT);
				mBDst[i] = new RectF(mblockXY[i][0] - 800,mblockXY[i][1],
						mblockXY[i][0] - 800 + M_BLOCK_WIDTH,mblockXY[i][1] + M_BLOCK_HEIGHT);
			}
			
		}
		// Coming back from the result screen the overlay starts clear; otherwise it starts black
		// and fades in over 13 updates (255/20).
		if(_exitResult){

			visible = 0;
		}else{

			visible = 255;
		}
		
		endSMapFlg = false;
		
		
		scx = _scx;
		_gScene = S_SELECT;
		return _gScene;
	}
	
	int UpdateMapSelect(int _gScene){
		
		// After a pick, the overlay darkens by 20 per update; from 0 it passes 200 on the 11th
		// update (220), clamps to 200, switches the scene and frees the bitmaps.
		if(endSMapFlg){
			visible += 20;
			if(visible > 200){
				visible = 200;
				iconVisible = 0;
				_gScene = S_INIT_CHECK_RESULT;
				this.EndSelectMap();
				
			}
			iconVisible -= 45;
			if(iconVisible < 0){
				iconVisible = 0;
			}
			
		}else{
			if(!endSMapFlg){
				visible -= 20;
				if(visible < 0){
					visible = 0;
				}	
				iconVisible += 45;
				if(iconVisible > 255){
					iconVisible = 255;
				}
			}
			
		}
		
		// Wraps at -800 because the two background copies are 800 px apart.
		if(!scrollFlg){
			scx = scx - 2; 
			if(scx <= -800){ scx = 0;}
		}

		if(mapScroll > 0){ mapScroll = 0; }
		
		// A drag from the right half to the left slides the map 30 px per update; it passes -800
		// on the 27th update (-810), clamps there and activates the right page.
		if(startPosition >= 400 && hitX < 400 && !scrollFlg){
			mapScroll -= 30;
			if(mapScroll < -800){
				mapScroll = -800;
				selectFlg = 1;
			}
		} 
		if(startPosition <= 400 && hitX > 400 && !scrollFlg){
			mapScroll += 30;
			if(mapScroll > 0){
				mapScroll = 0;
				selectFlg = 0;
			}
		}
		// Rebuilds every block rectangle from the raw coordinates plus mapScroll, so the blocks
		// follow the slide and this layout replaces the one made in InitMapSelect.
		for(int i = 0;i < STAGE_MAX;i++){
			mBDst[i] = new RectF(mblockXY[i][0] + mapScroll,mblockXY[i][1],
					mblockXY[i][0] + mapScroll + M_BLOCK_WIDTH,mblockXY[i][1] + M_BLOCK_HEIGHT);
		}
		
		return _gScene;
	}
	
	void DrawMapSelect(Canvas _targetCanvas,String _text){
		Paint paint = new Paint();
		Paint mPaint = new Paint();
		Paint iPaint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		paint.setAlpha(150);
		
		// Draw order is the map image at the slide offset, two background copies, the road, the
		// blocks, and then the overlay on top.
		_targetCanvas.drawBitmap(mBackGround, mapScroll, 0, null);
		_targetCanvas.drawBitmap(select, scx, 0, null);
		_targetCanvas.drawBitmap(select, scx + 800, 0, null);

		_targetCanvas.drawBitmap(mRoad, mapScroll,0, null);
		for(int i = 0;i < STAGE_MAX;i++){
			// Locked blocks are drawn through a paint with alpha 150.
			if(mblockXY[i][2] == 0){
				_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i], paint);

			}else{
				_targetCanvas.drawBitmap(mBlock, mBSrc[i], mBDst[i], null);
			}
		}
		
		iPaint.setAlpha(iconVisible);
		mPaint.setColor(Color.argb(visible, 0, 0, 0));
		_targetCanvas.drawRect(0,0,800,480,mPaint);
	}
	
	int TouchMap(float _hitX,float _hitY,int _sNumFlg){
		for(int i = 0;i < 8;i++){
			// A touch hits block i when it lies within 64 px of the block's top-left corner on
			// both axes; left-page blocks count only while selectFlg is 0.
			if(_hitX < mblockXY[i][0] + BOT_ICON_HEIGTH && _hitX + BOT_ICON_HEIGTH > mblockXY[i][0]
					&& _hitY < mblockXY[i][1] + BOT_ICON_HEIGTH && _hitY + BOT_ICON_HEIGTH > mblockXY[i][1] 
					&& mblockXY[i][2] == 1 && !scrollFlg && selectFlg == 0){
				
				endSMapFlg = true;
				
				resultNum = i;
				botX = mblockXY[i][0] - 15; botY = mblockXY[i][1] - 15;
				botDst.set(botX, botY, botX + BOT_ICON_WIDTH, botY + BOT_ICON_HEIGTH);
				// Returns three times the block index (block 5 gives 15); if nothing matches, the
				// incoming value is returned unchanged.
				switch(i){
				
				case 0: _sNumFlg = 0;break;
				case 1: _sNumFlg = 3;break;
				case 2: _sNumFlg = 6;break;
				case 3: _sNumFlg = 9;break;
				case 4: _sNumFlg = 12;break;
				case 5: _sNumFlg = 15;break;
				case 6: _sNumFlg = 18;break;
				case 7: _sNumFlg = 21;break;
				
			}
			
			}
		}
		// Right-page blocks are tested at x-800, where the slide shows them; if a touch overlaps
		// several blocks, the last match wins.
		for(int i = 8;i < 16;i++){
			if(_hitX < (mblockXY[i][0] + BOT_ICON_HEIGTH)-800 && 
					_hitX + BOT_ICON_HEIGTH > mblockXY[i][0] - 800
					&& _hitY < mblockXY[i][1] + BOT_ICON_HEIGTH 
					&& _hitY + BOT_ICON_HEIGTH > mblockXY[i][1] 
					&& mblockXY[i][2] == 1 && !scrollFlg && selectFlg == 1){
				endSMapFlg = true;
				resultNum = i;
				
				
				switch(i){
				case 8: _sNumFlg = 24;break;
				case 9: _sNumFlg = 27;break;
				case 10: _sNumFlg = 30;break;
				case 11: _sNumFlg = 33;break;
				case 12: _sNumFlg = 36;break;
				case 13: _sNumFlg = 39;break;
				case 14: _sNumFlg = 42;break;
				case 15: _sNumFlg = 45;break;
				
				}
			}
		}
		
		return _sNumFlg;
	}
	
	
	/**
	 * Frees the four map bitmaps; InitMapSelect must run again before DrawMapSelect uses them.
	 */
	void EndSelectMap(){
		select.recycle();
		mBlock.recycle();
		mRoad.recycle();
		mBackGround.recycle();
		select = null;
		mBlock = null;
		mRoad = null;
		mBackGround = null;
	}
}
