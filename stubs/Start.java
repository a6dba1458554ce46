// The game's start in its host (not a test): opens MainActivity in Robolectric as the launcher does,
// with the stand-ins, and follows it from the title to the stage map.
// Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import jp.ac.prilevik.gamesoft.n_hiroyuki15.GameView;
import jp.ac.prilevik.gamesoft.n_hiroyuki15.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		GameView view = (GameView) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
		show(view, 1, "title");
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 640, 360, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 640, 360, 0));
		show(view, 9, "stage map");
		app.pause().stop().destroy();
	}

	private static void show(GameView view, int scene, String name) throws InterruptedException {
		for (int i = 0; i < 200 && view.s.gScene != scene; i++) {
			Thread.sleep(50);
		}
		System.out.println("scene " + view.s.gScene + (view.s.gScene == scene ? ": " + name : ""));
	}
}
