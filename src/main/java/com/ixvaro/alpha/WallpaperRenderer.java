/*
 * Runs a libGDX live-wallpaper scene: a background slideshow with optional shader filter, ripple,
 * falling items, particles, an ice frame and a page-turn foreground, plus tap and drop sounds.
 * onSharedPreferenceChanged copies settings into fields and sets firstResize. The next resize then
 * calls rebuildLayout, which reloads background textures and recreates effects and sounds from
 * those fields. render draws each frame at a capped rate. Touch gestures pass spawn points to the
 * effects and drag or snap the scrollStage actor, whose X, together with the tilt offsets from
 * updateTilt, shifts the slideshow and item layers. create must run before resize, because
 * rebuildLayout uses the textureSet that create builds.
 */
package com.ixvaro.alpha;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.quametor.AppPrefsUtils;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.ixvaro.render.ColorShifter;
import com.ixvaro.render.TextureCache;
import com.ixvaro.render.TextureSource;
import com.ixvaro.shader.ImageTransition;
import com.ixvaro.shader.ItemEffect;
import com.ixvaro.shader.PageTurnTransition;
import com.ixvaro.shader.ParticleScene;
import com.ixvaro.shader.ShaderEffect;
import com.ixvaro.shader.ShaderEffect.Style;
import com.ixvaro.shader.SlideshowRenderer;

import java.util.ArrayList;
import java.util.Arrays;

