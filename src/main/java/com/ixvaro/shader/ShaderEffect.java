/*
 * Runs a chosen post-processing fragment shader over a source texture by drawing a full-screen
 * quad into an off-screen frame buffer, and caches the result per slot index. The constructor
 * builds the quad mesh and records the style, the output size and the slot count. apply either
 * returns a slot's cached texture or calls renderEffect, which compiles the style's program on
 * first use, renders once and stores the frame buffer. All slots share one program and one mesh,
 * and dispose releases the mesh, the program and every filled frame buffer.
 */
package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

public class ShaderEffect implements Disposable {
	/**
	 * Each constant other than NONE selects one of the GLSL sources returned by getFragmentShader;
	 * NONE falls to the pass-through default.
	 */
	public enum Style {
		NONE,
		BROKEN,
		COMICBOOK,
		CROSSHATCHING,
		CROSSSTITCHINT,
		KNITTING,
		LEGO,
		LICHTENSTEIN,
		PREDATOR,
		RAINBOW,
		SOBEL
	}

	/**
	 * Compiled once for this instance's style and then reused for every slot; it stays null until
	 * the first render.
	 */
	private   ShaderProgram program;
	private  Mesh mesh;
	/**
	 * Interleaved x, y, u, v for each of the four corners, so 16 floats.
	 */
	private   float vertices[];

	/**
	 * size and height are the output width and height in pixels: they are truncated to int for the
	 * frame buffer and passed unchanged as the resolution uniform.
	 */
	private float size;
	private float height;
	private Style style;

	/**
	 * Slot cache indexed by apply's index; a null entry means that slot has not been rendered yet.
	 */
	private FrameBuffer[] frameBuffers;

