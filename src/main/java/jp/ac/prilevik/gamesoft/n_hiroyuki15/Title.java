/*
 * Shows the title screen. InitTitle loads the title and tap-prompt images and returns S_TITLE.
 * UpdateTitle pulses the prompt's alpha and, once tEndFlg is set, fades to black. When the fade
 * completes it frees the bitmaps and returns S_INIT_SELECT, so DrawTitle needs InitTitle to run
 * again before drawing.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class Title {

	static final int S_TITLE = 1;
	static final int S_INIT_SELECT = 8;

	int tapX = 200;
	int tapY = 300;
	int visible = 0;
	int tVisible = 0;
	boolean visibleFlg = false;
	boolean tEndFlg = false;
	Paint tPaint = new Paint();
	SurfaceHolder holder = null;
	Bitmap title = null;
	Bitmap tap = null;

	Paint paint = new Paint();
	
	int InitTitle(int _gScene,InputStream _inputStream,AssetManager _assetManager){  
		try {
			//assetManagerのopen関数を用いてassetsフォルダにアクセス
			InputStream is = _assetManager.open("Graphic/title.png");
			title = BitmapFactory.decodeStream(is);
			is.close();
			
			is = _assetManager.open("Graphic/tapstart.png");
			tap = BitmapFactory.decodeStream(is);
			is.close();

				
		} catch (IOException e) {
			e.printStackTrace();
		}
		_gScene = S_TITLE;
		return _gScene;
	}
	
	public int UpdateTitle(int _gScene){

		// The prompt alpha rises by 15 to 255, then falls until it drops below 120 (105), then
		// rises again, so it pulses between 105 and 255.
		if(!visibleFlg){
			visible += 15;
			if(visible > 255){
				visible = 255;visibleFlg = true;}
		}else{
			visibleFlg = true;
			visible -= 15;
			if(visible < 120){
				visibleFlg = false;}
		}
		// The fade passes 255 on the 13th update (260), clamps, and only then switches the scene.
		if(tEndFlg){
			tVisible += 20;
			if(tVisible > 255){ 
				tVisible = 255;_gScene = S_INIT_SELECT;
				this.EndTitle();
			}
		}
		
		return _gScene;
	}
	public void DrawTitle(Canvas _targetCanvas){
		// The black overlay is drawn over the whole 800x480 area last, darkening both images.
		tPaint.setColor(Color.argb(tVisible, 0, 0, 0));
		paint.setAlpha(visible);
		_targetCanvas.drawBitmap(title, 0, 0, null);
		_targetCanvas.drawBitmap(tap, tapX, tapY, paint);
		_targetCanvas.drawRect(0, 0, 800, 480, tPaint);
	}
	
	public void EndTitle(){
		title.recycle();
		tap.recycle();
		title = null;tap = null;
	}
	
}
