/*
 * Draws one texture as a screen-filling scene2d Image through its own SpriteBatch, sized short
 * side by long side and rotated in landscape. initTransition must run before resize or update,
 * which use the image directly.
 */
package com.ixvaro.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class ImageTransition implements Disposable, Scene {
    Image transition;
    SpriteBatch batch;
    public ImageTransition(){
        batch=new SpriteBatch();
    }
    public void initTransition(Texture src){
        this.transition =new Image(src);
    }

    @Override
    public void spawn(float x,float y){
    }

    @Override
    public void resize(int w,int h,Matrix4 m){
        // For a 1920x1080 landscape screen the image is 1080 wide and 1920 tall; rotating it -90
        // at (0,1080) makes it span 0..1920 by 0..1080.
        float v_w= Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        float v_h= Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        transition.setWidth(v_w);
        transition.setHeight(v_h);
        // in landscape the image is rotated to fill the screen
        if (Gdx.graphics.getHeight() > Gdx.graphics.getWidth()) {
            transition.setPosition(0,0);
            transition.setRotation(0);

        } else {
            transition.setPosition(0, Gdx.graphics.getHeight());
            transition.setRotation(-90);
        }
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    @Override
    public void update(float x,float y,float delta){
        batch.begin();
        transition.draw(batch,1f);
        batch.end();
    }
    @Override
    public void dispose(){
        // Only the batch is released; the texture given to initTransition is not disposed here.
        if(batch!=null) batch.dispose();
    }
}
