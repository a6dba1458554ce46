// Stand-in for the device's display (not part of the game): Robolectric's SurfaceView has no surface,
// so this shadow gives GameView a holder over a valid Surface with a 1280x720 device frame.
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DisplayStub extends ShadowSurfaceView {

	static final int DEVICE_WIDTH = 1280;
	static final int DEVICE_HEIGHT = 720;

	private final Surface surface = new Surface(new SurfaceTexture(0));

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Rect getSurfaceFrame() {
			// Always 1280x720 here; a real holder reports the actual surface size.
			return new Rect(0, 0, DEVICE_WIDTH, DEVICE_HEIGHT);
		}

		@Override
		public Canvas lockCanvas() {
			return surface.lockCanvas(null);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			surface.unlockCanvasAndPost(canvas);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
