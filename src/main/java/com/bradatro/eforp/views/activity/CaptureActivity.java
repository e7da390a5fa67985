package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.bradatro.hengsheng.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scans a QR code for RegisterThreeActivity and returns its text as the "result_qrcode" extra.
 * The camera is the device's part: it hands over the picture it took, as the intent's data URI
 * or through handleDecode.
 */
public class CaptureActivity extends BaseActivity {
	private TextView txtResult;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		txtResult = (TextView) findViewById(R.id.txtResult);
		Uri picture = getIntent().getData();
		if (picture != null) {
			try {
				InputStream in = getContentResolver().openInputStream(picture);
				handleDecode(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				txtResult.setText("无法读取图片");
			}
		}
	}

	/**
	 * Decodes the code in the picture. Its text goes back to the caller, which closes this screen;
	 * a picture without a readable code leaves the screen open with a note.
	 */
	public void handleDecode(Bitmap picture) {
		if (picture == null) {
			txtResult.setText("无法读取图片");
			return;
		}
		try {
			int width = picture.getWidth();
			int height = picture.getHeight();
			int[] pixels = new int[width * height];
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
			txtResult.setText(text);
			Intent intent = new Intent();
			intent.putExtra("result_qrcode", text);
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			txtResult.setText("未识别到二维码");
		}
	}
}
