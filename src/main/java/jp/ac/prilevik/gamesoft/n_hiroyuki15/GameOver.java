/*
 * Shows the game-over screen. InitGameOver loads the banner and background, puts the banner just
 * above the top edge and returns S_GAMEOVER. Each frame, UpdateGameOver scrolls the background and
 * lowers the banner, and DrawGameover paints them. EndGameOver frees both bitmaps.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class GameOver {
	//  状態の定数宣言
	static final int S_INIT_GAMEOVER = 5;
	static final int S_GAMEOVER = 6;
	
	static final int GAMEOVER_WIDTH = 400;
	static final int GAMEOVER_HEIGHT = 96;
	// ゲームオーバーの画像の初期座標
	float gX = 200;
	float gY = -96;
	
	// 背景のスクロール位置
	int scx = 0;
	
	// ゲームオーバーの画像と背景画像の表示領域
	Rect gSrc = new Rect(0,0,GAMEOVER_WIDTH,GAMEOVER_HEIGHT);;
	// gSrcのint型整数で表したサイズをRectF型の浮動小数点数で表す
	RectF gDst = new RectF();

	Bitmap gameOver = null;
	Bitmap backGround = null;
	
	
	public int InitGameOver(InputStream _is, AssetManager _am, int _gScene){ 

			try {
				// ゲームオーバーでの画像をメモリ上に読み込む
				_is = _am.open("Graphic/gameover.png");
				gameOver = BitmapFactory.decodeStream(_is);
				_is.close();
				_is = _am.open("Graphic/background02.png");
				backGround = BitmapFactory.decodeStream(_is);
				_is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
			// ゲームオーバーの座標の初期化
			gY = -GAMEOVER_HEIGHT;
			
		return S_GAMEOVER;
	}
	
	
	public void UpdateGameOver()
	{
		// 背景の動く速さを指定している
		scx -= 2;
		// 背景の初期座標に戻す
		if(scx <= -800){
			scx = 0;
		}
		gY += 5.5;	
		// From -96, falling 5.5 per frame, the banner reaches y = 200 after 54 frames.
		if(gY > 200){
			gY = 200;
		}
		// 表示領域を再設定
		gDst.set(gX,gY,gX + GAMEOVER_WIDTH, gY + GAMEOVER_HEIGHT);
	}
	public void DrawGameover(Canvas _canvas)
	{
		// 背景を２枚並べて描画し、スクロールするように表示
		// gSrcで表示領域を指定、gDstの表示位置を指定
		_canvas.drawBitmap(backGround,scx,0,null);
		_canvas.drawBitmap(backGround,scx + 800,0,null);
		_canvas.drawBitmap(gameOver,gSrc,gDst,null);
	}
	
	void EndGameOver(){
		// ゲームオーバーのリソース解放
		gameOver.recycle();
		backGround.recycle();
		
		gameOver = null;
		backGround = null;
	}
	
}
