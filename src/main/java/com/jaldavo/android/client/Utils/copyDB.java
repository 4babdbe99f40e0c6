/*
 * Copies a database file bundled under the assets folder "db/" into a directory on the device. The
 * constructor does all the work: it stores the paths, then runs either copy, which writes only
 * when the target is missing, or forceCopy, which always overwrites. Both write to
 * DirPath+FileName first and then rename that file to DirPath+copyFileName. bitmapToFile is an
 * unrelated helper that saves a bitmap as a JPEG on external storage.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class copyDB {

	private String mDirPath;
	private String mFileName;
	private String mCopyFileName;

	private Context mContext = null;

	/**
	 * Paths are joined by plain concatenation, so DirPath must end with a separator. Passing type
	 * true selects forceCopy. Failures are logged inside the copy methods and never reach the
	 * caller.
	 */
	public copyDB(Context _context, String DirPath, String FileName,
			String copyFileName, boolean type) {

		mContext = _context;
		mDirPath = DirPath;
		mFileName = FileName;
		mCopyFileName = copyFileName;

		if (type) {
			forceCopy();
		} else {
			copy();
		}
	}

	protected void copy() {

		InputStream[] is = new InputStream[1];
		BufferedInputStream[] bis = new BufferedInputStream[1];

		FileOutputStream fos;
		BufferedOutputStream bos;

		try {

			File copyfile = new File(mDirPath + mFileName);
			File file = new File(mDirPath + mCopyFileName);
			File dir = new File(mDirPath);

			if(!dir.exists()) {
				// mkdir creates only the last directory level, so the parent of DirPath must
				// already exist.
				dir.mkdir();
			}

			if (!file.exists()) {

				file.delete();
				copyfile.createNewFile();

				AssetManager assetManager = mContext.getResources().getAssets();
				for (int i = 0; i < is.length; i++) {
					is[i] = assetManager.open("db/" + mFileName);
					bis[i] = new BufferedInputStream(is[i]);
				}

				fos = new FileOutputStream(copyfile);
				bos = new BufferedOutputStream(fos);

				int read = -1;
				// Data is copied in 1024-byte chunks, and read returns -1 at the end of the asset
				// stream.
				byte[] buffer = new byte[1024];

				for (int i = 0; i < is.length; i++) {
					while ((read = bis[i].read(buffer, 0, 1024)) != -1) {
						bos.write(buffer, 0, read);
					}
					bos.flush();
				}

				DebugMgr.log_i("MyLog", "DB copy success~~..");

				copyfile.renameTo(file);
			}

			else {

				DebugMgr.log_i("MyLog", "exist DB!!");
				copyfile.renameTo(file);

			}

		} catch (Exception e) {

			e.printStackTrace();

			DebugMgr.log_i("MyLog", "DB copy fail!!...");

		}

	}

	protected void forceCopy() {

		InputStream[] is = new InputStream[1];
		BufferedInputStream[] bis = new BufferedInputStream[1];

		FileOutputStream fos;
		BufferedOutputStream bos;

		try {

			File copyfile = new File(mDirPath + mFileName);
			File file = new File(mDirPath + mCopyFileName);
			File dir = new File(mDirPath);

			if(!dir.exists()) {
				dir.mkdir();
			}

			// Unlike copy, this method runs whether or not the target already exists.
			file.delete();
			copyfile.createNewFile();

			AssetManager assetManager = mContext.getResources().getAssets();

			for (int i = 0; i < is.length; i++) {
				is[i] = assetManager.open("db/" + mFileName);
				bis[i] = new BufferedInputStream(is[i]);
			}

			fos = new FileOutputStream(copyfile);
			bos = new BufferedOutputStream(fos);

			int read = -1;
			byte[] buffer = new byte[1024];

			for (int i = 0; i < is.length; i++) {
				while ((read = bis[i].read(buffer, 0, 1024)) != -1) {
					bos.write(buffer, 0, read);
				}
				bos.flush();
			}

			DebugMgr.log_i("MyLog", "DB copy success~~..");

			copyfile.renameTo(file);

		} catch (Exception e) {

			e.printStackTrace();

			DebugMgr.log_i("MyLog", "DB copy fail!!...");

		}

	}

    public static String bitmapToFile(Bitmap bitmap, String SavePath, String FileName) {

        // SavePath is joined to the storage root without a separator being added, so it must start
        // and end with one for path to point inside CacheDir.
        File CacheDir =new File(Environment.getExternalStorageDirectory().getAbsolutePath(), SavePath);

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + SavePath + FileName;

        if(!CacheDir.isDirectory()) {
            CacheDir.mkdirs();
        }

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(path);

            if (fos != null) {
                // Saves at JPEG quality 100 and then recycles the bitmap, so callers must not use
                // it afterwards. The path is returned even when writing failed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                if (bitmap != null) bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;

    }

}
