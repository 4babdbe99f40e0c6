/*
 * Loads a photo from a content Uri in two passes: a bounds-only decode to learn its size, then a
 * full decode that is halved for very wide images. If the result exceeds a 600x800 portrait box or
 * an 800x600 landscape box, it is scaled to exactly that box.
 */
package com.jaldavo.android.client.Utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

public class GalleryUtil {
	public static Bitmap compressPhoto(ContentResolver cr, Uri uri) throws Exception{
		Bitmap bmp=null;
		
		// Compared by reference with Uri.EMPTY; that case returns null without opening anything.
		if(uri == Uri.EMPTY ){
			return bmp;
		}
		InputStream s = cr.openInputStream(uri);
		BitmapFactory.Options opt = new BitmapFactory.Options();

		int TARGET_WIDTH = 600;
		int TARGET_HEIGHT = 800;

		int orgWidth;
		int orgHeight;
		// A bounds-only decode fills outWidth/outHeight without allocating pixels, but it consumes
		// the stream, so the stream is reopened before the real decode.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(s, null, opt);        
		orgWidth = opt.outWidth;
		orgHeight = opt.outHeight;

		if (orgWidth > 2560)
		{
			// For example, 4000x3000 decodes as 2000x1500.
			opt.inSampleSize = 2; // 가로 사이즈가 2560을 넘으면 절반 크기로 디코딩
		}
		if (orgHeight > orgWidth)
		{
			TARGET_WIDTH = 600;
			TARGET_HEIGHT = 800;
		}else
		{
			TARGET_WIDTH = 800;
			TARGET_HEIGHT = 600;
		}
	
		opt.inJustDecodeBounds = false;
		s.close(); // открываем заново
		s = cr.openInputStream(uri);
		bmp = BitmapFactory.decodeStream(s, null, opt);
		s.close();

		// After the second decode, outWidth/outHeight hold the sampled size. Separate x and y
		// factors stretch the image to exactly the box, so 1000x500 scales by 0.8 and 1.2 to
		// 800x600.
		if (opt.outHeight > TARGET_HEIGHT || opt.outWidth > TARGET_WIDTH)
		{
			Matrix m = new Matrix();
			m.postScale((float)TARGET_WIDTH/opt.outWidth, (float)TARGET_HEIGHT/opt.outHeight);
			bmp = Bitmap.createBitmap(bmp,0,0, opt.outWidth, opt.outHeight, m, true);
		}

		return bmp;

	}
}
