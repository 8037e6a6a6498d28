/*
 * Hides a texture wherever touches were recorded, so what is drawn beneath shows through. spawn
 * queues positions as normalized device points with alpha 1; update fades them, draws them as
 * round black dots into an offscreen mask, then draws the texture on one quad whose alpha is cut
 * by the mask and by a progress value that drops each frame. The mask frame buffer is not cleared
 * in this class, so earlier dots stay in it. setFromTexture and resize must precede update.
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
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

public class PageTurnTransition extends GridMesh implements Scene {
    Texture fromTexture;
    ArrayDeque<Vector3> touchPoints;
    float pointSize;
    ShaderProgram transitionShader;
    ShaderProgram pointShader;
    FrameBuffer frameBuffer;
    Matrix4 pointTransform;
    Matrix4 projection;
    float aspectRatio;
    float progress;
    boolean done;
    int positionAttrib;
    float lastX=0,lastY=0;
    public PageTurnTransition(){
        super();
        this.touchPoints=new ArrayDeque<>();
        this.pointTransform=new Matrix4();
        this.projection=new Matrix4();
        this.pointSize=50f;
        this.progress=0.618f;
        this.done=false;
        // This is static and global: after it, no ShaderProgram in the app throws when it is
        // handed a uniform or attribute it lacks, such as a_texCoord0, which the point shader
        // never reads.
        ShaderProgram.pedantic =false;
        // The point shader carries each dot's alpha in a_position.z and cuts the square point
        // sprite to a circle of radius half its size.
        pointShader = new ShaderProgram("precision mediump float;\n"+
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "varying float v_alpha;\n" +
            "uniform mat4 u_pointjTrans;\n" +
            "uniform float u_size;\n" +
            "void main() {\n" +
            "   v_alpha = a_position.z;\n"+
            "   gl_PointSize = u_size;\n"+
            "   gl_Position = a_position * u_pointjTrans ;\n"+
            "}",
            "precision mediump float;\n"+
                "varying float v_alpha;\n" +
                "varying vec2 v_texCoords;\n" +
                "void main() {\n" +
                "   float dist = distance(gl_PointCoord.xy, vec2(0.5,0.5));\n" +
                "   if (dist<0.5) gl_FragColor = vec4(0.0,0.0,0.0,v_alpha);\n" +
                "   else gl_FragColor = vec4(0.0,0.0,0.0,0.0);}"
        );
        positionAttrib = pointShader.getAttributeLocation("a_position");
        // Output alpha is texture alpha times one minus mask alpha, minus progress: at progress
        // 0.618 an untouched opaque pixel draws at 0.382, and a fully masked one goes below zero,
        // which the color output clamps to 0.
        transitionShader=new ShaderProgram(
            "precision mediump float;\n"+
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform mat4 u_projTrans;\n" +
                "void main(){\n" +
                "   v_texCoord = a_texCoord0;\n" +
                "   gl_Position = u_projTrans * a_position;\n"+
                "}",
            "precision mediump float;\n"+
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D u_texture0;\n" +
                "uniform sampler2D u_texture1;\n" +
                "uniform float u_progress;\n" +
                "void main() {\n" +
                "\tvec4 texColor0 = texture2D(u_texture0, v_texCoord);\n" +
                "\tfloat alpha =1.0 - texture2D(u_texture1, v_texCoord).a;\n"+
                "\ttexColor0.a =  texColor0.a * alpha - u_progress;\n" +
                "\tgl_FragColor = texColor0;\n"+
                "}");
        // A square buffer of the longer side lets one mask fit portrait and landscape; RGBA4444
        // stores only 16 alpha levels.
        int fboSize=Math.max(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        frameBuffer=new FrameBuffer(
            Pixmap.Format.RGBA4444,fboSize,fboSize,false);
    }
    public void setFromTexture(Texture src){
        this.fromTexture=src;
    }
    @Override
    public void resize(int width,int height,Matrix4 projection){
        super.resize(width, height, projection);
        int maxDimension=Math.max(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        int minDimension=Math.min(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        // For 1080x1920 aspectRatio is 0.5625, so NDC x is scaled by 0.5625 in portrait and NDC y
        // in landscape.
        this.aspectRatio=(float)minDimension/maxDimension;
        // squeeze the shorter axis so the points stay round
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()){
            float[] transform=new float[]{
                aspectRatio,0.0f,0.0f,0.0f,
                0.0f,1.0f,0.0f,0.0f,
                0.0f,0.0f,1.0f,0.0f,
                0.0f,0.0f,0.0f,1.0f
            };
            this.pointTransform.set(transform);
        }else {
            float[] transform=new float[]{
                1.0f,0.0f,0.0f,0.0f,
                0.0f,aspectRatio,0.0f,0.0f,
                0.0f,0.0f,1.0f,0.0f,
                0.0f,0.0f,0.0f,1.0f
            };
            this.pointTransform.set(transform);
        }
        // 12.6% of the longer side: 1920 gives 241.92-pixel dots, and spawn then needs a move of
        // over 60.48 pixels.
        this.pointSize=maxDimension*0.126f;
        // The inherited grid is rebuilt as one cell: 4 vertices of four floats each (x, y position
        // and one texture coordinate pair) and 6 indices for two triangles.
        this.segmentsX=1;
        this.segmentsY=1;
        heights=new float[segmentsX + 1][segmentsY + 1];
        if (mesh != null) mesh.dispose();
        mesh = new Mesh(true, (segmentsX + 1) * (segmentsY + 1), segmentsX * segmentsY * 6,
            new VertexAttribute(1, 2, "a_position"),
            VertexAttribute.TexCoords(0));
        vertices = new float[(segmentsX + 1) * (segmentsY + 1) * 4];
        updateHeights(heights, 0, 0);
        buildIndices();
    }

    @Override
    public void update(float x,float y,float delta){
        // Progress starts at 0.618 and falls by a sixth of each frame's time; values below zero are
        // clamped when it is sent to the shader.
        this.progress-=delta/6f;
        // Source-over blending lays new dots onto what the mask already holds and lets the quad's
        // reduced alpha show what is beneath.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);

        // draw the touch points into the mask frame buffer
        if(touchPoints.size()>0) {
            this.frameBuffer.begin();
            pointShader.begin();
            int pointCount = touchPoints.size();
            FloatBuffer vertexBuffer = BufferUtils.newFloatBuffer(pointCount * 3);
            for (Vector3 p : touchPoints) {
                // fade the point; the oldest one is dropped once fully transparent
                p.add(0, 0, -0.002f);
                // Alpha falls by 0.002 per frame, not per second, so a dot lasts 500 frames;
                // clamping keeps it from going negative.
                if (p.z <= 0) {
                    p.z = 0;
                }
                vertexBuffer.put(new float[]{p.x, p.y, p.z});
                if (p.z <= 0) {
                    touchPoints.removeFirst();
                }
            }
            ((Buffer) vertexBuffer).position(0);
            pointShader.setUniformf("u_size", pointSize);
            pointShader.setUniformMatrix("u_pointjTrans", this.pointTransform);
            Gdx.gl.glEnableVertexAttribArray(positionAttrib);
            Gdx.gl.glVertexAttribPointer(positionAttrib, 3, GL20.GL_FLOAT, false, 0, vertexBuffer);
            Gdx.gl.glDrawArrays(GL20.GL_POINTS, 0, pointCount);
            Gdx.gl.glDisableVertexAttribArray(positionAttrib);
            pointShader.end();
            this.frameBuffer.end();
        }
        transitionShader.begin();
        // This field stays the identity set in the constructor, since resize's same-named
        // parameter goes to super.resize, so the quad's positions are used as clip coordinates.
        transitionShader.setUniformMatrix("u_projTrans",this.projection);
        // Binding unit 0 last leaves texture unit 0 active for later drawing.
        this.frameBuffer.getColorBufferTexture().bind(1);
        this.fromTexture.bind(0);
        transitionShader.setUniformi("u_texture0",0);
        transitionShader.setUniformi("u_texture1",1);
        transitionShader.setUniformf("u_progress",this.progress>0?this.progress:0);
        mesh.render(transitionShader, GL20.GL_TRIANGLES);
        transitionShader.end();
    }
    @Override
    public void spawn(float x,float y){
        // only add a point once the touch has moved far enough from the last one
        if (Math.abs(x - lastX) > pointSize * 0.25f || Math.abs(y - lastY) > pointSize * 0.25f) {
            // Pixel to NDC: on a 1080-wide screen x=0 maps to -1, 540 to 0 and 1080 to 1; y maps
            // the same way with no flip.
            float ndcX = x * 2.0f / Gdx.graphics.getWidth() - 1.0f;
            float ndcY = 2.0f * y / Gdx.graphics.getHeight() - 1.0f;

            touchPoints.addLast(new Vector3(ndcX, ndcY, 1f));
            // These start at 0,0, so a first touch within a quarter point size of the origin is
            // skipped.
            lastX = x;
            lastY = y;
        }
    }
    /**
     * Sets the value that update lowers; at or below zero only the mask cuts alpha.
     */
    public void setProgress(float p){
        this.progress=p;
    }
    @Override
    public void dispose(){
        super.dispose();
        if(pointShader!=null) pointShader.dispose();
        if(frameBuffer!=null) frameBuffer.dispose();
        if(transitionShader!=null) transitionShader.dispose();
        // The texture from setFromTexture is owned here and disposed with the scene.
        if(fromTexture!=null) fromTexture.dispose();
    }
}