public class WallpaperRenderer implements ApplicationListener, GestureDetector.GestureListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private final String logTag = "Listener";

	public static boolean enabled;
	
	public static String defaultText = ""; 
	/**
	 * Passed with backgroundIds to textureSet.loadFrames to build the background image paths.
	 */
	public static String texturePrefix = "texture/a";
	public static String imageExtension = ".jpg";
	
	/**
	 * Static, so every renderer instance shares it. Every preference change sets it, and the next
	 * resize clears it after forcing a rebuild.
	 */
	public static boolean firstResize = true;
	
	SharedPreferences preferences;
	Context context;
	
	boolean customMode;
	boolean scrollEnabled;
	boolean parallaxEnabled;
	boolean rippleEnabled;
	boolean itemsEnabled;
	boolean particlesEnabled;
    boolean foregroundEnabled;
	boolean iceFrameEnabled;
	boolean invertColors;
	/**
	 * The three dirty flags are set when their preference changes. rebuildLayout recreates an
	 * effect only while its flag is set and then clears the flag; otherwise it reuses the existing
	 * effect.
	 */
	boolean itemsDirty;
    boolean foregroundDirty;
	boolean iceFrameDirty;
	int rippleSound;
	int colorSelect;
	String itemType;
	String soundMode;
	String slideshowMode;
	float rippleSize;
	float itemQuantity;
	float itemSize;
	float itemSpeed;
	/**
	 * "high" makes full-size filter targets; any other value halves them, unless the screen's
	 * larger side exceeds 1024.
	 */
	String filterQuality = "low";
    Style filterMode;
    
	/**
	 * Sorted ids of the chosen backgrounds, from "0" to "8". Holds the single id "0" until
	 * preferences are first read.
	 */
	String backgroundIds[] = new String[] {"0"};
	/**
	 * The ids from 0 to 8 that are not selected, passed to textureSet.unload. Null when all nine
	 * are selected.
	 */
	String missingIds[];
    
	/**
	 * Index into textureSet.frameNames of the frame being shown. currentId keeps that frame's id
	 * so the index can be found again after the selection changes.
	 */
	int currentIndex;
	String currentId = "0";
	
    /**
     * 1.08 while parallax is on, which enlarges the image so tilt offsets have room; 1 otherwise.
     * Also used to map touches and to size items.
     */
    float scale = 1.0F;
	/**
	 * True when colours are inverted or a channel swap is selected. Recomputed at the end of every
	 * preference change.
	 */
	boolean needsColorFilter;
	
	com.ixvaro.render.TextureCache textureSet;
	
	ShaderEffect filterEffect;

	ItemEffect itemEffect;
	ParticleScene particleEffect;
	ImageTransition iceFrameEffect;
    PageTurnTransition foregroundEffect;
	
	SlideshowRenderer slideshow;
	
	Sound dropSound;
	Sound[] tapSounds;
	
	
    /**
     * Size of the filter's render targets. rebuildLayout sets it from the texture set and
     * filterQuality.
     */
    int textureWidth = 1024;
    int textureHeight = 1024;

    /**
     * Used only as an animated position holder. Its X is the horizontal scroll offset: pan sets
     * it, fling adds moveTo actions, and render advances those actions through act.
     */
    Actor scrollStage = new Actor();
    
    /**
     * Snap positions in pixels, ascending and symmetric about 0. Stays three zeros until scrolling
     * is possible.
     */
    int[] scrollSnaps = new int[3];
    boolean scrollable = true;
    
    int viewWidth;
    int viewHeight;
    /**
     * Set by the first resize after a settings change, or by a size change; cleared once
     * rebuildLayout has run.
     */
    boolean needsRedraw;
	
    /**
     * Grows by 0.0067 per frame, and a slide change waits until it exceeds 3. Starting at -1, the
     * first change needs about 597 frames (about 12 s at the 50 fps cap); later changes need about
     * 448 frames (about 9 s).
     */
    float slideTimer = -1.0F;
    
    /**
     * Overwritten every frame with the libGDX frame delta. This initial value only matters if
     * fling runs before the first render.
     */
    float deltaTime = 1F / 50F;
    /**
     * Counts seconds in "play" sound mode. A random tap sound plays each time it passes 5.
     */
    float soundTimer = 0F;
    
    /**
     * Stage X and finger X captured in touchDown. pan computes the new scroll position from both.
     */
    float scrollStartX = 0F;
    float touchStartX;
    
    /**
     * Accelerometer readings smoothed by an exponential low-pass filter in updateTilt.
     */
    float tiltX = 0F;
    float tiltY = 0F;
    
    /**
     * Parallax shift in pixels derived from tilt. Reset to zero when parallax is turned off,
     * because updateTilt then stops running.
     */
    float offsetX = 0F;
    float offsetY = 0F;
    
    /**
     * Registers for preference changes at construction; dispose unregisters.
     */
    public WallpaperRenderer(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Time at which the last limitFrameRate call finished, in milliseconds.
     */
    long lastFrameTime;

    @Override
    public void create() {
        // Only starts when the package name has the expected length
        if (context.getPackageName().length() != 17) {
            return;
        }

    	textureSet = new com.ixvaro.render.TextureCache(
               this.context, this.context.getPackageName().length());
        
        // An empty key makes every branch of onSharedPreferenceChanged read its setting, so all
        // fields are filled before the first resize builds the scene.
        onSharedPreferenceChanged(preferences, "");

        Gdx.gl.glEnable(GLES20.GL_TEXTURE_2D);

        // Enables culling of front-facing polygons.
        Gdx.gl.glEnable(GLES20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GLES20.GL_FRONT);

        Gdx.input.setInputProcessor(new GestureDetector(this));
    }
    
    /**
     * Rebuilds everything that depends on the surface size or the settings. Textures load first
     * because the scroll range, the slideshow size and the filter target size all read textureSet
     * dimensions.
     */
    public void rebuildLayout(int width, int height) {
        
    	// Cancels any snap animation and recentres the scroll, since the old snap positions may no
    	// longer apply.
    	scrollStage.clearActions();
        scrollStage.setPosition(0F, 0F);

        textureSet.loadFrames(texturePrefix, backgroundIds, imageExtension, scale);
        textureSet.unload(missingIds);
        
        // Scrolling is possible only when the fitted image width, minus offsetX, exceeds the view
        // width.
        if(textureSet.fitWidth - textureSet.offsetX <= width){
        	scrollable = false;
        } else {
        	scrollable = true;
        }

        if(scrollEnabled && scrollable) {

            // Example: fitWidth - offsetX = 2160 and width = 1080 leave an excess of 1080. That
            // gives scrollDivs = 2 and scrollDiv = 1080 / 4 = 270, so the five snaps are -540,
            // -270, 0, 270 and 540. They span plus or minus half the excess, the same limit pan
            // enforces.
            int scrollDivs = (int)((float)(textureSet.fitWidth - textureSet.offsetX - width) / (float)width) + 1;
            float scrollDivLength = (textureSet.fitWidth - textureSet.offsetX - width);
            float scrollDiv = (float)scrollDivLength / (float)(2 * scrollDivs);

            scrollSnaps = new int[2 * scrollDivs + 1];
            for(int i = scrollSnaps.length - 1; i >= 0; i --) {
            	scrollSnaps[i] = (int)((i - (scrollSnaps.length - 1) / 2) * scrollDiv);
            }
        }
        
        // The old slideshow is disposed before it is replaced. The constructor receives
        // multi-image mode, colour filtering and ripple as flags.
        if (slideshow != null)
        	slideshow.dispose();
        slideshow = new SlideshowRenderer(backgroundIds.length > 1, needsColorFilter, rippleEnabled);
        slideshow.setTexture(textureSet.getTexture(0));
        
        if(rippleEnabled) {
        	slideshow.setScale(new float[] {rippleSize});
        }
        
        // parallaxMatrix carries the parallax scale into the slideshow.
        slideshow.resize(
            (int)textureSet.textureWidth, (int)textureSet.textureHeight, 
            parallaxMatrix);

        // The filter target follows the fitted size when the fitted height exceeds the texture
        // height, and the texture size otherwise. "low" halves it, so a 1024-wide texture gives
        // 512.
        if(textureSet.fitHeight > textureSet.textureHeight) {
        	if(filterQuality.equals("high")) {
        		textureWidth = (int)textureSet.fitWidth;
        		textureHeight = (int)textureSet.fitHeight;
        	} else {
        		textureWidth = (int)(textureSet.fitWidth / 2);
        		textureHeight = (int)(textureSet.fitHeight / 2);
        	}
        } else {
        	if(filterQuality.equals("high")) {
        		textureWidth = (int)textureSet.textureWidth;
        		textureHeight = (int)textureSet.textureHeight;
        	} else {
        		textureWidth = (int)(textureSet.textureWidth / 2.0F);
        		textureHeight = (int)(textureSet.textureHeight / 2.0F);
        	}
        }
        
        // Screens whose larger side exceeds 1024 override the choice above: "high" uses the fitted
        // size, and other qualities use the full, unhalved texture size.
        if(filterQuality.equals("high")) {
            if (Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) > 1024) {
            	textureWidth = (int)textureSet.fitWidth;
            	textureHeight = (int)textureSet.fitHeight;
            }
        } else {
            if (Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) > 1024) {
            	textureWidth = (int) textureSet.textureWidth;
            	textureHeight = (int) textureSet.textureHeight;
            }
        }
            
        AppPrefsUtils.log(logTag, "1111111");

        // The filter is recreated on every rebuild so it matches the new target size. It stays
        // null for Style.NONE, and render checks for that.
        if (filterEffect != null)
        	filterEffect.dispose();
        if(filterMode != Style.NONE) {
            AppPrefsUtils.log(logTag, "2222222");
            filterEffect = new ShaderEffect(filterMode, textureWidth, textureHeight, backgroundIds.length);
        } else filterEffect = null;
        
        if(itemsEnabled) {
        	
        	// The item effect is rebuilt only after its settings changed; otherwise only its
        	// parameters and size are refreshed below.
        	if(itemsDirty) {
        		if (itemEffect != null)
        			itemEffect.dispose();

        		Texture itemTexture = null;
        		TextureRegion itemFrames[] = null;

        		// Default kind; each switch branch overrides it.
        		ItemEffect.Kind effectStyle = ItemEffect.Kind.STAR;
        		
                switch (itemType) {
	                case "flower":
	                {
	                    itemTexture = new Texture(
	                        new TextureSource("item/flower.png", context, 17)
	                    );
	                    itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	                    
	                    effectStyle = ItemEffect.Kind.FLOWER;

	                    int iconWidth = 32;
	                    int iconHeight = 32;
	                    int iconY = 0;
	                    int iconX = 0;

	                    // A 3x3 grid of 32x32 cells from the texture's top-left corner. Index
	                    // i*3+j takes column i and row j, so frame 5 (i=1, j=2) starts at x=32,
	                    // y=64.
	                    itemFrames = new TextureRegion[3 * 3];
	                    
	                    for(int i = 0; i < 3; i ++) {
	                        for(int j = 0; j < 3; j ++) {
	                            
	                            itemFrames[i * 3 + j] = 
	                                new TextureRegion(
	                          itemTexture,
	                          iconX + i * iconWidth, iconY + j * iconHeight, 
	                          iconWidth, iconHeight
	                                );
	                        }
	                    }
	                }
	                break;
                    
                    case "snow":
                    {
		            	itemTexture = new Texture(
		            			new TextureSource("item/snow.png", context, 17));
		            	itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		            	effectStyle = ItemEffect.Kind.SNOW;
                    }
		            break;
	                case "rain":
	                {
                        itemTexture = new Texture(
                            new TextureSource("item/rain.png", context, 17)
                        );
                        itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                        effectStyle = ItemEffect.Kind.RAIN;
	                }
	                break;
	                case "star":
	                {
	                    itemTexture = new Texture(
	                        new TextureSource("item/star.png", context, 0)
	                    );
	                    itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	                    effectStyle = ItemEffect.Kind.STAR;
	                }
	                break;
	                default:
	                {
                        itemTexture = new Texture(
                                new TextureSource("item/light.png", context, 17)
                        );
                        itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                        effectStyle = ItemEffect.Kind.LIGHT;
	                }
	            }

        		// Only the flower branch builds frames; every other kind uses the single texture.
        		itemEffect = new ItemEffect(effectStyle, scale);
                if(itemFrames != null) {
                	itemEffect.setFrames(itemFrames);
	            }else{
                	itemEffect.setTexture(itemTexture);
                }
                itemsDirty = false;
        	}
        	
        	// Quantity, size and speed are reapplied on every rebuild, including when the effect
        	// is reused.
        	itemEffect.setParams(new float[] {itemQuantity, itemSize, itemSpeed});
        	itemEffect.resize((int)textureSet.scaledWidth, (int)textureSet.scaledHeight, null);
        } else {
        	if (itemEffect != null)
        		itemEffect.dispose();
        	itemEffect = null;
        }
        
        // Sounds from the previous rebuild are released before new ones load.
        if (tapSounds != null)
            for (Sound tapSound : tapSounds)
                tapSound.dispose();
        if (dropSound != null)
            dropSound.dispose();
        // Any mode other than "mute" loads t1 to t4. render plays them in "play" mode and
        // touchDown in "tap" mode.
        if(!soundMode.equals("mute")) {
        	tapSounds = new Sound[4];
        	for (int index = 0; index < tapSounds.length; index++) {
        		tapSounds[index] = Gdx.audio.newSound(Gdx.files.internal(
                    "sound/t" + String.valueOf(index + 1) + ".ogg"));
        	}
        } else {
        	tapSounds = null;
        }
        // rippleSound values 1 to 3 choose a clip for touches; any other value leaves no drop
        // sound.
        if(rippleEnabled) {
            switch (rippleSound) {
	            case 1: {
		        	dropSound = Gdx.audio.newSound(Gdx.files.internal(
		                    "sound/drop1.ogg"));
	            }
	            break;
	            case 2: {
		        	dropSound = Gdx.audio.newSound(Gdx.files.internal(
		                    "sound/drop2.ogg"));
	            }
	            break;
	            case 3: {
		        	dropSound = Gdx.audio.newSound(Gdx.files.internal(
		                    "sound/pan.ogg"));
	            }
	            break;
	            default: {
		        	dropSound = null;
	            }
	            break;
            }
        } else {
        	dropSound = null;
        }
        
        if (particleEffect != null)
        	particleEffect.dispose();
        // Sized to the full view, unlike the item effect, which uses the scaled texture size.
        if(particlesEnabled) {
        	particleEffect = new ParticleScene();
        	particleEffect.resize(width,height, null);
        } else {
        	particleEffect = null;
        }

        if(iceFrameEnabled) {

        	// The ice texture and transition are created only while the flag is set; later
        	// rebuilds just resize the existing effect.
        	if(iceFrameDirty) {

                Texture frameTexture = new Texture(
                    new TextureSource("texture/ice.png", context, 17)
                );
                
                iceFrameEffect = new ImageTransition();
                iceFrameEffect.initTransition(frameTexture);
            	
            	iceFrameDirty = false;
        	}
        	
        	iceFrameEffect.resize(0, 0, null);
        } else {
        	iceFrameEffect = null;
        }

        if(foregroundEnabled) {
        	if(foregroundDirty) {

                Texture foregroundTexture = new Texture(
                    new TextureSource("texture/g.png", context, 17)
                );
                foregroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                
                foregroundEffect = new PageTurnTransition();
                foregroundEffect.setFromTexture(foregroundTexture);
                
                foregroundDirty = false;
        	}

        	// Sized to a fixed 1024x1024 whatever the surface size.
        	foregroundEffect.resize(1024,1024, null);
        } else {
        	foregroundEffect = null;
        }
    }
    
    /**
     * Scale on the x and y diagonal, zero z, identity w. The diagonal is the same in row- or
     * column-major order.
     */
    Matrix4 parallaxMatrix = new Matrix4();

    @Override
    public void resize(int width, int height) {

        Gdx.gl.glViewport(0, 0, width, height);

        if (firstResize){
            needsRedraw = true;
            firstResize = false;
        }
        
        if (viewWidth != width || viewHeight != height) {
            needsRedraw = true;
            
            viewWidth = width;
            viewHeight = height;
        }
        
        if (needsRedraw) {
            rebuildLayout(width, height);
            needsRedraw = false;
        }
    }

    /**
     * Sleeps off the rest of the interval so frames are at least ms apart. Example: with ms = 20
     * and 8 ms since the last frame, it sleeps 12 ms. The timestamp is taken after sleeping, so
     * the next frame measures from here.
     */
    private void limitFrameRate(long ms) {

        long nowTime = System.currentTimeMillis();
        long diffTime = nowTime - lastFrameTime;
        if (ms > diffTime)
            try {
                Thread.sleep(ms - diffTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void render() {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // A 20 ms minimum interval caps rendering near 50 fps.
        limitFrameRate(20L);
        
        deltaTime = Gdx.graphics.getDeltaTime();
        
        if(scrollEnabled && scrollable)
        	scrollStage.act(deltaTime);
        
        if(parallaxEnabled)
            updateTilt();
        
        if (slideshow != null) {
        	
        	int currentNext = currentIndex;
        	
        	// Multi-image branch: advance the slideshow and cross-fade between the current and
        	// next frames.
        	if(textureSet.frameNames.length > 1) {

        		slideTimer += 0.0067f;
        		// Switches only when the next two frames are loaded and the timer has passed 3.
        		// Resetting the timer to 0 makes the clamped progress run from 0 to 1 over about
        		// 149 frames.
        		if(textureSet.isLoaded((currentIndex + 1) % textureSet.frameNames.length) && 
        				   textureSet.isLoaded((currentIndex + 2) % textureSet.frameNames.length) &&
					slideTimer > 3F) {

        			slideTimer = 0F;
        			currentIndex = (currentIndex + 1) % textureSet.frameNames.length;
        			slideshow.cycleMode(slideshowMode.equals("multiple"));
        		}

        		// Falls back to the first frame when the index is out of range, for example after
        		// the selection shrinks, or when its texture is not yet loaded.
        		if((currentIndex >= textureSet.frameNames.length) || !textureSet.isLoaded(currentIndex)) {
        			currentIndex = 0;
        		}

        		currentNext = currentIndex;
        		
        		// The next frame is used only if it is loaded; otherwise the current one is
        		// repeated, so the fade shows the same image.
        		if(textureSet.isLoaded((currentIndex + 1) % textureSet.frameNames.length)) {
        			currentNext = (currentIndex + 1) % textureSet.frameNames.length;
        		}
        		
        		currentId = textureSet.frameNames[currentIndex];
        		
        		if(filterMode != Style.NONE && filterEffect != null) {
        			
        			slideshow.setTextures(
        					filterEffect.apply(textureSet.getTexture(currentIndex),  currentIndex),
        					filterEffect.apply(textureSet.getTexture(currentNext), currentNext));
        		} else {
        			
        			slideshow.setTextures(textureSet.getTexture(currentIndex), textureSet.getTexture(currentNext));
        		}
        		
				// Transition progress clamped to [0, 1]
				slideshow.setProgress(slideTimer > 1.0f ? 1.0f : 
				    (slideTimer < 0.0f ? 0.0f : slideTimer));
        	} else {
        		
        		// With one image, the timer and progress stay at 0, so no transition is drawn.
        		currentId = textureSet.frameNames[0];
        		
        		slideTimer = 0F;
        		
        		if(filterMode != Style.NONE && filterEffect != null){
        			
        			slideshow.setTexture(filterEffect.apply(textureSet.getTexture(0), 0));
        		} else {
        			
        			slideshow.setTexture(textureSet.getTexture(0));
        		}
        		
        		slideshow.setProgress(slideTimer);
        	}
        	
        	// The colour matrix is rebuilt every frame from colorSelect and invertColors; its
        	// third argument is true only for colorSelect 6.
        	if(needsColorFilter)
        		slideshow.setColorMatrix(
        			ColorShifter.getChannelSwapMatrix(colorSelect, invertColors, colorSelect == 6));
        	
			// The slideshow takes offsets as fractions of the scaled texture size. The item effect
			// below takes negated scroll pixels plus the tilt pixels.
			slideshow.update(
				(scrollStage.getX() + offsetX) / textureSet.scaledWidth,
				(scrollStage.getY() + offsetY) / textureSet.scaledHeight, deltaTime);
        }

        if(itemEffect != null)
        	itemEffect.update(-scrollStage.getX() + offsetX, -scrollStage.getY() + offsetY, deltaTime);
        
        if(particleEffect != null)
        	particleEffect.update(0F, 0F, deltaTime);
        
        if(iceFrameEffect != null)
        	iceFrameEffect.update(0F, 0F, deltaTime);

        if(foregroundEffect != null)
        	foregroundEffect.update(0F, 0F, deltaTime);
        
        // "play" mode plays a random tap sound every 5 seconds of accumulated frame time.
        if(tapSounds != null && soundMode.equals("play")){
        	
        	soundTimer += deltaTime;
        	if(soundTimer > 5F) {
        		
        		soundTimer = 0F;
            	// MathUtils.random(3) is inclusive, so it picks any of the four sounds.
            	tapSounds[MathUtils.random(3)].play();
        	}
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
    	
    	touchStartX = x;

    	if(scrollEnabled && scrollable) {
        	scrollStartX = scrollStage.getX();
        	scrollStage.clearActions();
    	}
    	
    	// These locals hide the tilt fields, which stay unchanged. They undo the parallax scale
    	// about the screen centre: with width 1080, scale 1.08 and x = 1080, (0.5 / 1.08 + 0.5) *
    	// 1080 = 1040.
    	float offsetX = (((x / Gdx.graphics.getWidth() - 0.5f) / scale) + 0.5f) * Gdx.graphics.getWidth();
        float offsetY = (((y / Gdx.graphics.getHeight() - 0.5f) / scale) + 0.5f) * Gdx.graphics.getHeight();

        if (slideshow != null){
            slideshow.spawn(offsetX, offsetY);
        }

        if(itemEffect != null)
        	itemEffect.spawn(x, y);

        if(foregroundEffect != null)
        	foregroundEffect.spawn(x, y);
        
        if(dropSound != null)
            dropSound.play();

        if(tapSounds != null && soundMode.equals("tap"))
        	tapSounds[MathUtils.random(3)].play();
    	
        // Returning false leaves the event unconsumed.
        return false;
    }
    
    @Override
    public boolean pan(float x1, float y1, float deltaX, float deltaY) {

    	if ((scrollEnabled) & scrollable) {
            float scrollEndX = scrollStartX + (x1 - touchStartX) * 0.5f;
            if(Math.abs(scrollEndX) <= 
                    (textureSet.fitWidth - textureSet.offsetX - Gdx.graphics.getWidth()) / 2) {
                
                scrollStage.setPosition(scrollEndX, 0F);
            }
            
        }

    	// Same centre-relative unscaling as in touchDown, applied to the drag point before the
    	// ripple spawns.
    	float offsetX = (((x1 / Gdx.graphics.getWidth() - 0.5f) / scale) + 0.5f) * Gdx.graphics.getWidth();
        float offsetY = (((y1 / Gdx.graphics.getHeight() - 0.5f) / scale) + 0.5f) * Gdx.graphics.getHeight();

        if (slideshow != null){
            slideshow.spawn(offsetX, offsetY);
        }

        if(particleEffect != null)
        	particleEffect.spawn(x1, y1);
        
        if(foregroundEffect != null)
        	foregroundEffect.spawn(x1, y1);

        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {

    	if(scrollEnabled && scrollable) {

            int scrollSnapLeft = 0;
            int scrollSnapRight = 0;

            for(int index = 0; index < scrollSnaps.length; index ++) {
                
                // Keeps the last snap lying below the current X. If X is at or below every snap,
                // the left index stays 0.
                if(scrollStage.getX() > scrollSnaps[index]) scrollSnapLeft = index;
            }

            scrollSnapRight = scrollSnapLeft + 1;
        	// Clamps the right neighbour at the last snap.
        	if(scrollSnapRight >= scrollSnaps.length)         scrollSnapRight = scrollSnapLeft;
        	
        	if(velocityX > 1200F) {
           		// scrollSnaps[1] - scrollSnaps[0] is the snap spacing. scrollSnaps has at least
           		// three entries, so both indices exist.
           		scrollStage.addAction(Actions.moveTo(scrollSnaps[scrollSnapRight], 0F,
           		    computeScrollSpeed(scrollStage.getX(), scrollSnaps[scrollSnapRight], 
           		        scrollSnaps[1] - scrollSnaps[0]), Interpolation.smooth));
        	} else if(velocityX < -1200F) {
               	scrollStage.addAction(Actions.moveTo(scrollSnaps[scrollSnapLeft], 0F,
                   computeScrollSpeed(scrollStage.getX(), scrollSnaps[scrollSnapLeft], 
                       scrollSnaps[1] - scrollSnaps[0]), Interpolation.smooth));
        	} else {

               	int targetScroll = 0;
               	
               	if(Math.abs(scrollStage.getX() - scrollSnaps[scrollSnapLeft]) <
                   Math.abs(scrollStage.getX() - scrollSnaps[scrollSnapRight])) {
               		targetScroll = scrollSnaps[scrollSnapLeft];
               	} else {
               		targetScroll = scrollSnaps[scrollSnapRight];
               	}
               	scrollStage.addAction(Actions.moveTo(targetScroll, 0F,
               		computeScrollSpeed(scrollStage.getX(), targetScroll, scrollSnaps[1] - scrollSnaps[0]),
               		Interpolation.smooth));
        	}
    	}

        return false;
    }

    /**
     * Returns the animation duration: deltaTime * 30 * distance / spacing. Example: delta 0.02 and
     * a distance equal to the spacing give 0.6 s. Zero spacing returns 0, which avoids dividing by
     * zero.
     */
    private float computeScrollSpeed(float from, int to, int width) {
        return width == 0 ? 0 : deltaTime * 30 * Math.abs(from - to) / width;
    }

    /**
     * Blends 10% of the new reading into 90% of the old. Portrait uses X tilt for the horizontal
     * shift; landscape swaps the axes. The vertical shift uses 10 minus the absolute tilt, so a
     * phone held upright (near 9.8 on that axis) gets a small shift.
     */
    private void updateTilt() {
        
        tiltX = Gdx.input.getAccelerometerX() * 0.1f + tiltX * 0.9f;
        tiltY = Gdx.input.getAccelerometerY() * 0.1f + tiltY * 0.9f;

		if ((Gdx.graphics.getWidth() < Gdx.graphics.getHeight())) {
			// Example: tiltX 2 and textureSet.offsetX 40 give 2 * 40 * 0.1 = 8 px.
			offsetX = tiltX * textureSet.offsetX * 0.1f;
			offsetY = (10 - Math.abs(tiltY)) * textureSet.offsetY * 0.1f;
		} else {
			offsetX = tiltY * textureSet.offsetX * 0.1f;
			offsetY = (10 - Math.abs(tiltX)) * textureSet.offsetY * 0.1f;
		}
    }
    
    @Override
    public void pause() {
    }
    
    @Override
	public void resume() {
        if(foregroundEffect != null)
        	foregroundEffect.setProgress(0.618F);
	}

	@Override
    public void dispose() {
        
        if (preferences != null)
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        
        if (dropSound != null)
            dropSound.dispose();

        if (tapSounds != null){
            for(Sound tapSound : tapSounds){
                tapSound.dispose();
            }
        }

        if (textureSet != null)
        	textureSet.dispose();
        
        if (itemEffect != null)
        	itemEffect.dispose();

        if (foregroundEffect != null)
            foregroundEffect.dispose();
        
        if (iceFrameEffect != null)
        	iceFrameEffect.dispose();
        
        if (filterEffect != null)
        	filterEffect.dispose();
        
        if (particleEffect != null)
        	particleEffect.dispose();

        if (slideshow != null)
        	slideshow.dispose();
    }
    
	@Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String pref) {
        
        firstResize = true;
        
        if(pref.equals("") || pref.equals("settings_scroll_key"))
            scrollEnabled = preferences.getBoolean("settings_scroll_key", true);

        if(pref.equals("") || pref.equals("settings_parallax_key")) {
            parallaxEnabled = preferences.getBoolean("settings_parallax_key", true);

            // Parallax scales the slideshow by 1.08 so tilt shifts stay inside the image; off, the
            // scale returns to 1.
            if(parallaxEnabled) {
                scale = 1.08F;
                parallaxMatrix.set(new float[] {
                        scale, 0F, 0F, 0F,
                        0F, scale, 0F, 0F,
                        0F, 0F, 0F, 0F,
                        0F, 0F, 0F, 1F
                    });
            } else {
                offsetX = 0F;
                offsetY = 0F;
                scale = 1F;
                parallaxMatrix.set(new float[] {
                        scale, 0F, 0F, 0F,
                        0F, scale, 0F, 0F,
                        0F, 0F, 0F, 0F,
                        0F, 0F, 0F, 1F
                    });
            }
        }
        
        if(pref.equals("") || pref.equals("settings_ripple_key"))
            rippleEnabled = preferences.getBoolean("settings_ripple_key", true);
        
        if(rippleEnabled) {
            
            try {
                rippleSize = Float.parseFloat(preferences.getString("settings_ripple_size_key", "30"));
            } catch (NumberFormatException ex) {
            	rippleSize = 30F;
            }

            try {
                rippleSound = Integer.parseInt(preferences.getString("settings_ripple_sound_select", "0"));
            } catch (NumberFormatException ex) {
            	rippleSound = 0;
            }
        }
        
        // Changing either the on/off switch or the item type marks the item effect for recreation.
        if(pref.equals("") || pref.equals("settings_items_key") || pref.equals("settings_items_type")) {
            itemsEnabled = preferences.getBoolean("settings_items_key", false);
            itemsDirty = true;
        }
        
        if(itemsEnabled) {
            
            try {
                itemType = preferences.getString("settings_items_type", "light");
            } catch (NumberFormatException ex) {
            	itemType = "light";
            }

            try {
                itemQuantity = Float.parseFloat(preferences.getString("settings_items_quantity", "200"));
            } catch (NumberFormatException ex) {
            	itemQuantity = 200F;
            }

            try {
                itemSize = Float.parseFloat(preferences.getString("settings_items_size", "1.0"));
            } catch (NumberFormatException ex) {
            	itemSize = 1.0F;
            }

            try {
                itemSpeed = Float.parseFloat(preferences.getString("settings_items_speed", "1.0"));
            } catch (NumberFormatException ex) {
            	itemSpeed = 1.0F;
            }
        }
        
        if(pref.equals("") || pref.equals("settings_particle_key"))
            particlesEnabled = preferences.getBoolean("settings_particle_key", true);
        
        if(pref.equals("") || pref.equals("settings_fg_key")) {
        	foregroundEnabled = preferences.getBoolean("settings_fg_key", false);
        	foregroundDirty = true;
        }
        
        if(pref.equals("") || pref.equals("settings_ice_frame_key")) {
            iceFrameEnabled = preferences.getBoolean("settings_ice_frame_key", false);
            iceFrameDirty = true;
        }
        
        if(pref.equals("") || pref.equals("settings_invert_color_key")) {
        	invertColors = preferences.getBoolean("settings_invert_color_key", false);
        }
        
        if(pref.equals("") || pref.equals("settings_color_select_key")) {
            
            try {
                colorSelect = Integer.parseInt(preferences.getString("settings_color_select_key", "0"));
            } catch (NumberFormatException ex) {
            	colorSelect = 0;
            }
        }
        
        if(pref.equals("") || pref.equals("settings_sound_select")) {
            
        	try {
        		soundMode = preferences.getString("settings_sound_select", "mute");
        	} catch (NumberFormatException ex) {
        		soundMode = "mute";
        	}
        }
        
        if(pref.equals("") || pref.equals("settings_custom_key")) {
        	customMode = preferences.getBoolean("settings_custom_key", false);
        }

        if(pref.equals("") || pref.equals("settings_slideshow_select")) {
            try {
                slideshowMode = preferences.getString("settings_slideshow_select", "fade");
            } catch (NumberFormatException ex) {
            	slideshowMode = "fade";
            }
        }

        if(pref.equals("") || pref.equals("settings_filter_hd_select")) {
            
        	try {
        		filterQuality = preferences.getString("settings_filter_hd_select", "low");
        	} catch (NumberFormatException ex) {
        		filterQuality = "low";
        	}
        }
        
        if(pref.equals("") || pref.equals("settings_filters_select")) {
        	String selectedFilter = preferences.getString("settings_filters_select", "none");

            switch (selectedFilter) {
	            case "broken":           filterMode = Style.BROKEN; break;
	            case "comicbook":        filterMode = Style.COMICBOOK; break;
	            case "crosshatching":    filterMode = Style.CROSSHATCHING; break;
	            case "crossstitching":   filterMode = Style.CROSSSTITCHINT; break;
	            case "knitting":         filterMode = Style.KNITTING; break;
	            case "lego":             filterMode = Style.LEGO; break;
	            case "lichtensteinesque":filterMode = Style.LICHTENSTEIN; break;
	            case "predator":         filterMode = Style.PREDATOR; break;
	            case "rainbow":          filterMode = Style.RAINBOW; break;
	            case "sobel":            filterMode = Style.SOBEL; break;
	            default:                 filterMode = Style.NONE; break;
            }
        }

        // Reads a comma list of background ids and sorts it. Example: "3,1" becomes ["1", "3"].
        if(pref.equals("") || pref.equals("settings_bg_iconselect_key")){
            String bgIds = preferences.getString("settings_bg_iconselect_key", "");
            
            backgroundIds = bgIds.split(",");
            Arrays.sort(backgroundIds);
            
            // Fallback
            if (backgroundIds[0].equals("") || 
                backgroundIds.length > 9 || 
                Integer.parseInt(backgroundIds[backgroundIds.length - 1]) >= 9) {
                
                backgroundIds = new String[9]; 
                for (int index = 0; index < 9; index ++) {
                    backgroundIds[index] = Integer.toString(index);
                }
            }
            
            // Unloading
            if(backgroundIds.length < 9) {
            	String backgroundIdsAll[] = new String[9]; 
	            for (int index = 0; index < 9; index ++) {
	                backgroundIdsAll[index] = Integer.toString(index);
	            }
	            missingIds = diffIds(backgroundIds, backgroundIdsAll);
            } else {
            	missingIds = null;
            }
            
        	// Keeps showing the same image when it is still selected; otherwise starts from index
        	// 0.
        	currentIndex = 0;
        	for(int index = 0; index < backgroundIds.length; index ++) {
        		if(currentId.equals(backgroundIds[index])) {
        			currentIndex = index;
        			break;
        		}
        	}
        }

        // Recomputed on every change, since either colour setting may have changed.
        needsColorFilter = invertColors || (colorSelect != 0);
    }
    
	/**
	 * Returns the entries of right that are not in left, without duplicates and in right's order.
	 * Example: left ["1", "3"] and right "0" to "8" give ["0", "2", "4", "5", "6", "7", "8"].
	 */
	public String[] diffIds(String[] left, String[] right) {
		
		ArrayList<String> diff = new ArrayList<String>();
		
		for (String item : right)
			if (!diff.contains(item))
				diff.add(item);
		
		for (String item : left)
			if (diff.contains(item))
				diff.remove(item);
		
		return diff.toArray(new String[0]);
	}
	
    /**
     * Gestures this renderer ignores return false, leaving them unconsumed.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
            Vector2 pointer2) {
        return false;
    }

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}
}
