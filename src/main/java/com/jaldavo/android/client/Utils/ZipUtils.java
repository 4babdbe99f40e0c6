/*
 * Extracts every zip entry under a target directory on the calling thread and posts progress to a
 * dialog on the UI thread. An entry that resolves outside the directory stops extraction with
 * IOException; files already written stay and the zip is kept.
 */
package com.jaldavo.android.client.Utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 압축(zip) 파일 풀기
 */
public class ZipUtils {

	/**
	 * zipFile 의 모든 항목을 targetDir 아래에 푼다. 진행률은 dialog 에 표시한다.
	 * deleteZip 이 true 이면 다 푼 뒤 압축 파일을 지운다.
	 */
	public static void unzip(File zipFile, File targetDir, boolean deleteZip,
			final ProgressDialog dialog, Activity activity) throws Exception {
		ZipFile zip = new ZipFile(zipFile);
		try {
			final int total = zip.size();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			int count = 0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(targetDir, entry.getName());
				// Canonical paths resolve ".." and links, so an entry like "a/../../x" lands above
				// targetDir and is refused. targetDir itself is allowed.
				String basePath = targetDir.getCanonicalPath();
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are created because an archive may list a file without a
					// separate entry for its folder.
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					FileSupport.copyFileStream(in, out);
					out.close();
					in.close();
				}
				// done is a final copy for the Runnable. Progress counts entries, directories
				// included, so 10 entries run from 1 to 10.
				final int done = ++count;
				if (dialog != null && activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dialog.setMax(total);
							dialog.setProgress(done);
						}
					});
				}
			}
		} finally {
			// Closed on success and failure alike.
			zip.close();
		}
		// Reached only when every entry was extracted, since any exception skips it.
		if (deleteZip) {
			zipFile.delete();
		}
	}
}
