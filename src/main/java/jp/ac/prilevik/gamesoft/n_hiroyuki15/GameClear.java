/*
 * Runs the stage-clear result screen. InitClear loads four images, scores the broken blocks,
 * records them in the result save table and lays out the digit sprites. UpdateClear is then called
 * once per frame and DrawClear paints the current state. Each frame the backdrop darkens and the
 * result panel grows until full size; after that, digit groups appear every tenth frame, stars
 * play their effect one after another, and the clear banner drops into place. UpdateClear returns
 * 8, 9, 5 or 15 depending on what happened that frame. EndClear frees the bitmaps and must come
 * last.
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

public class GameClear {

	// クリア時に表示する画像のサイズと初期座標
	static final int CLEAR_WIDTH = 400;
	static final int CLEAR_HEIGHT = 128;
	static final int CLEAR_X_START = 200;
	static final int CLEAR_Y_START = -120;
	// リザルトの数字の画像のサイズの設定
	static final int NUMBER_WIDTH = 32;
	static final int NUMBER_HEIGHT = 48;
	// リザルトの星の画像のサイズの設定 
	static final int EFFECT_WIDTH = 120;
	static final int EFFECT_HEIGHT = 120;
	//壊したブロック数によって出す画像の数の設定
	static final int BLOCK_UI_MAX = 11;
	/**
	 * MAP_MAX bounds the stage index accepted for saving: only result numbers 0 to 15 are
	 * recorded.
	 */
	static final int MAP_MAX = 16;
	static final int RESULT_WIDTH = 600;
	static final int RESULT_HEIGHT = 300;

	// リソースを格納する変数の宣言
	Bitmap clear = null;
	Bitmap result = null;
	Bitmap effect = null;
	Bitmap number = null;

	/**
	 * gr gives access to the save table gr.sd.saveData, where each cleared stage's three counts,
	 * score and stars are stored.
	 */
	GameResult gr = new GameResult();
	
	// リソースの内のどの部分を描画するかをしていするための変数の定義
	Rect cSrc;
	Rect reSrc;
	Rect[] starSrc;
	Rect[] bnSrc;
	// Rectはint型の整数で四角形を表したいとき、RectFはfloat型の浮動小数点数で四角形を表したい時に使う
	RectF cDst;
	Rect reDst;
	Rect[] starDst;
	Rect[] bnDst;

	// gameclearのstageclearとresultのX,Y座標の定義
	float cX = CLEAR_X_START;
	float cY = CLEAR_Y_START;
	int reX = 350;
	int reY = 370;
	int reunderX = 451;
	int reunderY = 226;
	// alphaの設定
	int visible = 0;
	
	/**
	 * svisible holds the alpha of each of the 11 digit sprites: 0 hides it, 255 shows it.
	 */
	int[] svisible = new int[BLOCK_UI_MAX]; 
	// 星のx座標とy座標の指定
	int[] starX = { 236, 446 , 341};
	int[] starY = { 172, 176 , 153};
	// エフェクトアニメーション用フレームのカウンタ
	int[] eAnime = new int[3];
	/**
	 * goFlg[i] turns 1 when star i has finished its effect, which hands the animation to the next
	 * star.
	 */
	int[] goFlg = new int[4];
	// 数字を順に表示するためのフレームのカウンタ
	int fCnt = 0;
	// bNにy=300という数字は壊したブロックの数の表示をするための指定
	int bnX ;
	int bnY = 300;
	// 壊したブロックの数の値
	int[] bnSrcX = new int[BLOCK_UI_MAX];
	int[] bnSrcY = new int[BLOCK_UI_MAX];
	// 獲得したポイントを格納する変数、取得した星の数の変数の定義
	int score = 0;
	int starNum = 0;
	// それぞれの画像ごとにフラグの定義
	boolean resultFlg = false;
	boolean starFlg = false;

	// gameclear.javaのカンストラクタ、インスタンス生成を行う
	public GameClear() {
		cSrc = new Rect(0, 0, CLEAR_WIDTH, CLEAR_HEIGHT);
		cDst = new RectF(cX, cY, cX + CLEAR_WIDTH, cY + CLEAR_HEIGHT);
		reSrc = new Rect(0, 0, RESULT_WIDTH, RESULT_HEIGHT);
		reDst = new Rect(reX, reY, reunderX,reunderY);
		starSrc = new Rect[3];
		starDst = new Rect[3];
		bnSrc = new Rect[BLOCK_UI_MAX];
		bnDst = new Rect[BLOCK_UI_MAX];
	}

	void InitClear(int _status, InputStream _is, AssetManager _am,
			int _bNormal, int _bSpring, int _bIron,int _resultNum) {

		try {
			// 得点画面で表示する画像の読み込みを行う
			InputStream is1 = _am.open("Graphic/stageclear.png");
			clear = BitmapFactory.decodeStream(is1);
			is1.close();
			is1 = _am.open("Graphic/result.png");
			result = BitmapFactory.decodeStream(is1);
			is1.close();
			is1 = _am.open("Effect/effect06.png");
			effect = BitmapFactory.decodeStream(is1);
			is1.close();
			is1 = _am.open("Graphic/number3.png");
			number = BitmapFactory.decodeStream(is1);
			is1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// フラグとリザルトの座標を初期化する
		starFlg = false;
		resultFlg = false;
		reX = 350;
		reY = 370;
		reunderX = 451;
		reunderY = 226;
		// clearの画面のY座標を初期化する
		cX = CLEAR_X_START;
		// The banner starts 8 pixels above the constant, at y = -128, so it begins fully off the
		// top of the screen.
		cY = CLEAR_Y_START - 8;
		cDst.set(cX, cY, cX + CLEAR_WIDTH, cY + CLEAR_HEIGHT);
		// スコアの計算をして、星の数の指定をする
		score = 0;
		// Each block type has its own weight; for example, 5 normal, 3 spring and 2 iron give 4100
		// + 3690 + 3020 = 10810.
		score = _bNormal * 820 + _bSpring * 1230 + _bIron * 1510;

		// 12000 or more earns 3 stars, 7000 to 11999 earns 2, and anything lower earns 1; 10810
		// therefore gives 2.
		if (score >= 12000) {
			starNum = 3;
		} else if(score >= 7000){
			starNum = 2;
		}else {
			starNum = 1;
		}
		//ステージデータにスコアと星を代入する。
		for(int i = 0; i < MAP_MAX;i++){
			if(_resultNum == i){
				gr.sd.saveData[i][0] = _bNormal;
				gr.sd.saveData[i][1] = _bSpring;
				gr.sd.saveData[i][2] = _bIron;
				gr.sd.saveData[i][3] = score;
				gr.sd.saveData[i][4] = starNum;
				break;
			}
		}
		// Only the earned stars get rectangles and reset counters; later entries are never touched
		// because every star loop stops at starNum.
		for (int j = 0; j < starNum; j++) {
			// 配列に保持した座標に画像を表示するための変数の初期化
			eAnime[j] = 0;
			goFlg[j] = 0;
			starSrc[j] = new Rect(0, 0, EFFECT_WIDTH, EFFECT_HEIGHT);
			starDst[j] = new Rect(starX[j], starY[j], starX[j] + EFFECT_WIDTH,
					starY[j] + EFFECT_HEIGHT);
		}
		// Sprites 0–5 are the tens and units of the normal, spring and iron counts on row y = 300.
		// Sprites 6–10 are the five score digits on row y = 362, stepping 32 pixels from x = 350.
		// For example, 10810 becomes 1, 0, 8, 1, 0 at x = 350, 382, 414, 446 and 478.
		for(int i = 0; i < BLOCK_UI_MAX;i++ ){
			svisible[i] = 0;
			if(i == 0){
				bnX = 251;
				bnY = 300;
				bnSrcX[0] = _bNormal / 10;
			}else if(i == 1){
				bnX = 283;
				bnSrcX[1] = _bNormal % 10;
			}else if(i == 2){
				bnX = 412;
				bnSrcX[2] = _bSpring / 10;
			}else if(i == 3){
				bnX = 444;
				bnSrcX[3] = _bSpring % 10;
			}else if(i == 4){
				bnX = 578;
				bnSrcX[4] = _bIron / 10;
			}else if(i == 5){
				bnX = 609;
				bnSrcX[5] = _bIron % 10;
			}else if(i == 6){
				bnX = 350;
				bnY = 362;
				bnSrcX[6] = score / 10000;
			}else if(i == 7){
				bnX += 32;
				bnSrcX[7] = score % 10000 / 1000;
			}else if(i == 8){
				bnX += 32;
				bnSrcX[8] = score % 1000 / 100;
			}else if(i == 9){
				bnX += 32;
				bnSrcX[9] = score % 100 / 10;
			}else if(i == 10){
				bnX += 32;
				bnSrcX[10] = score % 10;
			}
			// The digit picks its column in the number strip; for example, 8 gives source x 256 to
			// 288.
			bnSrc[i] = new Rect(bnSrcX[i] * NUMBER_WIDTH, 0, (bnSrcX[i] * NUMBER_WIDTH) + NUMBER_WIDTH,NUMBER_HEIGHT);
			bnDst[i] = new Rect(bnX, bnY, bnX + NUMBER_WIDTH, bnY + NUMBER_HEIGHT);
		}
		
	}

	int UpdateClear() {
		// fCnt paces the digit reveals, which happen only on frames where it is a multiple of 10.
		fCnt++;

		// 背景を暗くする
		visible += 20;
		// Alpha is capped at 200, reached after 10 frames from 0, so the black overlay never fully
		// hides what lies beneath it.
		if (visible > 200) {
			visible = 200;
		}
		
		if(!resultFlg){
			// リザルトの座標の変動をする
			reX -= 8;
			reY -= 7;
			reunderX += 8;
			reunderY += 7;
			// From x = 350 the panel needs 32 frames to drop below 100 (350 − 8·32 = 94); it then
			// snaps to the full box 100,150 to 700,450, and resultFlg stops the growth.
			if(reX < 100){
				reX = 100;
				reY = 150;
				reunderX = 700;
				reunderY = 450;
				resultFlg = true;
			}
			reDst.set(reX, reY, reunderX,reunderY);
		}
		// リザルトが広がりきった後に星と数字を表示する
		if (resultFlg) {
			for(int i = 0; i < starNum ;i++)
			if(goFlg[i] == 0 && svisible[BLOCK_UI_MAX - 5] == 255){
				starFlg = true;   
				// 星のエフェクト用アニメーション
				eAnime[i]++;
				// Each star steps through effect frames 1 to 15, then rests on frame 7 with goFlg
				// set, which lets the next star start.
				if (eAnime[i] > 15) {
					eAnime[i] = 7;
					goFlg[i] = 1;
				}
				starSrc[i].set(eAnime[i] * EFFECT_WIDTH, 0, (eAnime[i] + 1) * EFFECT_WIDTH,
				EFFECT_HEIGHT);
				break;
			}
			for(int i = 0; i < BLOCK_UI_MAX;i++){
				// Every tenth frame the first hidden sprite is revealed along with its neighbour.
				// Pairs start at 0, 2 and 4, so the three counts appear in turn and then all five
				// score digits appear at once. Returning here skips the banner movement for that
				// frame.
				if(fCnt % 10 == 0 && svisible[i] == 0){
					if(i == 6){
						svisible[i] = 255;
						svisible[i + 1] = 255;
						svisible[i + 2] = 255;
						svisible[i + 3] = 255;
						svisible[i + 4] = 255;
						return 9;
					}else{
						svisible[i] = 255;
						svisible[i + 1] = 255;
						return 8;
					}
				}
			}
			// クリア画像の座標の移動をする
			cY += 20;
			// Starting at -128, the banner reaches the cap after 8 moves (-128 + 160 = 32, clamped
			// to 30).
			if (cY > 30) {
				// clearの画面の座標を固定的に数字を変更する
				cY = 30;
			}
			cDst.set(cX, cY, cX + CLEAR_WIDTH, cY + CLEAR_HEIGHT);
			for(int i = 0; i < starNum;i++){
				// 5 is returned while any star sits on effect frame 1, which happens once per
				// star, since finished stars rest on frame 7.
				if ((eAnime[i] == 1)) {
					return 5;
				}
			}
			return 15;
		}
		
		return 15;
	}

	void DrawClear(Canvas _canvas) {

		Paint paint = new Paint();
		Paint nPaint = new Paint();
		// 画像の透明度を変える
		paint.setColor(Color.argb(visible, 0, 0, 0));
		// 画像を表示する(Bitmap _cBit,Rect _src,RectF _dst,Paint paint)
		_canvas.drawRect(0,0,800,480,paint);
		_canvas.drawBitmap(clear, cSrc, cDst, null);
		_canvas.drawBitmap(result, reSrc, reDst, null);
		
				
		// 星を表示する(Bitmap _cBit,Rect _src,Rect _dst,Paint paint)
		// 星のアニメーションのフラグをtrueにしたときのみ表示できるようにしている	
		if (starFlg) {
			for(int i = 0; i < starNum; i++){
				// アニメーションをするエフェクトの星の画像
				_canvas.drawBitmap(effect, starSrc[i], starDst[i], null);
			}
		}
		for(int i = 0; i < BLOCK_UI_MAX;i++){
			// Hidden digits are still drawn but with alpha 0, so they only show once UpdateClear
			// sets them to 255.
			nPaint.setAlpha(svisible[i]);
			_canvas.drawBitmap(number,bnSrc[i],bnDst[i],nPaint);
		}
	}

	/**
	 * The bitmaps are recycled and set to null, so DrawClear cannot run again until InitClear
	 * reloads them.
	 */
	void EndClear() {
		// クリア画面のリソースの解放をする
		clear.recycle();
		result.recycle();
		effect.recycle();
		number.recycle();

		clear = null;
		result = null;
		effect = null;
		number = null;
	}
}
