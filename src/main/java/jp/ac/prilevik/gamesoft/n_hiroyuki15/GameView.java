/*
 * Runs a render loop on its own thread at about 30 frames per second. Each frame it dispatches on
 * s.gScene to initialise, update and draw one screen into an 800x480 off-screen bitmap, then
 * scales that bitmap onto the surface. Touches arrive on the UI thread. onTouchEvent maps them
 * into 800x480 units, moves 80x80 pieces between a top tray and a 4x8 grid, and then passes the
 * event to a GestureDetector whose callbacks change scenes and flags. The scene step and
 * onTouchEvent both lock on the view, so a touch never lands halfway through a step. The
 * constructor loads sounds and two looping players, resume and pause start and join the thread,
 * and destroy releases the audio, so destroy must come last.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GameView extends SurfaceView implements Runnable,
GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Gives a frame budget of 1,000,000,000 / 30 = 33,333,333 ns after integer division.
	 */
	private static final long MAX_FPS = 30;
	private static final long ONE_SEC_TO_NANO = TimeUnit.SECONDS.toNanos(1);
	/**
	 * Used as the minimum sleep, so the loop still yields for 1 ms when a frame overruns its
	 * budget.
	 */
	private static final long ONE_MILLI_TO_NANO = TimeUnit.MILLISECONDS
			.toNanos(1);
	private Paint paint;
	private GestureDetector gestureDetector = null;

	Thread renderThread = null;
	SurfaceHolder holder = null;
	/**
	 * Volatile because pause and resume write it on the UI thread while run reads it on the render
	 * thread.
	 */
	volatile boolean running = false;
	/**
	 * Points at p.backGround once run creates it; each scene step draws here, never on the surface
	 * directly.
	 */
	Canvas targetCanvas = null;
	Context context = null;
	/**
	 * A second looping track, separate from p.mediaPlayer; it is rewound and started each time
	 * play begins and paused on leaving play.
	 */
	private MediaPlayer stagePlayer = new MediaPlayer();

	/**
	 * These objects are shared by the render thread and the touch callbacks; the scene code
	 * s.gScene decides which of them run touches each frame.
	 */
	public Scene s = new Scene();
	public GamePlay p = new GamePlay();
	public Title t = new Title();
	public GameOver o = new GameOver();
	public SelectMap m = new SelectMap();
	public GameClear c = new GameClear();
	public GamePause pa = new GamePause();
	public SaveData sd = new SaveData();

	public GameView(Context _context) {
		super(_context);
		this.context = _context;
		holder = getHolder();

		// p.inputStream stays null here and is handed as-is to every Init call below together with
		// the asset manager.
		p.inputStream = null;
		p.assetManager = context.getAssets();


		// Each effect goes into the sound pool with priority 1, and its asset descriptor is closed
		// straight after loading; the soundId index is the number later passed to p.playSe, for
		// example 2, 3 and 7 below.
		try {
			p.descripter = p.assetManager.openFd("Sound/se_robofoot02.ogg");
			p.soundId[0] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/spring02.mp3");
			p.soundId[1] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/se_game_start.ogg");
			p.soundId[2] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/set_block02.mp3");
			p.soundId[3] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/se_kansei01.mp3");
			p.soundId[4] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/star01.mp3");
			p.soundId[5] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/gameover01.mp3");
			p.soundId[6] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/clapping02.mp3");
			p.soundId[7] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/result.mp3");
			p.soundId[8] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/result02.mp3");
			p.soundId[9] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/damage3.mp3");
			p.soundId[10] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();
			p.descripter = p.assetManager.openFd("Sound/hit_iron.mp3");
			p.soundId[11] = p.soundPool.load(p.descripter, 1);
			p.descripter.close();

			// Asset files sit inside the package, so the player needs the descriptor's start
			// offset and length, not just the descriptor; prepare is synchronous and must finish
			// before start is called in run.
			p.descripter = p.assetManager.openFd("Sound/gamescene.mp3");
			p.mediaPlayer.setDataSource(p.descripter.getFileDescriptor(),
					p.descripter.getStartOffset(), p.descripter.getLength());
			p.descripter.close();
			p.mediaPlayer.prepare();
			p.mediaPlayer.setLooping(true);

			AssetFileDescriptor stagedescripter = p.assetManager.openFd("Sound/bgm07.mp3");
			stagePlayer.setDataSource(stagedescripter.getFileDescriptor(),
					stagedescripter.getStartOffset(), stagedescripter.getLength());
			stagedescripter.close();
			// Both channels play at half volume; p.mediaPlayer keeps its default volume.
			stagePlayer.setVolume(0.5f, 0.5f);
			stagePlayer.prepare();
			stagePlayer.setLooping(true);

		} catch (IllegalStateException e) {
			// Errors are only printed; an exception stops every load after the failing one, so
			// later sound slots and players stay unprepared.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 記録を読み込み、記録画面と同じものを使う
		sd.LoadData(context);
		// The clear screen's result object reads the same SaveData instance, so records saved
		// during play show up there without reloading.
		c.gr.sd = sd;

		// This view serves as both the gesture and the double-tap listener; focus lets the view
		// receive input.
		gestureDetector = new GestureDetector(context, this);
		setFocusable(true);
	}

	private void log(String text) {
		Log.d("GestureTest", text);
	}

	@Override
	public void run() {
		// 33,333,333 ns per frame at MAX_FPS 30.
		long oneCycle = ONE_SEC_TO_NANO / MAX_FPS;
		boolean surfaceFlag = false;

		// A fresh 800x480 bitmap and canvas are made each time the thread starts, so all drawing
		// uses fixed logical units whatever the screen size.
		p.backGround = Bitmap.createBitmap(800, 480,
				Bitmap.Config.ARGB_8888);
		targetCanvas = new Canvas(p.backGround);

		while (running) {
			long startTime = System.nanoTime();
			// Until the surface is valid the loop spins without sleeping; deviceRect is captured
			// once per thread run and later scales both output and touch input.
			if (surfaceFlag == false) {
				if (holder.getSurface().isValid()) {
					surfaceFlag = true;
					p.deviceRect = holder.getSurfaceFrame();
				} else {
					continue;
				}
			}

			// Init branches return the next scene code; Update methods return the code to use on
			// the next frame, so one scene can change at most once per frame here.
			synchronized (this) {	// タッチの処理と同時に場面を進めない
			if (s.gScene == Scene.S_INIT_TITLE) {	// タイトルに移行
				s.gScene = t.InitTitle(s.gScene, p.inputStream, p.assetManager);
			} else if (s.gScene == Scene.S_TITLE) {	// タイトル更新
				// start is called every title frame; on a player that is already playing this just
				// keeps it going.
				p.mediaPlayer.start();
				t.DrawTitle(targetCanvas);
				s.gScene = t.UpdateTitle(s.gScene);
			} else if (s.gScene == Scene.S_INIT_SELECT) {	// ステージセレクトに移行
				p.mediaPlayer.start();
				m.endSMapFlg = false;
				s.gScene = m.InitMapSelect(s.gScene, p.inputStream, p.assetManager, p.sNumFlg, c.gr.scx, c.gr.exitResult);
			} else if (s.gScene == Scene.S_SELECT) {	// ステージセレクト更新
				m.DrawMapSelect(targetCanvas, sd.text);
				s.gScene = m.UpdateMapSelect(s.gScene);
			} else if (s.gScene == Scene.S_INIT_PLAY) { // ゲームの初期化
				// Title BGM pauses and the stage track restarts from 0 ms each time a stage is
				// entered, including after selecting the same stage again.
				p.mediaPlayer.pause();
				stagePlayer.seekTo(0);
				stagePlayer.start();
				p.endPlayFlg = false;
				p.LoadGame(p.inputStream, p.assetManager);
				s.gScene = p.InitGame(s.gScene);
			} else if (s.gScene == Scene.S_PLAY) {	// ゲーム更新
				p.DrawGame(targetCanvas);
				s.gScene = p.UpdateGame(s.gScene);
			} else if (s.gScene == Scene.S_OUT) {	// 30フレーム待ってから更新
				stagePlayer.pause();
				// p.gCnt counts frames, so 30 frames at this rate is about one second of frozen
				// drawing before UpdateGame picks the next scene.
				if(p.gCnt < 30){
					p.gCnt++;
					p.DrawGame(targetCanvas);
				} else {
					s.gScene = p.UpdateGame(s.gScene);
					p.DrawGame(targetCanvas);
				}
			} else if (s.gScene == Scene.S_INIT_GAMEOVER) {	// ゲームオーバーに移行
				s.gScene = o.InitGameOver(p.inputStream, p.assetManager, s.gScene);
			} else if (s.gScene == Scene.S_GAMEOVER) {	// ゲームオーバー更新
				o.UpdateGameOver();
				o.DrawGameover(targetCanvas);
			} else if (s.gScene == Scene.S_INIT_RESULT) {	// ゲームクリアーに移行
				// The three remaining piece counts go to the clear screen and are written to the
				// record row of the selected stage before being zeroed, so the save must come
				// before the reset.
				c.InitClear(s.gScene, p.inputStream, p.assetManager,
						p.bremain[0], p.bremain[1], p.bremain[2], m.resultNum);
				sd.cnt = m.resultNum;	// クリアしたステージの記録を保存する
				sd.SaveData(context, p.bremain[0], p.bremain[1], p.bremain[2],
						c.score, c.starNum);

				p.bremain[0] = 0;
				p.bremain[1] = 0;
				p.bremain[2] = 0;

				// Set directly here, not from InitClear's return value.
				s.gScene = Scene.S_RESULT;
				p.playSe(7);
				stagePlayer.pause();
			} else if (s.gScene == Scene.S_RESULT) {	// ゲームクリアー更新
				// UpdateClear's return value is used as a sound index each frame.
				p.playSe(c.UpdateClear());
				p.DrawGame(targetCanvas);
				c.DrawClear(targetCanvas);
			} else if (s.gScene == Scene.S_CLEAR) {
				// S_CLEAR is only entered by a tap on the result screen; it tears down the play
				// and clear objects and goes back to stage select.
				s.gScene = Scene.S_INIT_SELECT;
				p.EndGame();
				c.EndClear();
			} else if (s.gScene == Scene.S_INIT_PAUSE) {	// ゲームポーズ
				stagePlayer.pause();
				s.gScene = pa.InitPause(s.gScene, p.inputStream, p.assetManager);
			} else if (s.gScene == Scene.S_PAUSE) {	// ゲームポーズ中
				s.gScene = pa.UpdatePause(s.gScene);
				pa.DrawPause(targetCanvas, p.stSrc, p.stDst);
			} else if (s.gScene == Scene.S_INIT_CHECK_RESULT) {
				c.gr.InitResult(p.assetManager, p.inputStream, m.resultNum,
						m.scx);
				s.gScene = Scene.S_CHECK_RESULT;
			} else if (s.gScene == Scene.S_CHECK_RESULT) {
				c.gr.DrawResult(targetCanvas, m.mapScroll, m.selectFlg);
				s.gScene = c.gr.UpdateResult(s.gScene, m.mapScroll);
			}
			}

			// The whole 800x480 bitmap is stretched into deviceRect; on a 1600x960 surface every
			// logical pixel becomes 2x2.
			Canvas canvas = holder.lockCanvas();
			canvas.drawBitmap(p.backGround, null, p.deviceRect, null);
			holder.unlockCanvasAndPost(canvas);

			// Example: a 10 ms step sleeps about 23.3 ms; a 40 ms step gives a negative remainder
			// and is raised to the 1 ms floor.
			long elapsedTime = System.nanoTime() - startTime;
			long sleepTime = oneCycle - elapsedTime;
			if (sleepTime < ONE_MILLI_TO_NANO)
				sleepTime = ONE_MILLI_TO_NANO;

			try {
				TimeUnit.NANOSECONDS.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// アプリIN時呼ばれる

	public void resume() {
		// running must be true before start, or the new thread's loop exits at once; each call
		// makes a new thread, so it must follow pause and never repeat without one.
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
		// Only the select and play scenes restart their music; other scenes resume silent until
		// their own code starts a player.
		if (s.gScene == Scene.S_SELECT) {
			p.mediaPlayer.start();
		} else if (s.gScene == Scene.S_PLAY) {
			stagePlayer.start();
		}
	}

	// アプリ中断時に呼ばれる

	public void pause() {
		// Audio stops first, then the flag; join is retried on interrupt so pause returns only
		// once run has finished, which needs resume to have set renderThread.
		p.mediaPlayer.pause();
		stagePlayer.pause();
		running = false;
		while (true) {
			try {
				renderThread.join();
				return;
			} catch (InterruptedException e) {
			}
		}
	}

	// BGMを一時停止する

	public void stop() {
		// Pauses both tracks but leaves the render thread running.
		p.mediaPlayer.pause();
		stagePlayer.pause();
	}

	// アプリ終了時に呼ばれる

	public void destroy() {
		// Only the End method for the current scene runs; then both players and the sound pool are
		// released and cannot be used again.
		if (s.gScene == Scene.S_TITLE) {
			t.EndTitle();
		} else if (s.gScene == Scene.S_SELECT) {
			m.EndSelectMap();
		} else if (s.gScene == Scene.S_PLAY) {
			p.EndGame();
		} else if (s.gScene == Scene.S_PAUSE) {
			pa.EndPause();
		} else if (s.gScene == Scene.S_CLEAR) {
			c.EndClear();
		} else if (s.gScene == Scene.S_GAMEOVER) {
			o.EndGameOver();
		}
		p.mediaPlayer.stop();
		stagePlayer.stop();
		p.mediaPlayer.release();
		stagePlayer.release();
		p.soundPool.release();
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		log("onTouchEvent");


		// Rescales into the 800x480 space; on a 1600-pixel-wide surface a touch at x=800 becomes
		// 400. setLocation rewrites the event, so the GestureDetector below sees logical
		// coordinates too.
		float x = event.getX() * (800.0f / p.deviceRect.right);
		float y = event.getY()
				* (480.0f / p.deviceRect.bottom);
		event.setLocation(x, y);

		// The 80x80 hit box is centred on the finger: a touch at (400,240) gives a box from
		// (360,200).
		p.hitX = event.getX() - 40;
		p.hitY = event.getY() - 40;

		m.hitX = event.getX();

		// Records where a drag began; it is cleared on ACTION_UP and set true again by onScroll.
		if (m.scrollFlg == false) {
			m.startPosition = m.hitX;
			m.scrollFlg = true;
		}
		Log.d("position", "hitX" + m.startPosition);

		int action = event.getAction();

		// Lifting the finger ends any drag, which lets the tray and snap passes below act.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			p.bScrollFlg = false;
			m.scrollFlg = false;
			break;
		default:
			break;
		}
		// Pick-up pass: with nothing held (scrollNum 0), the first type 1, 2 or 7 piece under the
		// hit box is grabbed; scrollNum stores the piece type, not its index.
		for (int cnt = 0; cnt < 33; cnt++) {
			if (p.scrollNum == 0) {
				if (p.bNum[cnt] == 1 || p.bNum[cnt] == 2 || p.bNum[cnt] == 7) {
					if (s.gScene == Scene.S_PLAY) {
						if (p.hitX < p.bDstX[cnt] + 80.0f
								&& p.hitX + 80.0f > p.bDstX[cnt]
								&& p.hitY < p.bDstY[cnt] + 80.0f
								&& p.hitY + 80.0f > p.bDstY[cnt]) {
							p.scrollNum = p.bNum[cnt];
							break;
						}
					}
					
				}
			}
		}
		// Drag pass: the first piece of the held type under the finger follows it, and hitPlayer
		// records whether a type 1 piece overlaps the 56x56 player box.
		for (int cnt = 0; cnt < 33; cnt++) {
			if (s.gScene == Scene.S_PLAY) {
				if (p.bScrollFlg == true) {
					if (p.hitX < p.bDstX[cnt] + 80.0f
							&& p.hitX + 80.0f > p.bDstX[cnt]
							&& p.hitY < p.bDstY[cnt] + 80.0f
							&& p.hitY + 80.0f > p.bDstY[cnt]) {
						if (p.scrollNum == p.bNum[cnt]) {
							p.bDstX[cnt] = p.hitX;
							p.bDstY[cnt] = p.hitY;

							p.bVisible[cnt].setAlpha(255);
							p.bDst[cnt].set(p.bDstX[cnt], p.bDstY[cnt],
									p.bDstX[cnt] + 80.0f, p.bDstY[cnt]
											+ 80.0f);

							if (p.playerX < p.bDstX[cnt] + 80.0f
									&& p.playerX + 56.0f > p.bDstX[cnt]
									&& p.playerY < p.bDstY[cnt] + 80.0f
									&& p.playerY + 56.0f > p.bDstY[cnt]) {
								if (p.bNum[cnt] == 1) {
									p.hitPlayer = true;
								} else {
									p.hitPlayer = false;
								}
							} else {
								p.hitPlayer = false;
							}
							break;
						}
					}
				}
			}
		}
		// Return pass: once released with the box horizontally on screen and reaching above y=135,
		// matching pieces are hidden and parked at y=10, with type 1 at x=150, type 2 at 300 and
		// type 7 at 420, and nothing is held.
		for (int cnt = 0; cnt < 33; cnt++) {
			if (s.gScene == Scene.S_PLAY) {
				if (p.bScrollFlg == false) {
					if (p.hitX < 800.0f
							&& p.hitX + 80.0f > 0
							&& p.hitY < 135.0f
							&& p.hitY + 80.0f > 0
							&& p.scrollNum == p.bNum[cnt]) {
						p.bVisible[cnt].setAlpha(0);
						p.scrollNum = 0;
						p.bDstX[cnt] = 150.0f;
						p.bDstY[cnt] = 10.0f;
						p.bDst[cnt] = new RectF(p.bDstX[cnt], p.bDstY[cnt],
								p.bDstX[cnt] + 80.0f, p.bDstY[cnt]
										+ 80.0f);
						if (p.bNum[cnt] == 2) {
							p.bDstX[cnt] = 150.0f * 2.0f;

							p.bDst[cnt].set(p.bDstX[cnt], p.bDstY[cnt],
									p.bDstX[cnt] + 80.0f, p.bDstY[cnt]
											+ 80.0f);
						} else if (p.bNum[cnt] == 7) {
							p.bDstX[cnt] = 150.0f * 2.8f;

							p.bDst[cnt].set(p.bDstX[cnt], p.bDstY[cnt],
									p.bDstX[cnt] + 80.0f, p.bDstY[cnt]
											+ 80.0f);
						}
					}
				}
			}
		}
		// Snap pass: a released piece snaps to an empty grid cell if the cell's reference point
		// lies inside it. Row heights vary, so row tops are 160, 240, 321 and 400. Cell (i=2,j=3)
		// checks point (fitX*3+40, 280).
		for (int cnt = 0; cnt < 33; cnt++) {
			if (p.bNum[cnt] == 1 || p.bNum[cnt] == 2 || p.bNum[cnt] == 7) {
				for (int i = 1; i <= 4; i++) {
					for (int j = 1; j <= 8; j++) {
						if (i == 1) {
							p.fitY = 160.0f;
						} else if (i == 2) {
							p.fitY = 120.0f;
						} else if (i == 3) {
							p.fitY = 107.0f;
						} else if (i == 4) {
							p.fitY = 100.0f;
						}
						if (p.fitX * j + 40 < p.bDstX[cnt]
								+ 80.0f
								&& p.fitX * j + 40 > p.bDstX[cnt]
								&& p.fitY * i + 40 < p.bDstY[cnt]
										+ 80.0f
								&& p.fitY * i + 40 > p.bDstY[cnt]) {
							// No snap while dragging or while hitIron or hitPlayer is set, and
							// only onto cells whose gNum is 0.
							if (p.bScrollFlg == false) {
								if (!(p.hitIron) && !(p.hitPlayer)) {
									if (p.gNum[i - 1][j - 1] == 0) {
										p.bDstX[cnt] = p.fitX * j;
										p.bDstY[cnt] = p.fitY * i;
										p.bSetSpringY[cnt] = p.fitY * i;
										p.gNum[i - 1][j - 1] = 1;
										p.scrollNum = 0;

										// Placed pieces change type (2 to 4, 7 to 9, others to 3),
										// which takes them out of every draggable-type check
										// above.
										if (p.bNum[cnt] == 2) {
											p.bNum[cnt] = 4;
											p.bSrc[cnt].set(0, 160,
													80,
													240);
										} else if (p.bNum[cnt] == 7) {
											p.bNum[cnt] = 9;
										} else {
											p.bNum[cnt] = 3;
										}
										p.bCFlg[cnt + 1] = 1;
										// The effect rectangle extends 26 px beyond each side of
										// the 80x80 piece, making a 132x132 area.
										p.efDst.set((int) p.bDstX[cnt]
												- 26, (int) p.bDstY[cnt]
												- 26, (int) p.bDstX[cnt]
												+ 80 + 26,
												(int) p.bDstY[cnt]
														+ 80
														+ 26);
										p.eFFlg[cnt] = true;
										p.bDst[cnt].set(p.bDstX[cnt],
												p.bDstY[cnt], p.bDstX[cnt]
														+ 80.0f,
												p.bDstY[cnt] + 80.0f);
										// Counts are rebuilt from scratch over all 33 slots so the
										// tray counters match after a placement; for example, 12
										// normal pieces give digits 1 and 2.
										p.bNormalCnt = 0;
										p.bSpringCnt = 0;
										p.bIronCnt = 0;
										for (int num = 0; num < 33; num++) {
											if (p.bNum[num] == 1) {
												p.bNormalCnt++;
											}
											if (p.bNum[num] == 2) {
												p.bSpringCnt++;
											}
											if (p.bNum[num] == 7) {
												p.bIronCnt++;
											}
										}
										for (int num = 0; num < 6; num++) {
											if (num == 0) {
												p.bnX = 263;
												p.bnSrcX[num] = p.bNormalCnt / 10;
											} else if (num == 1) {
												p.bnX = 295;
												p.bnSrcX[num] = p.bNormalCnt % 10;
											} else if (num == 2) {
												p.bnX = 412;
												p.bnSrcX[num] = p.bSpringCnt / 10;
											} else if (num == 3) {
												p.bnX = 444;
												p.bnSrcX[num] = p.bSpringCnt % 10;
											} else if (num == 4) {
												p.bnX = 565;
												p.bnSrcX[num] = p.bIronCnt / 10;
											} else if (num == 5) {
												p.bnX = 597;
												p.bnSrcX[num] = p.bIronCnt % 10;
											}
											// Each digit selects a 32-pixel-wide slice of the
											// digit strip (digit 2 is x 64 to 96) and is drawn at
											// a fixed x, y 8 to 56.
											p.bnSrc[num].set(p.bnSrcX[num] * 32,
													0, p.bnSrcX[num] * 32 + 32,
													48);
											p.bnDst[num].set(p.bnX, 8,
													p.bnX + 32, 56);
										}
										p.playSe(3);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Runs last, after the location has been rewritten, so the gesture callbacks read the same
		// scaled p.hitX and p.hitY.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		log("onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		log("onFling");
		return false;
	}

	@Override
	public synchronized void onLongPress(MotionEvent e) {
		log("onLongPress");
		// Synchronized because a long press is delivered later from a handler, outside
		// onTouchEvent's lock; a single tap during play clears the flag again.
		p.wTFlg = true;

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		log("onScroll");
		// Setting the drag flag here lets the next onTouchEvent run the drag pass instead of the
		// snap pass.
		p.bScrollFlg = true;
		m.scrollFlg = true;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		log("onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		log("onSingleTapUp");
		// Called from inside the synchronized onTouchEvent, so it already holds the view's lock,
		// and p.hitX and p.hitY are the box corner 40 px up and left of the finger.
		if (s.gScene == Scene.S_TITLE) {	// ゲーム開始
			p.playSe(2);	// ゲーム開始の音を鳴らす
			t.tEndFlg = true;
		} else if (s.gScene == Scene.S_SELECT) {
			// The check-result screen opens only once m.visible has reached 255; before that the
			// tap only updates the selection.
			p.sNumFlg = m.TouchMap(p.hitX, p.hitY, p.sNumFlg);
			if (m.msetFlg == true) {
				if (m.visible == 255) {
					m.msetFlg = false;
					s.gScene = Scene.S_INIT_CHECK_RESULT;
				}
			}
			p.playSe(2);
		} else if (s.gScene == Scene.S_PLAY) {	// ゲーム中にタッチすると戻る
			p.wTFlg = false;
			p.phaseFlg = false;
		} else if (s.gScene == Scene.S_GAMEOVER) {	// ゲームオーバーからゲームスタート
			p.playSe(2);	// ゲーム開始の音を鳴らす
			// InitGame's return value is ignored, and the scene is forced to play with the stage
			// track resuming from where it paused.
			p.InitGame(s.gScene);
			stagePlayer.start();
			s.gScene = Scene.S_PLAY;
		} else if (s.gScene == Scene.S_RESULT) {	// クリアー画面でタッチし次に進む
			s.gScene = Scene.S_CLEAR;
			p.playSe(2);
		} else if (s.gScene == Scene.S_PAUSE) {	// ポーズ画面でタッチ操作
			// TouchPause returns the sound index to play; the pause button image is reset to frame
			// 0.
			p.playSe(pa.TouchPause(p.hitX, p.hitY));
			p.StopFlg = 0;
			p.stSrc.set(p.StopFlg * 80, 0, p.StopFlg * 80 + 80,
					80);
		} else if (s.gScene == Scene.S_CHECK_RESULT) {
			c.gr.TouchResult(p.hitX, p.hitY);
			if (c.gr.exitResult == true) {
				p.playSe(2);
			}
			if (c.gr.endResult == true) {
				p.playSe(2);
			}
		}
		
		// Pause button area is x 718 to 798, y 0 to 64; a tap at (760,30) gives a box at
		// (720,-10), which overlaps. This check runs after the scene switch, so in play one tap
		// both clears wTFlg and requests the pause.
		if (p.hitX < 798.0f && p.hitX + 80.0f > 718.0f && p.hitY < 64.0f && p.hitY + 64.0f > 0.0f) {
			if (s.gScene == Scene.S_PLAY) {	// ゲーム中のポーズ画面
				p.StopFlg = 1;
				p.stSrc.set(p.StopFlg * 80, 0, p.StopFlg * 80 + 80,
						80);
				p.endPlayFlg = true;

				p.playSe(2);
			}
			// Leaving pause is requested through pa.endPauseFlg and pa.setScene rather than by
			// setting s.gScene here.
			if (s.gScene == Scene.S_PAUSE) {	// ポーズからゲームに戻る
				p.StopFlg = 0;
				p.stSrc.set(p.StopFlg * 80, 0, p.StopFlg * 80 + 80,
						80);
				pa.endPauseFlg = true;
				p.endPlayFlg = false;
				pa.setScene = Scene.S_PLAY;
				stagePlayer.start();

				p.playSe(2);
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		log("onDoubleTap");
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		log("onDoubleTapEvent");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		log("onSingleTapConfirmed");
		return false;
	}

}
