// Stand-in for the phone's image decoder reading a picture file by its descriptor (ImageView.setImageURI of a file:// picture), which Robolectric's own decoder does not: it reads the file as a stream.
package standin.device;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/** Declared in robolectric.properties (src/test/resources) with the other shadows; does what Robolectric's own does otherwise. */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.P)
public class Decoder extends ShadowImageDecoder {

	@Implementation(minSdk = Build.VERSION_CODES.S)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
			throws IOException {
		return nCreate(new FileInputStream(fd), new byte[0], preferAnimation, source);
	}
}
