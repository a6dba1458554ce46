/*
 * Holds one stage's state: the ground grid from CreateMap, the palette of blocks the player
 * places, and a robot that walks right under gravity. LoadGame must run first; InitGame copies the
 * map into gNum and tNum, fills the block slots from the stage's counts and puts the robot at the
 * start. UpdateGame advances effects, springs and the robot by one step per call and returns the
 * next scene number. DrawGame paints the same fields. HitBlock is the one collision test for both
 * axes, and EndGame recycles the bitmaps, so LoadGame is needed again after it.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.io.InputStream;

public class GamePlay {

	// 状態の定数宣言
	static final int S_PLAY = 3;
	static final int S_INIT_GAMEOVER = 5;
	static final int S_OUT = 7;
	static final int S_INIT_RESULT = 10;
	static final int S_INIT_PAUSE = 12;

	/**
	 * Sizes both the SoundPool's stream count and soundId; playSe ignores any number at or above
	 * it.
	 */
	static final int SE_MAX = 12;
	/**
	 * Capacity of the block slots; HitBlock also returns this value to mean ground, so it can
	 * never be a slot index.
	 */
	static final int BLOCK_MAX = 33;
	static final int BLOCK_SIZE = 80;
	static final int PLAYER_SIZE = 56;
	static final int EFFECT_SIZE = 120;
	static final int EFFECT_MAX = 16;
	// ロボットの動き
	static final float START_X = 12.0f;
	/**
	 * Pixels per UpdateGame call. From the start at x 12, 43 steps bring the robot to x 184.
	 */
	static final float SPEED = 4.0f;
	static final float GRAVITY = 1.5f;
	/**
	 * Upward speed given by a spring; with GRAVITY added each call, vY goes from -20 to 1 after 14
	 * calls.
	 */
	static final float JUMP = 20.0f;
	// 各段の上端(GameViewのfitY * i)
	static final float ROW_Y[] = { 160.0f, 240.0f, 321.0f, 400.0f };
	// パレットのブロック(普通、バネ、鉄)とブロック画像の中の位置
	static final int PALETTE_NUM[] = { 1, 2, 7 };
	/**
	 * Indexed by the same type order as PALETTE_NUM and PALETTE_SRC_Y.
	 */
	static final float PALETTE_X[] = { 150.0f, 300.0f, 420.0f };
	static final int PALETTE_SRC_Y[] = { 0, 80, 240 };
	static final int GROUND_SRC_Y = 320;
	static final int GOAL_SRC_Y = 400;
	// 残り数の表示位置
	static final int BN_X[] = { 263, 295, 412, 444, 565, 597 };

	InputStream inputStream = null;
	AssetManager assetManager = null;
	AssetFileDescriptor descripter = null;
	/**
	 * Plays the effects through the music stream, with at most SE_MAX sounds at once.
	 */
	SoundPool soundPool = new SoundPool(SE_MAX, AudioManager.STREAM_MUSIC, 0);
	int soundId[] = new int[SE_MAX];
	MediaPlayer mediaPlayer = new MediaPlayer();

	CreateMap cm = new CreateMap();

	// 画像のインスタンス(backGroundはGameViewの描画先)
	Bitmap backGround = null;
	Bitmap stage = null;
	Bitmap block = null;
	Bitmap robot = null;
	Bitmap number = null;
	Bitmap stop = null;
	Bitmap effect = null;

	Rect deviceRect = null;
	/**
	 * Stage index; it picks the row of cm.bData and is passed to cm.LoadMapData.
	 */
	int sNumFlg = 0;
	boolean endPlayFlg = false;
	int gCnt = 0;
	/**
	 * Palette counts copied here only when the robot reaches the goal.
	 */
	int bremain[] = new int[3];

	// ポーズボタン
	int StopFlg = 0;
	/**
	 * The source frame is picked by StopFlg, 80 px per frame.
	 */
	Rect stSrc = new Rect();
	Rect stDst = new Rect();

	// タッチ
	float hitX, hitY;
	boolean bScrollFlg = false;
	int scrollNum = 0;

	// ロボット
	float playerX, playerY, startY, vY;
	/**
	 * wTFlg is copied into phaseFlg while building. phaseFlg false keeps the robot pinned at the
	 * start. wallFlg stays true while the robot is blocked ahead.
	 */
	boolean hitPlayer = false;
	boolean hitIron = false;
	boolean wTFlg = false;
	boolean phaseFlg = false;
	boolean wallFlg = false;
	/**
	 * Counts landings so that footsteps sound every tenth one.
	 */
	int fCnt = 0;

	// マス(0列目はスタート、9列目はゴールの足場)
	float fitX = 80.0f;
	float fitY = 160.0f;
	/**
	 * gNum has only the 8 buildable columns. tNum adds column 0 for start and 9 for goal, so
	 * gNum[i][j] is tNum[i][j + 1].
	 */
	int gNum[][] = new int[4][8];
	int tNum[][] = new int[4][10];
	Rect tSrc = new Rect();
	RectF tDst = new RectF();
	/**
	 * The goal block sits on top of the goal row's ground in the last column.
	 */
	RectF goalDst = new RectF();

	// 置いた時のエフェクト
	Rect efSrc = new Rect();
	Rect efDst = new Rect();
	/**
	 * Frame index shared by all effects, so only one effect animates at a time.
	 */
	int efCnt = 0;

	// パレットの残り数
	int bNormalCnt, bSpringCnt, bIronCnt;
	int bnX;
	int bnSrcX[] = new int[6];
	Rect bnSrc[] = new Rect[6];
	Rect bnDst[] = new Rect[6];

	// ブロック(1,2,7:パレット 3,4,9:置いた 0:なし)
	int bNum[] = new int[BLOCK_MAX];
	float bDstX[] = new float[BLOCK_MAX];
	float bDstY[] = new float[BLOCK_MAX];
	/**
	 * Rest top of a placed spring; bDstY sits below it while the spring is compressed.
	 */
	float bSetSpringY[] = new float[BLOCK_MAX];
	/**
	 * Alpha 0 hides a block while it waits in the palette.
	 */
	Paint bVisible[] = new Paint[BLOCK_MAX];
	RectF bDst[] = new RectF[BLOCK_MAX];
	Rect bSrc[] = new Rect[BLOCK_MAX];
	boolean eFFlg[] = new boolean[BLOCK_MAX];
	/**
	 * Shifted by one: bCFlg[cnt + 1] is slot cnt's collision flag. Only set flags make HitBlock
	 * see a block.
	 */
	int bCFlg[] = new int[BLOCK_MAX + 1];

	/**
	 * Allocates each slot's Paint and rects once, so InitGame and UpdateGame only set() them.
	 */
	public GamePlay() {
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			bVisible[cnt] = new Paint();
			bDst[cnt] = new RectF();
			bSrc[cnt] = new Rect();
		}
		for (int num = 0; num < 6; num++) {
			bnSrc[num] = new Rect();
			bnDst[num] = new Rect();
		}
	}

	//-------------------------------------------------------------------
	// 画像とステージのデータを読み込む
	//-------------------------------------------------------------------
	void LoadGame(InputStream _is, AssetManager _am) {
		// The passed stream is reused; each asset is closed before the next opens. If one open
		// fails, that bitmap and every later one stays null. The error is only printed, and the
		// map still loads.
		try {
			_is = _am.open("Graphic/background01.png");
			stage = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/block.png");
			block = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/robot.png");
			robot = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/number3.png");
			number = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Graphic/stop.png");
			stop = BitmapFactory.decodeStream(_is);
			_is.close();
			_is = _am.open("Effect/effect06.png");
			effect = BitmapFactory.decodeStream(_is);
			_is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cm.LoadMapData(_am, sNumFlg);
	}

	//-------------------------------------------------------------------
	// ステージを初めの状態にする
	//-------------------------------------------------------------------
	int InitGame(int _gScene) {
		// dNumの1〜4行目は各段の地面(0:なし 1:あり)、5行目はスタートの段とゴールの段
		for (int i = 0; i < 4; i++) {
			// Columns 0 and 9 are cleared because only the start row and goal row get ground
			// there. Example: dNum[3][4] = 1 sets gNum[3][4] and tNum[3][5], which is drawn at x
			// 400.
			tNum[i][0] = 0;
			tNum[i][9] = 0;
			for (int j = 0; j < 8; j++) {
				gNum[i][j] = cm.dNum[i][j];
				tNum[i][j + 1] = cm.dNum[i][j];
			}
		}
		// dNum[4] holds 1-based rows. A start row of 4 sets tNum[3][0] and gives startY = 400 - 56
		// = 344.
		tNum[cm.dNum[4][0] - 1][0] = 1;
		tNum[cm.dNum[4][1] - 1][9] = 1;
		startY = ROW_Y[cm.dNum[4][0] - 1] - PLAYER_SIZE;
		goalDst.set(720, ROW_Y[cm.dNum[4][1] - 1] - BLOCK_SIZE, 800,
				ROW_Y[cm.dNum[4][1] - 1]);

		// パレットに普通、バネ、鉄の順に並べる
		int cnt = 0;
		// Slots fill in type order. Counts 3, 1, 1 give slots 0-2 normal, slot 3 spring and slot 4
		// iron; all later slots get 0. The counts together must not exceed BLOCK_MAX.
		for (int type = 0; type < 3; type++) {
			for (int num = 0; num < cm.bData[sNumFlg][type]; num++, cnt++) {
				bNum[cnt] = PALETTE_NUM[type];
				bDstX[cnt] = PALETTE_X[type];
				bSrc[cnt].set(0, PALETTE_SRC_Y[type], BLOCK_SIZE,
						PALETTE_SRC_Y[type] + BLOCK_SIZE);
			}
		}
		for (; cnt < BLOCK_MAX; cnt++) {
			bNum[cnt] = 0;
		}
		// Every slot, empty ones too, restarts invisible at y 10 in the palette row, with no
		// effect and no collision.
		for (cnt = 0; cnt < BLOCK_MAX; cnt++) {
			bDstY[cnt] = 10.0f;
			bDst[cnt].set(bDstX[cnt], bDstY[cnt], bDstX[cnt] + BLOCK_SIZE,
					bDstY[cnt] + BLOCK_SIZE);
			bVisible[cnt].setAlpha(0);
			eFFlg[cnt] = false;
			bCFlg[cnt + 1] = 0;
		}

		// 残り数
		bNormalCnt = cm.bData[sNumFlg][0];
		bSpringCnt = cm.bData[sNumFlg][1];
		bIronCnt = cm.bData[sNumFlg][2];
		int count[] = { bNormalCnt, bSpringCnt, bIronCnt };
		// Even entries take the tens digit and odd ones the ones digit. For a count of 12, the
		// digits 1 and 2 use source x 32 and 64 in the 32x48 digit strip.
		for (int num = 0; num < 6; num++) {
			bnX = BN_X[num];
			if (num % 2 == 0) {
				bnSrcX[num] = count[num / 2] / 10;
			} else {
				bnSrcX[num] = count[num / 2] % 10;
			}
			bnSrc[num].set(bnSrcX[num] * 32, 0, bnSrcX[num] * 32 + 32, 48);
			bnDst[num].set(bnX, 8, bnX + 32, 56);
		}

		// ロボットはスタートに立つ
		playerX = START_X;
		playerY = startY;
		vY = 0;
		wTFlg = false;
		phaseFlg = false;
		wallFlg = false;
		hitPlayer = false;
		hitIron = false;
		endPlayFlg = false;
		bScrollFlg = false;
		scrollNum = 0;
		efCnt = 0;
		gCnt = 0;
		StopFlg = 0;
		stSrc.set(StopFlg * 80, 0, StopFlg * 80 + 80, 80);
		stDst.set(718, 0, 798, 80);
		return S_PLAY;
	}

	//-------------------------------------------------------------------
	// ロボットを動かす
	//-------------------------------------------------------------------
	int UpdateGame(int _gScene) {
		// The caller passes S_OUT back, which plays sound 6 and switches to game over.
		if (_gScene == S_OUT) {	// 落ちてから30フレーム後
			playSe(6);
			return S_INIT_GAMEOVER;
		}
		if (endPlayFlg) {	// ポーズボタン
			return S_INIT_PAUSE;
		}

		// 置いた時のエフェクト
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			if (eFFlg[cnt]) {
				efCnt++;
				if (efCnt >= EFFECT_MAX) {
					efCnt = 0;
					eFFlg[cnt] = false;
				}
				break;
			}
		}
		// Recomputed on every call. Code 7 marks an iron block not yet placed, such as one being
		// dragged, so this flags it while it covers the robot.
		hitIron = false;
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			// 鉄ブロックはロボットに重ねられない
			if (bNum[cnt] == 7 && bDst[cnt].intersects(playerX, playerY,
					playerX + PLAYER_SIZE, playerY + PLAYER_SIZE)) {
				hitIron = true;
			}
			// 縮んだバネを戻す
			if (bNum[cnt] == 4 && bDstY[cnt] > bSetSpringY[cnt]) {
				bDstY[cnt] -= 2.0f;
				bDst[cnt].set(bDstX[cnt], bDstY[cnt], bDstX[cnt] + BLOCK_SIZE,
						bSetSpringY[cnt] + BLOCK_SIZE);
			}
		}

		if (!phaseFlg) {
			// 組み立て中はスタートに立ち、長押しで歩き出す
			playerX = START_X;
			playerY = startY;
			vY = 0;
			phaseFlg = wTFlg;
			return _gScene;
		}

		// 前に進む
		int hit = HitBlock(playerX + SPEED, playerY);
		if (hit == -1) {
			playerX += SPEED;
			wallFlg = false;
		} else if (!wallFlg) {
			wallFlg = true;
			if (hit < BLOCK_MAX && bNum[hit] == 9) {
				playSe(11);
			}
		}

		// 落ちる
		vY += GRAVITY;
		// On a hit, the robot moves 1 px at a time until the next pixel would collide. Falling
		// from y 340 with vY 6 onto ground at 400 stops at 344, because RectF.intersects ignores
		// touching edges.
		hit = HitBlock(playerX, playerY + vY);
		if (hit == -1) {
			playerY += vY;
		} else {
			// 当たるところまで寄せる
			while (HitBlock(playerX, playerY + Math.signum(vY)) == -1) {
				playerY += Math.signum(vY);
			}
			// Only a downward hit on a placed spring bounces. The robot is set on the spring's
			// rest top and the spring drops 20 px. A head bump or any other landing just zeroes
			// vY.
			if (vY > 0 && hit < BLOCK_MAX && bNum[hit] == 4) {
				// バネの上から跳ねる
				playerY = bSetSpringY[hit] - PLAYER_SIZE;
				vY = -JUMP;
				bDstY[hit] = bSetSpringY[hit] + 20.0f;
				bDst[hit].set(bDstX[hit], bDstY[hit], bDstX[hit] + BLOCK_SIZE,
						bSetSpringY[hit] + BLOCK_SIZE);
				playSe(1);
			} else {
				vY = 0;
				if (!wallFlg) {	// 足音
					fCnt++;
					if (fCnt % 10 == 0) {
						playSe(0);
					}
				}
			}
		}

		// 480 is the bottom of the 800x480 game area.
		if (playerY > 480) {	// 画面の下に落ちた
			playSe(10);
			return S_OUT;
		}
		// On reaching the goal, the leftover counts are saved for the result.
		if (goalDst.intersects(playerX, playerY, playerX + PLAYER_SIZE,
				playerY + PLAYER_SIZE)) {	// ゴール
			bremain[0] = bNormalCnt;
			bremain[1] = bSpringCnt;
			bremain[2] = bIronCnt;
			playSe(4);
			return S_INIT_RESULT;
		}
		return _gScene;
	}

	// ロボットを(x,y)に置くと当たるブロック(-1:なし BLOCK_MAX:地面)
	private int HitBlock(float _x, float _y) {
		// Placed blocks are checked first, so a block index wins over ground. Unplaced palette
		// blocks never collide because their bCFlg is 0.
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			if (bCFlg[cnt + 1] == 1 && bDst[cnt].intersects(_x, _y,
					_x + PLAYER_SIZE, _y + PLAYER_SIZE)) {
				return cnt;
			}
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 10; j++) {
				// One ground cell rect is rebuilt per cell into the shared tDst, which DrawGame
				// also overwrites.
				tDst.set(fitX * j, ROW_Y[i], fitX * j + BLOCK_SIZE, ROW_Y[i] + BLOCK_SIZE);
				if (tNum[i][j] == 1 && tDst.intersects(_x, _y, _x + PLAYER_SIZE,
						_y + PLAYER_SIZE)) {
					return BLOCK_MAX;
				}
			}
		}
		return -1;
	}

	/**
	 * Order of calls is paint order: background, ground, goal, palette icons, blocks, effect,
	 * robot, digits, pause button. Palette icons are drawn even when a type has none left.
	 */
	void DrawGame(Canvas _canvas) {
		_canvas.drawBitmap(stage, 0, 0, null);
		// 地面とゴール
		tSrc.set(0, GROUND_SRC_Y, BLOCK_SIZE, GROUND_SRC_Y + BLOCK_SIZE);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 10; j++) {
				if (tNum[i][j] == 1) {
					tDst.set(fitX * j, ROW_Y[i], fitX * j + BLOCK_SIZE, ROW_Y[i] + BLOCK_SIZE);
					_canvas.drawBitmap(block, tSrc, tDst, null);
				}
			}
		}
		tSrc.set(0, GOAL_SRC_Y, BLOCK_SIZE, GOAL_SRC_Y + BLOCK_SIZE);
		_canvas.drawBitmap(block, tSrc, goalDst, null);
		// パレット
		for (int type = 0; type < 3; type++) {
			tSrc.set(0, PALETTE_SRC_Y[type], BLOCK_SIZE, PALETTE_SRC_Y[type] + BLOCK_SIZE);
			tDst.set(PALETTE_X[type], 10, PALETTE_X[type] + BLOCK_SIZE, 10 + BLOCK_SIZE);
			_canvas.drawBitmap(block, tSrc, tDst, null);
		}
		// ブロック(パレットで待っている間は透明)
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			if (bNum[cnt] != 0) {
				_canvas.drawBitmap(block, bSrc[cnt], bDst[cnt], bVisible[cnt]);
			}
		}
		// Mirrors UpdateGame: only the first flagged slot's effect is drawn, at efDst.
		for (int cnt = 0; cnt < BLOCK_MAX; cnt++) {
			if (eFFlg[cnt]) {
				efSrc.set(efCnt * EFFECT_SIZE, 0, efCnt * EFFECT_SIZE + EFFECT_SIZE, EFFECT_SIZE);
				_canvas.drawBitmap(effect, efSrc, efDst, null);
				break;
			}
		}
		_canvas.drawBitmap(robot, playerX, playerY, null);
		for (int num = 0; num < 6; num++) {
			_canvas.drawBitmap(number, bnSrc[num], bnDst[num], null);
		}
		_canvas.drawBitmap(stop, stSrc, stDst, null);
	}

	void playSe(int _num) {
		// 15は鳴らさない
		if (_num < SE_MAX) {
			// Plays once, at full volume and normal rate. A negative number throws.
			soundPool.play(soundId[_num], 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	void EndGame() {
		// ゲーム画面のリソース解放
		stage.recycle();
		block.recycle();
		robot.recycle();
		number.recycle();
		stop.recycle();
		effect.recycle();

		stage = null;
		block = null;
		robot = null;
		number = null;
		stop = null;
		effect = null;
	}
}
