/*
 * Passes every byte read from an input stream on to an output stream. The array reads copy exactly
 * what they return. read() fills a 512-byte buffer through them, so output runs a buffer ahead of
 * read(), and bytes still buffered are not seen by later array reads.
 */
package com.jaldavo.android.client.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TeeInputStream extends InputStream {

	private InputStream fIn;
	private OutputStream fOut;

	private byte[] fBuffer;
	private int fPos;
	private int fLen;
	private boolean fEOF;

	public TeeInputStream(InputStream inputStream, OutputStream outputStream)
			throws FileNotFoundException {
		fIn = inputStream;
		fOut = outputStream;

		fBuffer = new byte[512];
		fPos = 0;
		fLen = 0;
		fEOF = false;
	}

	public int read() throws IOException {
		if (fEOF) {
			return -1;
		}

		if (fPos >= fLen) {
			fPos = 0;
			fLen = read(fBuffer);
			if (fLen < 0) {
				fEOF = true;
				return -1;
			}
		}
		// Masks the signed byte to 0–255 so that -1 stays reserved for end of stream.
		return fBuffer[fPos++] & 0x00FF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int ret = fIn.read(b, off, len);
		if (ret > 0) {
			fOut.write(b, off, ret);
		}

		return ret;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public void close() throws IOException {
		fIn.close();
		fOut.flush();
		fOut.close();
	}
}
