/*
 * Encodes a string as a 200 by 200 QR code with ZXing and returns it as a BitmapDrawable built
 * with the application's resources. If encoding throws WriterException, the error is logged and
 * null is returned.
 */
package welvidex.com.sostraveller.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRcodeCreator {

	private static SosTravellerApp app= SosTravellerApp.getInstance();

	public static Drawable qrCodeGenerate(String code){
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		try {
			// Width and height are the pixel size of the produced matrix, which BarcodeEncoder
			// turns into a bitmap.
			BitMatrix bitMatrix = multiFormatWriter.encode(code,BarcodeFormat.QR_CODE,200,200);
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			bitmap = barcodeEncoder.createBitmap(bitMatrix);
			drawable= new BitmapDrawable(app.getResources(), bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
