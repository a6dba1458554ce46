/*
 * Runs MainActivity in Robolectric and checks each feature through GameView's fields, sending
 * touches in 800x480 game coordinates. Every test starts a fresh activity and waits for scene 1.
 * The game changes scenes on its own thread, so checks poll through waitFor rather than assert at
 * once. The tests cover title, map, building, walking, springs, pause, clearing, scores and saved
 * records.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

// The game as Android starts it: MainActivity in Robolectric, touched in 800x480 game coordinates.
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	ActivityController<MainActivity> app;
	GameView v;

	@Before
	public void open() {
		// setup() runs create, start and resume, so GameView.resume runs before the first wait.
		app = Robolectric.buildActivity(MainActivity.class).setup();
		v = app.get().gameView;
		waitScene(1);
	}

	@After
	public void close() {
		// Some tests destroy the activity themselves, and destroying it twice must be avoided.
		if (!app.get().isDestroyed()) {
			app.pause().stop().destroy();
		}
	}

	/**
	 * Polls every 20 ms for up to 15 s. The failure message includes the scene reached.
	 */
	void waitFor(String what, BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 15000;
		while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(what + " (scene " + v.s.gScene + ")", ok.getAsBoolean());
	}

	void waitScene(int scene) {
		waitFor("scene " + scene, () -> v.s.gScene == scene);
	}

	// GameView scales the device's 1280x720 to 800x480
	void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// The factors are 1280/800 = 1.6 and 720/480 = 1.5; down and up share one time.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x * 1.6f, y * 1.5f, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	// a finger's drag in small steps, left down at the end
	void move(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// Sends 20 MOVE events, and the last one lands exactly on (x1, y1).
		for (int step = 1; step <= 20; step++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 20, y0 + (y1 - y0) * step / 20);
		}
	}

	void drag(float x0, float y0, float x1, float y1) {
		move(x0, y0, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	void longPress() {
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		// Advancing the main looper one second between down and up makes the press long, which
		// starts the robot walking.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(MotionEvent.ACTION_UP, 400, 300);
	}

	// palette places and grid cells, centres in game coordinates
	static final float NORMAL_X = 190, SPRING_X = 340, IRON_X = 460, PALETTE_Y = 50;

	/**
	 * Centre of tNum column j. cellX(5) = 440 lies in gNum column 4.
	 */
	static float cellX(int j) {
		return 80 * j + 40;
	}

	/**
	 * Takes a 1-based row; cellY(4) = 400 + 40 = 440.
	 */
	static float cellY(int i) {
		return GamePlay.ROW_Y[i - 1] + 40;
	}

	void toMap() {
		tap(400, 300);
		waitScene(9);
	}

	void openRecord(int block) {
		// The record's spot is its map position, shifted by the current scroll and moved to its
		// centre.
		tap(v.m.mblockXY[block][0] + v.m.mapScroll + 40, v.m.mblockXY[block][1] + 40);
		waitScene(17);
	}

	void openStage(int block) {
		toMap();
		openRecord(block);
		tap(400, 100);
		waitScene(3);
	}

	@Test
	public void j1_titleComesUpWithBlinkAndMusic() {
		waitFor("title music", () -> v.p.mediaPlayer.isPlaying());
		waitFor("tap start shown", () -> v.t.visibleFlg);
		waitFor("tap start fading", () -> !v.t.visibleFlg);
	}

	@Test
	public void j2_tapOnTitleReachesMapWithoutSaveFile() {
		assertFalse(app.get().getFileStreamPath("savedata.txt").exists());
		toMap();
		assertTrue(v.t.tEndFlg);
	}

	@Test
	public void j3_swipeScrollsMapAndTapOpensRecord() {
		toMap();
		drag(600, 240, 200, 240);
		// A 400 px leftward drag should settle the map on its second page at -800.
		waitFor("second page", () -> v.m.mapScroll == -800 && v.m.selectFlg == 1);
		openRecord(8);
		assertEquals(8, v.m.resultNum);
		assertEquals(24, v.p.sNumFlg);
	}

	@Test
	public void j4_exitGoesBackAndStartPlaysStage() throws Exception {
		toMap();
		openRecord(0);
		tap(740, 100);
		waitScene(9);
		openRecord(0);
		tap(400, 100);
		waitScene(3);
		assertEquals(1, v.p.bNum[0]);
		assertFalse(v.p.mediaPlayer.isPlaying());
		// stagePlayer is private, so it is read by reflection.
		java.lang.reflect.Field stage = GameView.class.getDeclaredField("stagePlayer");
		stage.setAccessible(true);
		assertTrue(((MediaPlayer) stage.get(v)).isPlaying());
	}

	@Test
	public void j5_blockSnapsIntoCellAndGoesBackToPalette() {
		openStage(0);
		drag(NORMAL_X, PALETTE_Y, cellX(5), cellY(4));
		// The dropped block becomes code 3 in gNum[3][4] and gets collision flag bCFlg[1] as slot
		// 0. The normal count's ones digit falls from 3 to 2.
		assertEquals(3, v.p.bNum[0]);
		assertEquals(1, v.p.gNum[3][4]);
		assertEquals(1, v.p.bCFlg[1]);
		assertTrue(v.p.eFFlg[0]);
		assertEquals(2, v.p.bnSrcX[1]);

		// Dropped outside the grid at x 760, a block stays visible at 720. Dragged back to the
		// palette, it returns to code 1, x 150, y 10 and alpha 0.
		drag(NORMAL_X, PALETTE_Y, 760, 300);
		assertEquals(720, v.p.bDstX[1], 0);
		assertEquals(255, v.p.bVisible[1].getAlpha());
		drag(760, 300, NORMAL_X, PALETTE_Y);
		assertEquals(1, v.p.bNum[1]);
		assertEquals(150, v.p.bDstX[1], 0);
		assertEquals(10, v.p.bDstY[1], 0);
		assertEquals(0, v.p.bVisible[1].getAlpha());
	}

	@Test
	public void j6_j9_builtStageClearsScoresAndRecords() {
		openStage(1);
		drag(NORMAL_X, PALETTE_Y, cellX(3), cellY(4));
		drag(IRON_X, PALETTE_Y, cellX(6), cellY(4));
		longPress();
		waitScene(11);
		assertEquals(2 * 820, v.c.score);
		assertEquals(1, v.c.starNum);
		waitFor("digits and star", () -> v.c.starFlg && v.c.svisible[10] == 255);
		tap(400, 300);
		waitScene(9);
		assertTrue(app.get().getFileStreamPath("savedata.txt").exists());
		openRecord(1);
		assertArrayEquals(new int[] { 0, 1, 6, 4, 0 }, Arrays.copyOfRange(v.c.gr.bnSrcX, 6, 11));
		assertEquals(1, v.c.gr.sd.saveData[1][4]);
	}

	@Test
	public void j6_j8_tapPutsRobotBackAndFallEndsInGameOverThenRetry() {
		openStage(0);
		longPress();
		waitFor("robot walks", () -> v.p.playerX > 100);
		tap(400, 300);
		// A tap while walking returns the robot to the start and back to building.
		waitFor("robot back at start", () -> v.p.playerX == GamePlay.START_X && !v.p.phaseFlg);
		longPress();
		waitScene(6);
		tap(400, 300);
		waitScene(3);
		assertEquals(GamePlay.START_X, v.p.playerX, 0);
		assertFalse(v.p.phaseFlg);
	}

	@Test
	public void j7_pauseResumesRetriesAndLeavesForMap() {
		openStage(0);
		// (758, 40) lies inside the pause button's 718-798 by 0-80 rect.
		tap(758, 40);
		waitScene(13);
		tap(758, 40);
		waitScene(3);

		drag(NORMAL_X, PALETTE_Y, cellX(5), cellY(4));
		assertEquals(3, v.p.bNum[0]);
		tap(758, 40);
		waitScene(13);
		tap(440, 250);
		waitFor("stage restarted", () -> v.s.gScene == 3 && v.p.bNum[0] == 1);

		tap(758, 40);
		waitScene(13);
		tap(440, 375);
		waitScene(9);
	}

	@Test
	public void j10_recordIsReadBackWhenGameOpensAgain() {
		SaveData saved = new SaveData();
		saved.cnt = 1;
		saved.SaveData(app.get(), 2, 0, 0, 1640, 1);
		// Closing and reopening shows that the record written to storage is read back.
		close();
		open();
		assertEquals(1640, v.sd.saveData[1][3]);
		toMap();
		openRecord(1);
		assertArrayEquals(new int[] { 0, 1, 6, 4, 0 }, Arrays.copyOfRange(v.c.gr.bnSrcX, 6, 11));
	}

	@Test
	public void j11_leaveAndReturn() {
		app.pause();
		assertFalse(v.running);
		assertFalse(v.renderThread.isAlive());
		assertFalse(v.p.mediaPlayer.isPlaying());
		app.resume();
		assertTrue(v.renderThread.isAlive());
		toMap();
		app.pause().stop().destroy();
		assertNull(v.m.select);
		assertEquals(State.END, Shadows.shadowOf(v.p.mediaPlayer).getState());
	}

	// the rules the jobs rest on

	@Test
	public void dropIsRefusedOnTakenCellAndNormalOrIronOnRobot() {
		openStage(0);
		// Dropping on a ground cell is refused, so slot 0 stays in the palette and the count stays
		// 3.
		drag(NORMAL_X, PALETTE_Y, cellX(1), cellY(4));
		assertEquals(1, v.p.bNum[0]);
		assertEquals(3, v.p.bNormalCnt);

		// a wall that the robot stops against, standing in cell (3,2)
		drag(NORMAL_X, PALETTE_Y, cellX(3), cellY(3));
		assertEquals(3, v.p.bNum[0]);
		longPress();
		// The wall's left edge is x 240, so the robot stops with its right edge there: 184 + 56 =
		// 240.
		waitFor("robot at the wall", () -> v.p.playerX == 184 && v.p.wallFlg);

		// A normal block is refused on the cell where the robot stands.
		drag(NORMAL_X, PALETTE_Y, cellX(2), cellY(3));
		assertEquals(0, v.p.gNum[2][1]);
		// move leaves the finger down, so the iron block stays over the robot while hitIron is
		// polled.
		move(IRON_X, PALETTE_Y, cellX(2), cellY(3));
		waitFor("iron over robot", () -> v.p.hitIron);
		touch(MotionEvent.ACTION_UP, cellX(2), cellY(3));
		assertEquals(0, v.p.gNum[2][1]);
		assertEquals(7, v.p.bNum[4]);
		// A spring may be placed on the robot's cell, unlike normal or iron blocks.
		move(SPRING_X, PALETTE_Y, cellX(2), cellY(3));
		waitFor("iron back in the palette", () -> !v.p.hitIron);
		touch(MotionEvent.ACTION_UP, cellX(2), cellY(3));
		assertEquals(4, v.p.bNum[3]);
		assertEquals(1, v.p.gNum[2][1]);
	}

	@Test
	public void springBouncesRobotUpToGoal() {
		openStage(2);
		drag(SPRING_X, PALETTE_Y, cellX(5), cellY(4));
		assertEquals(4, v.p.bNum[1]);
		longPress();
		// The robot must rise above 321 - 56 = 265, the standing height on row 3.
		waitFor("robot above the step", () -> v.p.playerY < GamePlay.ROW_Y[2] - 56);
		waitScene(11);
	}

	@Test
	public void clearScoreAndStars() {
		GameClear c = new GameClear();
		android.content.res.AssetManager am = RuntimeEnvironment.getApplication().getAssets();
		c.InitClear(10, null, am, 1, 1, 1, 0);
		assertEquals(820 + 1230 + 1510, c.score);
		assertEquals(1, c.starNum);
		c.InitClear(10, null, am, 0, 0, 5, 0);
		assertEquals(2, c.starNum);
		c.InitClear(10, null, am, 0, 0, 8, 0);
		assertEquals(3, c.starNum);
	}

	@Test
	public void saveDataReadsBackEveryRow() {
		SaveData saved = new SaveData();
		// Writes each row, then reads all rows back with a fresh instance.
		for (int row = 0; row < SaveData.SAVE_DATA_MAX; row++) {
			saved.cnt = row;
			saved.SaveData(app.get(), row, 1, 2, row * 100 + 3, row % 3 + 1);
		}
		SaveData read = new SaveData();
		read.LoadData(app.get());
		for (int row = 0; row < SaveData.SAVE_DATA_MAX; row++) {
			assertArrayEquals(saved.saveData[row], read.saveData[row]);
		}
	}
}
