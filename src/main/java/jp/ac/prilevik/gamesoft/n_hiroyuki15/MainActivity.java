/*
 * Shows one full-screen GameView created in onCreate and passes resume, pause, stop and destroy to
 * it, each after the superclass call.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	GameView gameView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView(this);
		setContentView(gameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameView.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.destroy();
	}
}
