/*
 * Label atlas for OpenGL ES 1: labels are packed into one bitmap, uploaded as one texture, and
 * each is drawn as a textured quad. Calls must come in order. First initialize once the GL context
 * exists, then beginAdding, add per label, and endAdding to upload. After that, each frame calls
 * beginDrawing, draw per label, and endDrawing. beginAdding clears the label list, so ids from an
 * earlier pass no longer name the same labels.
 */
package com.selvatra.com.arlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text labels drawn into one texture of strikeWidth x strikeHeight (powers of two), each drawn
 * later as a quad centred on (x, y) of the current model view.
 */
public class LabelMaker {
	/**
	 * Margin in pixels on each side of the text inside its cell.
	 */
	private static final int PAD = 4;

	private boolean fullColor;
	private int strikeWidth, strikeHeight;
	private int textureID = -1;
	private Bitmap bitmap;
	private Canvas canvas;
	/**
	 * Packing cursor: the left edge and top of the current row, and the height of the tallest
	 * label in that row.
	 */
	private int addX, addY, lineHeight;
	// 라벨마다 {x, y, width, height} (텍스처 안의 픽셀)
	private ArrayList<int[]> labels = new ArrayList<int[]>();
	private FloatBuffer vertexBuffer, texBuffer;

	public LabelMaker(boolean _fullColor, int _strikeWidth, int _strikeHeight) {
		fullColor = _fullColor;
		strikeWidth = _strikeWidth;
		strikeHeight = _strikeHeight;
		// Holds 8 floats of 4 bytes, which is four corners of two coordinates each; the GL pointer
		// calls read these direct buffers in native order.
		vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void initialize(GL10 gl) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureID = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	public void beginAdding(GL10 gl) {
		bitmap = Bitmap.createBitmap(strikeWidth, strikeHeight, fullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
		bitmap.eraseColor(0);
		canvas = new Canvas(bitmap);
		labels.clear();
		addX = addY = lineHeight = 0;
	}

	/**
	 * Returns the label id for draw(). A label wider than the strike is cut at its edge.
	 */
	public int add(GL10 gl, Drawable background, String text, Paint textPaint) {
		// Valid only between beginAdding and endAdding, because canvas and bitmap exist only then.
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int w = Math.min(strikeWidth, (int) Math.ceil(textPaint.measureText(text == null ? "" : text)) + PAD * 2);
		// Example: with ascent -12, descent 4 and PAD 4, the cell is 24 high and the baseline
		// below sits at addY + 16, so the top of the text lands 4 pixels in.
		int h = Math.min(strikeHeight, fm.descent - fm.ascent + PAD * 2);
		// Row wrap: with a 256-wide strike and three 100-wide labels, the third would end at 300,
		// so it starts a new row at x 0, below the tallest label of the first row.
		if (addX + w > strikeWidth) {
			addX = 0;
			addY += lineHeight;
			lineHeight = 0;
		}
		if (background != null) {
			background.setBounds(addX, addY, addX + w, addY + h);
			background.draw(canvas);
		}
		if (text != null) canvas.drawText(text, addX + PAD, addY + PAD - fm.ascent, textPaint);
		labels.add(new int[] { addX, addY, w, h });
		addX += w;
		lineHeight = Math.max(lineHeight, h);
		return labels.size() - 1;
	}

	public void endAdding(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		// After the upload the bitmap is recycled, and only the cell rectangles in labels remain.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		bitmap = null;
		canvas = null;
	}

	public void beginDrawing(GL10 gl, float viewWidth, float viewHeight) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
	}

	public void draw(GL10 gl, float x, float y, int labelID) {
		int[] l = labels.get(labelID);
		float hw = l[2] / 2f, hh = l[3] / 2f;
		// Converts the cell edges to 0..1 texture coordinates. A cell at x 100, 50 wide, in a
		// 256-wide strike gives u0 = 0.390625 and u1 = 0.5859375.
		float u0 = (float) l[0] / strikeWidth, u1 = (float) (l[0] + l[2]) / strikeWidth;
		float v0 = (float) l[1] / strikeHeight, v1 = (float) (l[1] + l[3]) / strikeHeight;
		// 아래-왼쪽, 위-왼쪽, 아래-오른쪽, 위-오른쪽 (비트맵 윗줄이 위로)
		vertexBuffer.clear();
		vertexBuffer.put(new float[] { x - hw, y - hh, x - hw, y + hh, x + hw, y - hh, x + hw, y + hh }).position(0);
		texBuffer.clear();
		// Vertices with the lower y get v1, the cell's bottom bitmap row, so the text is not
		// upside down in a y-up model view.
		texBuffer.put(new float[] { u0, v1, u0, v0, u1, v1, u1, v0 }).position(0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void endDrawing(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
}
