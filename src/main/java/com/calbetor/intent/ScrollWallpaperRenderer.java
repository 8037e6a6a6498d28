/*
 * Runs a libGDX wallpaper that draws a texture through a WaterRenderer scene with a ParticleScene
 * overlay, and lets the user scroll it sideways. resize loads a texture requested through the
 * static path. On a new texture or a new view size it calls rebuildLayout, which recomputes the
 * cover-fit size, the zoom crop and the snap points and creates both scenes again. Each render
 * frame advances the scroll actor and filters the accelerometer into a parallax offset. It then
 * passes the combined offset to the water scene, as a fraction of the fitted size. GestureDetector
 * events spawn effects, drag the offset and, on fling, animate it to a snap point.
 */
package com.calbetor.intent;

import android.opengl.GLES20;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixvaro.shader.ParticleScene;
import com.ixvaro.shader.Scene;
import com.ixvaro.shader.WaterRenderer;

public class ScrollWallpaperRenderer implements ApplicationListener, GestureDetector.GestureListener {
	/**
	 * Static, so a path set through any instance is seen by all of them. The next resize(width, height)
	 * call reloads the texture and clears texturePending.
	 */
	public static String texturePath = "";
	public static boolean texturePending = false;
	public void setTexturePath (String path) {
		texturePath = path;
		texturePending = true;
	}
	Texture texture;
	WaterRenderer scene;
	/**
	 * Built in rebuildLayout to scale x and y by zoom and set the z row to zero; it is handed only
	 * to the water scene.
	 */
	Matrix4 scaleMatrix = new Matrix4();
	/**
	 * Used only to hold an animated x offset: fling adds moveTo actions, render advances them with
	 * act, touchDown stops them and pan sets the position directly.
	 */
	Actor scroller = new Actor();
	/**
	 * Ascending horizontal offsets, symmetric around 0, that fling animates toward; rebuilt only
	 * when snapping is on.
	 */
	int[] snapPositions = new int[3];
	float tileSize;
	boolean snapEnabled;
	boolean parallaxEnabled;
	boolean overlayEnabled;
	Scene overlay;
	boolean needsRelayout = false;
	/**
	 * Texture size scaled to cover the screen; the extra pair is half of what the zoom adds on
	 * each axis, used as crop allowance and parallax range.
	 */
	float fitWidth, fitHeight;
	float extraWidth, extraHeight;
	/**
	 * Seeded so computeSnapVelocity has a value before the first render replaces it with the real
	 * frame time.
	 */
	float deltaTime = 0.02f;
	/**
	 * Both start at 0, so the first resize always counts as a size change and builds the layout.
	 */
	int viewWidth, viewHeight;
	float touchStartX;
	float dragStartScroll = 0f;
	float tiltX = 0, tiltY = 0;
	float parallaxX = 0, parallaxY = 0;
	float zoom = 1f;

	@Override
	public void create () {
		// Empty path gives a blank 256x256 placeholder, so the layout math still has a size to
		// work with.
		if (texturePath.equals("")) {
			texture = new Texture(new Pixmap(256, 256, Pixmap.Format.RGB565));
		} else {
			texture = new Texture(Gdx.files.local(texturePath));
		}
		Gdx.gl.glEnable(GLES20.GL_TEXTURE_2D);
		Gdx.gl.glEnable(GLES20.GL_CULL_FACE);
		Gdx.gl.glCullFace(GLES20.GL_FRONT);
		// Sends touch input to this object's GestureListener methods.
		Gdx.input.setInputProcessor(new GestureDetector(this));
	}

	/**
	 * Resets scrolling and recomputes all size-dependent state; it reads the texture size, so the
	 * texture must be loaded first, and it replaces scene and overlay with new instances.
	 */
	public void rebuildLayout (int width, int height) {
		scroller.clearActions();
		scroller.setPosition(0, 0);
		snapEnabled = true;
		parallaxEnabled = true;
		overlayEnabled = true;
		// With zoom 1.15, extraWidth and extraHeight below come to 0.075 of the fitted size.
		zoom = 1.15f;
		
		//calculate scale matrix.
		scaleMatrix.set(new float[]{
 				zoom,			0,			0,			0,
 				0,				zoom,		0,			0,
 				0,				0,			0,			0,
 				0,				0,			0,			1});
 
		tileSize = 30;
		fitWidth = computeFitWidth(texture.getWidth(), texture.getHeight());
		fitHeight = computeFitHeight(texture.getWidth(), texture.getHeight());
		extraWidth = (zoom-1f) * fitWidth * 0.5f;
		extraHeight = (zoom-1f) * fitHeight * 0.5f;
		if ((fitWidth - extraWidth) <= width) {
			//Image didn't need to be cropped, disable snapping.
			snapEnabled = false;
		}
		// Example: screen 1080x1920, texture 1024x1024 gives fitWidth 1920 and extraWidth 144, so
		// the excess is 1776 - 1080 = 696, there are 2 segments, the increment is 348 and the
		// points are -348, 0, 348.
		if (snapEnabled) {
			float excessWidth = (fitWidth - extraWidth) - width;
			// Two segments per started view width of excess, so the count is even and at least 2,
			// giving an odd number of points with one at 0.
			int segments = ((int)(excessWidth / (float)width) + 1) * 2;
			float increment = excessWidth / (float)segments;
			snapPositions = new int[segments + 1];
			for (int i = snapPositions.length - 1; i >= 0; i--) {
				// Subtracting the middle index centres the points on 0; the outer points sit at
				// ±excessWidth/2, the same limit pan enforces when the graphics width equals
				// width.
				snapPositions[i] = (int)(increment * (i - ((snapPositions.length-1) / 2)));
			}
		}
		
		scene = new WaterRenderer();
		scene.setTexture(texture);
		scene.setScale(new float[]{tileSize});
		scene.resize(texture.getWidth(), texture.getHeight(), scaleMatrix);
		if (overlayEnabled) {
			overlay = new ParticleScene();
			overlay.resize(width, height, null);
		} else {
			overlay = null;
		}
	}

