// Stand-in for the phone's pictures: the media store (authority "media") listing picture files, and the gallery, camera and crop apps that answer the app with one.
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The media store's pictures: a row per file, newest last; a row's id is its place in the store, from 1. */
public class Pictures extends ContentProvider {
	private final List<String> paths = new ArrayList<>();

	/** Puts the picture file in the store, as the camera app saves one; returns its row. */
	public Uri add(String path) {
		paths.add(path);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}

	/**
	 * What the gallery (a pick), the camera or the crop app, asked by request, answers with the
	 * picture file: the picked picture's row, or the picture written where the request asked
	 * ("output"). Null when the request is none of these.
	 */
	Intent answer(Intent request, File picture) throws IOException {
		if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
			return new Intent().setData(add(picture.getPath()));
		}
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())
				&& !"com.android.camera.action.CROP".equals(request.getAction())) {
			return null;
		}
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			File file = new File("file".equals(out.getScheme()) ? out.getPath() : paths.get((int) ContentUris.parseId(out) - 1));
			Files.copy(picture.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return new Intent();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED});
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			if (uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1))
					|| uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] {i + 1, path, path.endsWith(".png") ? "image/png" : "image/jpeg",
						new File(path).lastModified() / 1000});
			}
		}
		return cursor;
	}

	/** A new row for a picture still to be taken, its file among the phone's pictures. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return add(new File(dir, "IMG_" + (paths.size() + 1) + ".jpg").getPath());
	}

	/** A row's picture file, to read (as ImageView.setImageURI opens a picked one). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
