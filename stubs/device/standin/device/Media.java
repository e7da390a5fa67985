// Stand-in for the phone's video part under Robolectric: gives each shown SurfaceView its surface, and decodes every stream as a minute of 320x240 video (decoding nothing).
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * {@link #install} makes MediaPlayer accept any stream: a player that prepares one first hears
 * the video size, then that it is prepared, as a decoder tells it. {@link #showSurface} (called as the
 * device draws a frame) tells a shown, laid-out SurfaceView's callbacks that its surface was created
 * and has its size, once.
 */
public class Media {
	static final int WIDTH = 320, HEIGHT = 240, DURATION_MS = 60000;

	private static final List<MediaPlayer> players = new ArrayList<>();
	private static final Set<SurfaceView> shown = Collections.newSetFromMap(new WeakHashMap<>());

	public static void install() {
		players.clear();
		shown.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// runs before the prepared event that prepareAsync posts next
			new Handler(Looper.getMainLooper()).post(Media::tellSizes);
			return new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0);
		});
	}

	private static void tellSizes() {
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getState() == ShadowMediaPlayer.State.PREPARING) {
				ReflectionHelpers.setField(shadow, "videoWidth", WIDTH);
				ReflectionHelpers.setField(shadow, "videoHeight", HEIGHT);
				MediaPlayer.OnVideoSizeChangedListener listener =
						ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
				if (listener != null) {
					listener.onVideoSizeChanged(player, WIDTH, HEIGHT);
				}
			}
		}
	}

	/** Gives the SurfaceView its surface when it is shown and laid out and has none yet. */
	public static void showSurface(SurfaceView view) {
		if (view.isShown() && view.getWidth() > 0 && shown.add(view)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		}
	}
}
