/*
 * Draws a textured quad with OpenGL ES 1.x. The vertex and texture-coordinate arrays are copied
 * into direct native-order float buffers, a bitmap is uploaded once into a texture, and each draw
 * call binds that texture and renders the four vertices as a triangle strip. The draw overloads
 * that take a size or a rectangle rewrite the shared vertex buffer, so the plain draw uses
 * whatever geometry they set last. loadGLTexture must run, through the GL constructor or directly,
 * before drawing shows the image.
 */
package com.selvatra.com.arlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Square {

	/**
	 * Corners are in triangle-strip order (bottom-left, top-left, bottom-right, top-right), giving
	 * two triangles that span -1..1 in x and y.
	 */
	private float vertices[] = { 
			-1.0f, -1.0f, 0.0f,
			-1.0f, 1.0f, 0.0f,
			1.0f, -1.0f, 0.0f,
			1.0f, 1.0f, 0.0f, 
	};

	/**
	 * V is flipped against the vertex y so the top row of the bitmap lands at the top of the quad;
	 * each pair matches the vertex at the same index.
	 */
	private float texture[] = { 
			0.0f, 1.0f, 
			0.0f, 0.0f,
			1.0f, 1.0f,
			1.0f, 0.0f, 
	};

	/**
	 * Holds the single texture name from glGenTextures; it stays 0 until loadGLTexture runs.
	 */
	private int[] textures = new int[1];
	

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;


	
	public Square() {
		// glVertexPointer needs direct buffers in native byte order; each float takes 4 bytes, so
		// 12 floats need 48 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	public Square(GL11 gl, Context context, Bitmap bitmap) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);		
		
		loadGLTexture(gl, context, bitmap);
	}
	
	// Loads the given bitmap into a power-of-two sized texture; the bitmap is recycled afterwards
	public void loadGLTexture(GL11 gl, Context context, Bitmap bitmap) {
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,	GL10.GL_FASTEST);

		if (gl instanceof GL11){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
		}

		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,	GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,	GL10.GL_NEAREST);

		// Rounds each side up to a power of two, e.g. a 100 x 60 bitmap gives a 128 x 64 texture;
		// the bitmap is then stretched over the whole texture, so coordinates 0..1 still cover the
		// full image.
		int tex_w=1;
		int tex_h=1;
		while(tex_w < bitmap.getWidth())
		{
			tex_w *=2;
		}
		while(tex_h < bitmap.getHeight())
		{
			tex_h *=2;
		}
		
		Bitmap.Config conf = Bitmap.Config.ARGB_4444;
		Bitmap mBitmap = Bitmap.createBitmap(tex_w, tex_h, conf);
		Canvas mCanvas = new Canvas(mBitmap);
		
		mBitmap.eraseColor(0x00000000);
		Drawable d = new BitmapDrawable(bitmap);
		d.setBounds(new Rect(0, 0, tex_w, tex_h));
		d.draw(mCanvas);
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		
		// Both bitmaps are recycled, so the caller must not use the passed bitmap after this call.
		bitmap.recycle();
		mBitmap.recycle();
	}

	public void draw(GL11 gl) {
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		
	}

	public void draw(GL11 gl, float _size) {
		
		// A square of side _size centred on the origin; the new array has the same 12 floats, so
		// it fits the existing buffer.
		vertices = new float[] { 
				-_size/2, -_size/2, 0.0f,
				-_size/2, _size/2, 0.0f,
				_size/2, -_size/2, 0.0f, 
				_size/2, _size/2, 0.0f, 
		};
		
		
		vertexBuffer.clear();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		
	}

	public void draw(GL11 gl, float x, float y, float w, float h) {
		 vertices = new float[] {  
				 x , y, 0.0f,
				 x, y+h, 0.0f,
				 x+w, y, 0.0f,
				 x+w, y+h, 0.0f, 
		};
		
		
		vertexBuffer.clear();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
	}
}