	/**
	 * The mesh is static and sized for exactly 4 vertices and 6 indices, and it uses a vertex
	 * array object when GL 3.0 is available. size, height and style are only stored here, because
	 * no GL work depends on them until the first apply.
	 */
	public ShaderEffect (Style style, float size, float height, int count) {
		// vertex attribute usages: 1 = position, 16 = texture coordinates
		mesh = new Mesh(Gdx.gl30 != null ? Mesh.VertexDataType.VertexBufferObjectWithVAO : Mesh.VertexDataType.VertexArray, true, 4, 6,
				new VertexAttribute(1, 2, "a_position"),
				new VertexAttribute(16, 2, "a_texCoord0")
		);

		vertices = new float[4 * 4];

		// updateVertices touches only mesh and vertices, so it can run before size, height and
		// style are assigned.
		updateVertices();

		// The two triangles bottom-left, top-left, top-right and top-right, bottom-right,
		// bottom-left together cover the quad.
		mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});

		this.size = size;
		this.height = height;
		this.style = style;

		// One cached frame buffer per index; apply throws ArrayIndexOutOfBoundsException for an
		// index outside 0..count-1.
		frameBuffers = new FrameBuffer[count];

	}

	/**
	 * The corners span all of NDC from -1 to 1, so the quad fills whichever frame buffer is bound.
	 * Each corner's UV is its position mapped from -1..1 to 0..1, so (-1,-1) gets (0,0) and (1,1)
	 * gets (1,1).
	 */
	private void updateVertices () {
		vertices[0] = -1;				vertices[1] = -1;					//Bottom Left
		vertices[2] = 0;				vertices[3] = 0;					//UV coordinates

		vertices[4] = -1;				vertices[5] = 1;					//Top Left
		vertices[6] = 0;				vertices[7] = 1;					//UV coordinates


		vertices[8] = 1;				vertices[9] = 1;					//Top right
		vertices[10] = 1;				vertices[11] = 1;					//UV coordinates


		vertices[12] = 1;				vertices[13] = -1;					//Bottom right
		vertices[14] = 1;				vertices[15] = 0;					//UV coordinates

		mesh.setVertices(vertices);
	}

	/**
	 * Turns luminance (RGB weighted 0.30, 0.59, 0.11) into a false-colour ramp: below 0.5 it
	 * blends blue to yellow, and from 0.5 up it blends yellow to red. For lum 0.25, ix is 0 and
	 * the factor is 0.5, giving halfway between blue and yellow; for lum 0.75, ix is 1 and the
	 * factor is again 0.5, giving halfway between yellow and red.
	 */
	private String predatorShader =
			"precision highp float;" +
					"varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n" +
					"       vec4 fragColor = texture2D(u_texture0, v_texCoord);" +
					"       vec3 colors[3];" +
					"       colors[0] = vec3(0.,0.,1.);" +             // blue
					"       colors[1] = vec3(1.,1.,0.);" +             // yellow
					"       colors[2] = vec3(1.,0.,0.);" +             // red
					"       float lum = dot(vec3(0.30, 0.59, 0.11), fragColor.rgb);" +
					"       int ix = (lum < 0.5)? 0:1;" +
					"       fragColor.rgb = mix(colors[ix],colors[ix+1],(lum-float(ix)*0.5)/0.5);" +
					"       gl_FragColor = fragColor;}";

	/**
	 * Thresholds the length of the RGB vector: a pixel with length 1.0 or more comes out white and
	 * any other pixel comes out black. Pure red has length 1.0 and stays white, while mid-grey
	 * (0.5, 0.5, 0.5) has length about 0.87 and turns black.
	 */
	private String comicBookShader =
			"precision highp float;" +
					"varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n" +
					"   vec4 fragColor = texture2D(u_texture0, v_texCoord);" +
					"   vec2 vPos = v_texCoord * resolution;" +
					"   float lum = length(fragColor.rgb);" +
					"   fragColor  = vec4(1.0, 1.0, 1.0, 1.0);" +
					"   if (lum < 1.0){" +
					"        fragColor  = vec4(0.0, 0.0, 0.0, 1.0);" +
					"    }" +
					"   if (lum < 0.75){" +
					"       fragColor  = vec4(0.0, 0.0, 0.0, 1.0);" +
					"    }" +
					"   if (lum < 0.5){" +
					"       fragColor  = vec4(0.0, 0.0, 0.0, 1.0);" +
					"    }" +
					"   if (lum < 0.25){" +
					"       fragColor = vec4(0.0, 0.0, 0.0, 1.0);" +
					"    }" +
					"   gl_FragColor = fragColor;" +
					"}";

	/**
	 * Starts from white and, as the RGB length falls below 0.8, 0.6, 0.3 and 0.15, adds further
	 * diagonal line sets on a 10-pixel period, the last two shifted by 5 pixels. A pixel on a line
	 * multiplies the current colour by 0.8, 0.6, 0.3 or 0, so where lines cross the factors
	 * combine, for example 0.8 × 0.6 = 0.48.
	 */
	private String crossHatchShader=
			"precision highp float;varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n" +
					"      vec4 fragColor = texture2D(u_texture0, v_texCoord);" +
					"      vec2 vPos = v_texCoord * resolution;" +
					"      float lum = length(fragColor.rgb);" +
					"      fragColor  = vec4(1.0, 1.0, 1.0, 1.0);" +
					"       if (lum < 0.8){" +
					"            if (mod(floor(vPos.x + vPos.y), 10.0) <= 1.0){" +
					"               fragColor  = vec4(fragColor.rgb * 0.8, 1.0);" +
					"           }" +
					"       }" +
					"       if (lum < 0.6){" +
					"            if (mod(floor(vPos.x - vPos.y), 10.0) <= 1.0) {" +
					"                fragColor  = vec4(fragColor.rgb * 0.6, 1.0);" +
					"            }" +
					"       }" +
					"       if (lum < 0.3){" +
					"            if (mod(floor(vPos.x + vPos.y - 5.), 10.0) <= 1.0)  {" +
					"                fragColor  = vec4(fragColor.rgb * 0.3, 1.0);" +
					"            }" +
					"       }" +
					"       if (lum < 0.15){" +
					"           if (mod(floor(vPos.x - vPos.y - 5.), 10.0) <= 1.0)  {" +
					"                fragColor = vec4(fragColor.rgb * 0.0, 1.0);" +
					"           }" +
					"       }" +
					"       gl_FragColor = fragColor;" +
					"}";



	/**
	 * Splits the channels radially: red is sampled toward the centre and blue away from it, by 0.7
	 * × the distance from the centre × 1000 pixels divided by the resolution, so the split grows
	 * toward the edges.
	 */
	private String rainbowShader =
			"precision highp float;" +
					"varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n"+
					"       float factor = 1000.;" +
					"       vec2 dir = v_texCoord - vec2(.5);" +
					"       float d = .7 * length(dir);" +
					"       dir = normalize(dir);" +
					"       vec2 value = d * dir* factor;" +
					"       vec4 c1 = texture2D(u_texture0, v_texCoord - value / resolution.x);" +
					"       vec4 c2 = texture2D(u_texture0, v_texCoord);" +
					"       vec4 c3 = texture2D(u_texture0, v_texCoord + value / resolution.y);" +
					"       gl_FragColor = vec4(c1.r, c2.g, c3.b, c1.a + c2.a + c3.b);}";

	/**
	 * Draws halftone dots on a 10-pixel grid: each cell takes the colour at its lower-left corner,
	 * only pixels within 5 pixels of the cell centre show it, and the rest become 0.25 grey. For
	 * vPos (23, 47) the cell starts at (20, 40) with centre (25, 45); the distance is about 2.8,
	 * so that pixel shows the cell's colour.
	 */
	private  String lichtensteinShader =
			"precision highp float;" +
					"varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n" +
					"       vec2 vPos = v_texCoord * resolution;" +
					"       float size = 10.0;" +
					"       float radius = size * 0.5;" +
					"       vec2 quadPos = floor(vPos/size)*size;" +
					"       vec2 quad = quadPos/resolution;" +
					"       vec2 quadCenter = (quadPos +size/2.0);" +
					"       float dist = length(quadCenter - vPos);" +
					"       vec4 color = texture2D(u_texture0, quad);" +
					"       if(dist > radius){" +
					"           gl_FragColor = vec4(0.25);" +
					"       }else{" +
					"           gl_FragColor = color;" +
					"       }" +
					"}";

	/**
	 * Cuts the image into 6-pixel cells. Pixels on either diagonal of a cell (remX equal to remY,
	 * or the mirrored test against the cell's top edge bPos) are drawn dark brown, and the rest
	 * take the cell's colour brightened by 1.4; with invert fixed at 1, only these two outcomes
	 * occur.
	 */
	private  String crossStitchShader =
			"precision highp float;" +
					"varying vec2 v_texCoord;\n" +
					" uniform sampler2D u_texture0;\n" +
					" uniform vec2 resolution;\n" +
					" void main(){\n" +
					"       float size = 6.0;" +
					"       int invert = 1;" +
					"       vec4 fragColor;" +
					"       vec2 cPos = v_texCoord * resolution;" +
					"       vec2 tPos = floor(cPos / vec2(size, size));" +
					"       tPos *= size;" +
					"       int remX = int(mod(cPos.x, size));" +
					"       int remY = int(mod(cPos.y, size));" +
					"       if (remX == 0 && remY == 0){" +
					"           tPos = cPos;" +
					"        }" +
					"       vec2 bPos = tPos;" +
					"       bPos.y += (size - 1.0);" +
					"       if ((remX == remY) ||" +
					"(((int(cPos.x) - int(bPos.x)) == (int(bPos.y) - int(cPos.y))))){" +
					"           if (invert == 1){" +
					"               fragColor = vec4(0.2, 0.15, 0.05, 1.0);" +
					"           }else{" +
					"               fragColor = texture2D(u_texture0, tPos * vec2(1.0/resolution)) * 1.4;" +
					"           }" +
					"       }else{" +
					"           if (invert == 1){" +
					"               fragColor = texture2D(u_texture0, tPos * vec2(1.0/resolution)) * 1.4;" +
					"           }else{" +
					"               fragColor = vec4(0.0, 0.0, 0.0, 1.0);" +
					"           }" +
					"       }" +
					"       gl_FragColor = fragColor;" +
					"}";

	/**
	 * c = 0.05 gives 20-pixel bricks centred on the nearest multiple of 20, and each brick takes
	 * the colour at its centre. A ring 5.5 to 6.5 pixels from the centre is scaled between 0.5 and
	 * 1.5 by its direction, and pixels more than 9 pixels from the centre on either axis are
	 * darkened to 0.8.
	 */
	private  String legoShader =
			"precision highp float;" +
			"varying vec2 v_texCoord;\n" +
			" uniform sampler2D u_texture0;\n" +
			" uniform vec2 resolution;\n" +
			" void main(){\n" +
			"       float c = 0.05;" +
			"       vec2 vPos = v_texCoord * resolution;" +
			"       vec2 middle = floor(vPos*c+0.5)/c;" +
			"       vec3 color = texture2D(u_texture0, middle/resolution).rgb;" +
			"       float dis = distance(vPos,middle)*c*2.0;" +
			"       if(dis<0.65&&dis>0.55){" +
			"           color *=dot(vec2(0.707),normalize(middle-vPos))*0.5+1.0;" +
			"       }" +
			"       vec2 delta = abs(vPos - middle)*c*2.0;" +
			"       float sdis = max(delta.x,delta.y);" +
			"       if(sdis>0.9){" +
			"           color *=0.8;" +
			"       }" +
			"       gl_FragColor = vec4(color,1.0);}";

	/**
	 * Works in texture coordinates: psize = 0.04 × 0.35 = 0.014 gives a snap grid of about 71
	 * cells across. The snapped colour's darkness, raised to 0.35, sets a second, smaller grid,
	 * and the sample point moves by the gap between the two snapped positions times that darkness,
	 * so white stays in place and darker areas shift more. The max with 1e-6 keeps the division
	 * finite when lum is 0.
	 */
	private  String knittingShader =
			"precision highp float;" +
			"varying vec2 v_texCoord;\n" +
			" uniform sampler2D u_texture0;\n" +
			" uniform vec2 resolution;\n" +
			" void main(){\n" +
			"       float x = v_texCoord.x;" +
			"       float y = v_texCoord.y;" +
			"       float strength = 0.35;" +
			"       float psize = 0.04 * strength;" +
			"       float psq = 1.0 / psize;" +
			"       float px = floor(x * psq + 0.5) * psize;" +
			"       float py = floor(y * psq + 0.5) * psize;" +
			"       vec4 colSnap = texture2D(u_texture0, vec2(px,py));" +
			"       float lum = pow(1.0 - (colSnap.r + colSnap.g + colSnap.b) / 3.0, strength);" +
			"       float qsize = psize * lum;" +
			"       float qsq = 1.0 / max(qsize, 1e-6);" +
			"       float qx = floor( x * qsq + 0.5) * qsize;" +
			"       float qy = floor( y * qsq + 0.5) * qsize;" +
			"       float rx = (px - qx) * lum + x;" +
			"       float ry = (py - qy) * lum + y;" +
			"       gl_FragColor = texture2D(u_texture0, vec2(rx,ry)); }";


	/**
	 * Applies the 3x3 Sobel operator to each channel, using neighbours one pixel apart (offsets
	 * divided by resolution), and writes each channel's gradient magnitude, so flat areas go
	 * black. For a vertical edge from 0 to 1, GradX is 1 + 2 + 1 = 4, GradY is 0, and the output
	 * of 4 clamps to 1.
	 */
	private  String sobelShader =
			"precision highp float;" +
			"varying vec2 v_texCoord;\n" +
			" uniform sampler2D u_texture0;\n" +
			" uniform vec2 resolution;\n" +
			" void main(){\n" +
			"       vec4 color  = vec4(1.0);" +
			"       vec2 vPos = v_texCoord * resolution;" +
			"       vec3 TL = texture2D(u_texture0, v_texCoord + vec2(-1, 1)/ resolution).rgb;" +
			"       vec3 TM = texture2D(u_texture0, v_texCoord + vec2(0, 1)/ resolution).rgb;" +
			"       vec3 TR = texture2D(u_texture0, v_texCoord + vec2(1, 1)/ resolution).rgb;" +
			"       vec3 ML = texture2D(u_texture0, v_texCoord + vec2(-1, 0)/ resolution).rgb;" +
			"       vec3 MR = texture2D(u_texture0, v_texCoord + vec2(1, 0)/ resolution).rgb;" +
			"       vec3 BL = texture2D(u_texture0, v_texCoord + vec2(-1, -1)/ resolution).rgb;" +
			"       vec3 BM = texture2D(u_texture0, v_texCoord + vec2(0, -1)/ resolution).rgb;" +
			"       vec3 BR = texture2D(u_texture0, v_texCoord + vec2(1, -1)/ resolution).rgb;" +
			"       vec3 GradX = -TL + TR - 2.0 * ML + 2.0 * MR - BL + BR;" +
			"       vec3 GradY = TL + 2.0 * TM + TR - BL - 2.0 * BM - BR;" +
			"       color.r = length(vec2(GradX.r, GradY.r));" +
			"       color.g = length(vec2(GradX.g, GradY.g));" +
			"       color.b = length(vec2(GradX.b, GradY.b));" +
			"       gl_FragColor = color;" +
			"}";


	/**
	 * pick the fragment shader source for a style; unknown styles and NONE pass the texture through
	 */
	private String getFragmentShader(Style style) {
		switch (style) {
			// Gives a cracked-glass look: 15 points from rnd are placed around a fixed centre, and
			// the nearest and second-nearest are tracked for each pixel. Where the pixel lies
			// close to the boundary between them (col at least 0.3), the inverted texture colour
			// is blended in. rnd(v) also nudges the sample so that each shard is slightly shifted.
			case BROKEN:
				return "precision highp float;" +
						"varying vec2 v_texCoord;\n" +
						" uniform sampler2D u_texture0;\n" +
						" uniform vec2 resolution;\n" +
						"float rnd(vec2 s){" +
						"   return 1.-2.*fract(sin(s.x*253.13+s.y*341.41)*589.19);" +
						"}" +
						" void main(){\n" +
						"     vec2 vPos = v_texCoord * resolution;" +
						"     vec2 p=(vPos*2.-resolution)/resolution.x;" +
						"     vec2 v=vec2(1E3);" +
						"     vec2 v2=vec2(1E4);" +
						"     vec2 center=vec2(-.5,.1);" +
						"     for(int c=0;c<15;c++){" +
						"    float angle=floor(rnd(vec2(float(c),387.44))*16.)*3.14*.4-.5;" +
						"    float dist=pow(rnd(vec2(float(c),78.21)),2.)*.5;" +
						"           vec2 vc=vec2(center.x+cos(angle)*dist+rnd(vec2(float(c),349.3))*7E-3," +
						"                     center.y+sin(angle)*dist+rnd(vec2(float(c),912.7))*7E-3);" +
						"           if(length(vc-p)<length(v-p)){" +
						"                   v2=v;" +
						"                   v=vc;" +
						"           }else if(length(vc-p)<length(v2-p)){" +
						"                   v2=vc;" +
						"           }" +
						"      }" +
						"      float col=abs(length(dot(p-v,normalize(v-v2)))-length(dot(p-v2,normalize(v-v2))))+.0002*length(p-center);" +
						"      col=7E-4/col;" +
						"      if(length(v-v2)<4E-3)col=0.;" +
						"       if(col<.3)col=0.;" +
						"       vec4 texture =texture2D(u_texture0,vPos/resolution+rnd(v)*.002);" +
						"       gl_FragColor=col*vec4(vec3(1.-texture.xyz),1.)+(1.-col)*texture; }";
			case COMICBOOK:
				return comicBookShader;
			case CROSSHATCHING:
				return crossHatchShader;
			case CROSSSTITCHINT:
				return crossStitchShader;
			case KNITTING:
				return knittingShader;
			case LEGO:
				return legoShader;
			case LICHTENSTEIN:
				return lichtensteinShader;
			case PREDATOR:
				return predatorShader;
			case RAINBOW:
				return rainbowShader;
			case SOBEL:
				return sobelShader;
			default:
				return "precision mediump float;" +
						"varying vec2 v_texCoord;\n" +
						"uniform sampler2D u_texture0;\n" +
						" \n" +
						"void main()\n" +
						"{\n" +
						"     gl_FragColor = texture2D(u_texture0, v_texCoord);\n" +
						"}";
		}
	}

	private Texture renderEffect(Texture source, int index) {
		// Turned off globally so that setting resolution on a program that does not declare it, as
		// with the pass-through source, does not throw.
		ShaderProgram.pedantic = false;

		// Passes positions through untouched, because the quad is already in NDC, and hands the UV
		// on as v_texCoord.
		String vertexShader = "attribute vec4 a_position;\n" +
				"attribute vec2 a_texCoord0;\n" +
				"varying vec2 v_texCoord;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    v_texCoord = a_texCoord0;\n" +
				"    gl_Position = a_position;\n" +
				"}";

		// The program is built on the first render and kept for the other indices; dispose
		// releases it.
		if (program == null) program = new ShaderProgram(vertexShader, getFragmentShader(style));

		// A compile or link failure surfaces here with the GLSL log as the message; program stays
		// set, so every later uncached apply throws the same way.
		if (!program.isCompiled()) {
			throw new IllegalStateException(program.getLog());
		}



		// The buffer is size by height, as the resolution uniform says. RGB565 drops alpha.
		FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, (int) size, (int) height, false);

		// Binding the buffer also sets the viewport to its size, so the NDC quad covers exactly
		// size by height pixels.
		frameBuffer.begin();

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		program.begin();

		// Unit 0 matches the u_texture0 sampler value set just below.
		source.bind(0);

		program.setUniformi("u_texture0", 0);
		program.setUniformf("resolution", size, height);

		// The two triangles cover the whole buffer, so the fragment shader runs once for each
		// output pixel.
		mesh.render(program, GL20.GL_TRIANGLES);

		program.end();

		// Restores the default frame buffer and viewport for whatever draws next.
		frameBuffer.end();

		// The FrameBuffer is kept, and disposing it later also disposes its colour texture.
		frameBuffers[index] = frameBuffer;

		return frameBuffers[index].getColorBufferTexture();
	}

	/**
	 * A cached slot is returned without looking at source, so each slot shows only the first
	 * source rendered into it; another source needs another index.
	 */
	public Texture apply (Texture source, int index) {
		if (frameBuffers[index] != null) return frameBuffers[index].getColorBufferTexture();
		return renderEffect(source, index);
	}



	@Override
	public void dispose () {
		// Slots never rendered stay null and are skipped, and after this the textures returned by
		// apply can no longer be used.
		if (mesh != null) {
			mesh.dispose();
		}

		if (program != null) {
			program.dispose();
		}

		if (frameBuffers != null) {
			for (FrameBuffer frameBuffer : frameBuffers) {
				if (frameBuffer != null) {
					frameBuffer.dispose();
				}
			}
		}

	}
}