	@Override
	public void resize (int width, int height) {
		//recalculate viewport
		Gdx.gl.glViewport(0, 0, width, height);
		// A path set through setTexturePath takes effect only here, during resize; the old texture
		// is disposed before the new one loads.
		if (texturePending) {
			needsRelayout = true;
			if (texture != null) texture.dispose();
			if (texturePath.equals("")) {
				texture = new Texture(new Pixmap(256, 256, Pixmap.Format.RGB565));
			} else {
				texture = new Texture(Gdx.files.local(texturePath));
			}
			texturePending = false;
		}
		if (viewWidth != width || viewHeight != height) {
			needsRelayout = true;
			viewWidth  = width;
			viewHeight = height;
		}
		if (needsRelayout) {
			rebuildLayout(width, height);
			needsRelayout = false;
		}
	}
	private long lastFrameTime;
	/**
	 * Treats the argument as a minimum number of milliseconds between calls and sleeps off the
	 * remainder; lastFrameTime starts at 0, so the first call never sleeps.
	 */
	private void limitFrameRate(long limitFps) {
		long lastfps = System.currentTimeMillis() - lastFrameTime;
		if (limitFps > lastfps) {
			try
			{
				Thread.sleep(limitFps - lastfps);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Taken after the sleep, so the next call measures from the end of this one.
		lastFrameTime = System.currentTimeMillis();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// At most one frame every 20 ms, about 50 per second.
		limitFrameRate(20);
		deltaTime = Gdx.graphics.getDeltaTime();
		// update scroller offset
		if (snapEnabled) {
			// The actor moves only while snapping is on; otherwise its x stays at the 0 set by
			// rebuildLayout.
			scroller.act(deltaTime);
		}
		// update tilt, if needed
		if (parallaxEnabled) {
			updateTilt();
		}
		if (scene != null) {
			// With fitWidth 1920, a scroll of 348 and no parallax gives 0.18125.
			float x = (scroller.getX() + parallaxX) / fitWidth;
			float y = (scroller.getY() + parallaxY) / fitHeight;
			scene.update(x, y, deltaTime);
		}
		if (overlay != null) {
			overlay.update(0,0, deltaTime);
		}
	}

	@Override
	public boolean touchDown (float x, float y, int pointer, int button) {
		touchStartX = x;
		// Keeps the offset at touch start for pan, and stops any snap animation so the finger
		// takes over.
		if (snapEnabled) {
			dragStartScroll = scroller.getX();
			scroller.clearActions();
		}
		{
			// Undoes the zoom around the screen centre: with width 1000 and zoom 1.15, x 1000 maps
			// to 934.8 while x 500 stays 500.
			float mouseX = Gdx.graphics.getWidth() * ((((x / (float)Gdx.graphics.getWidth()) - .5f) / zoom) + 0.5f);
			float mouseY = Gdx.graphics.getHeight() * ((((y / (float)Gdx.graphics.getHeight()) - .5f) / zoom) + 0.5f);
			if (scene != null) {
				scene.spawn(mouseX, mouseY);
			}
		}
		return false;
	}
	
	@Override
	public boolean tap (float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress (float x, float y) {
		return false;
	}

	@Override
	public boolean pan (float x, float y, float deltaX, float deltaY) {
		if (snapEnabled) {
			// The offset moves at half the finger's distance since touchDown; a step that would
			// pass the crop limit is dropped, so the offset stays at its last in-range value.
			float newScroll = dragStartScroll + (x - touchStartX) / 2f;
			if (Math.abs(newScroll) <= (fitWidth - extraWidth - Gdx.graphics.getWidth()) / 2f) {
				scroller.setPosition(newScroll, 0);
			}
		}
		{
			float mouseX = Gdx.graphics.getWidth() * ((((x / (float)Gdx.graphics.getWidth()) - .5f) / zoom) + 0.5f);
			float mouseY = Gdx.graphics.getHeight() * ((((y / (float)Gdx.graphics.getHeight()) - .5f) / zoom) + 0.5f);
			if (scene != null) {
				scene.spawn(mouseX, mouseY);
			}
			if (overlay != null) {
				// The overlay gets raw screen coordinates, unlike the zoom-corrected point given
				// to the water scene.
				overlay.spawn(x, y);
			}
		}
		return false;
	}

	@Override
	public boolean fling (float velx, float vely, int button) {
		if (snapEnabled) {
			// Positions ascend, so startIdx ends as the last point left of the offset, or 0 if
			// none; idx is the next one, held at the last index. With points -348, 0, 348 and x
			// 100, these are 0 and 348.
			int startIdx = 0;
			for (int i = 0; i < snapPositions.length; i++) {
				if (scroller.getX() > snapPositions[i]) {
					startIdx = i;
				}
			}
			int idx = startIdx + 1;
			if (idx >= snapPositions.length) {
				idx = startIdx;
			}
			int endPos;
			// Above 1200 goes to idx, below -1200 to startIdx; slower flings go to the nearer of
			// the two, ties to idx, so x 100 settles at 0.
			if (velx > 1200) {
				// fast swipe one way: snap to the next position
				scroller.addAction(Actions.moveTo(snapPositions[idx], 0.0f, computeSnapVelocity(scroller.getX(), snapPositions[idx], snapPositions[1] - snapPositions[0]), Interpolation.smooth));
				return false;
			} else if (velx < -1200) {
				// fast swipe the other way: snap to the previous position
				scroller.addAction(Actions.moveTo(snapPositions[startIdx], 0.0f, computeSnapVelocity(scroller.getX(), snapPositions[startIdx], snapPositions[1] - snapPositions[0]), Interpolation.smooth));
				return false;
			} else {
				//slow drag
				if (Math.abs(scroller.getX() - snapPositions[startIdx]) < Math.abs(scroller.getX() - snapPositions[idx])) {
					endPos = snapPositions[startIdx];
				} else {
					endPos = snapPositions[idx];
				}
			}
			scroller.addAction(Actions.moveTo(endPos, 0.0f, computeSnapVelocity(scroller.getX(), endPos, snapPositions[1] - snapPositions[0]), Interpolation.smooth));
		}
		return false;
	}
	
	/**
	 * Returns a duration in seconds for moveTo: 30 frame times per snap spacing, scaled by the
	 * distance. With deltaTime 0.05, distance 174 and spacing 348 it gives 0.75 s; zero spacing
	 * returns 0, an instant move.
	 */
	private float computeSnapVelocity(float current, int endPos, int incrementDistance) {
		if (incrementDistance == 0) {
			return 0;
		}
		return ((deltaTime * 30f) * (Math.abs(current - endPos)) / incrementDistance);
	}
	
	@Override
	public boolean panStop (float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom (float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch (Vector2 initFirstPointer, Vector2 initSecondPointer,
			Vector2 firstPointer, Vector2 secondPointer) {
		return false;
	}
	
	private void updateTilt() {
		// Low-pass filter: each reading counts 10% and the previous value 90%, which smooths
		// jitter.
		tiltX = (Gdx.input.getAccelerometerX() * 0.1f) + (tiltX * 0.9f);
		tiltY = (Gdx.input.getAccelerometerY() * 0.1f) + (tiltY * 0.9f);
		// Portrait uses the accelerometer's x for horizontal shift; landscape swaps the axes.
		if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
			parallaxX = tiltX * extraWidth * 0.1f;
			// The vertical offset shrinks as the tilt grows: tilt 0 gives extraHeight, tilt ±10
			// gives 0.
			parallaxY = ((10f - Math.abs(tiltY)) * extraHeight) * 0.1f;
		} else {
			parallaxX = tiltY * extraWidth * 0.1f;
			parallaxY = ((10f - Math.abs(tiltX)) * extraHeight) * 0.1f;
		} 
	}

	/**
	 * Example: on a 1080x1920 screen a 1024x1024 texture has ratios 1.055 and 1.875, so both
	 * fitted sides become 1920 and the width is cropped.
	 */
	private float computeFitWidth(int width, int height) {
		//work out which ratio is larger, width or height. Then scale based off that.
		// (in both tests a scaled version gets bigger, and a non scaled version gets smaller.)
		float scaleW = Gdx.graphics.getWidth() / (float)width;
		float scaleH = Gdx.graphics.getHeight() / (float)height;
		if (scaleW > scaleH) {
			return scaleW * width;
		} else {
			return scaleH * width;
		}
	}
	
	/**
	 * Uses the same ratio choice as computeFitWidth, so the two keep the texture's aspect.
	 */
	private float computeFitHeight(int width, int height) {
		//work out which ratio is larger, width or height. Then scale based off that.
		// (in both tests a scaled version gets bigger, and a non scaled version gets smaller.)
		float scaleW = Gdx.graphics.getWidth() / (float)width;
		float scaleH = Gdx.graphics.getHeight() / (float)height;
		if (scaleW > scaleH) {
			return scaleW * height;
		} else {
			return scaleH * height;
		}
	}
	
	@Override
	public void pause () {
	}

	@Override
	public void resume () {
	}

	@Override
	public void dispose () {
		if (texture != null) {
			texture.dispose();
		}
	}
}
