// Stand-in for the device's sound (not part of the game): Robolectric's MediaPlayer refuses a source
// it has no media info for, so this shadow gives every source one second of media.
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class SoundStub extends ShadowMediaPlayer {

	@Override
	@Implementation
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		// Every source lasts one second here.
		setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		super.setDataSource(fd, offset, length);
	}
}
