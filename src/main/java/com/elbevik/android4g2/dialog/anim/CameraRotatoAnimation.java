/*
 * Flips a view half a turn about its vertical centre axis, pushing it away from the viewer during
 * the turn. An entering animation holds the view edge-on at 270° for the first half, then turns it
 * from 270° to 360°. A leaving one turns from 0° to 90° in the first half and holds edge-on at 90°
 * for the second.
 */
package com.elbevik.android4g2.dialog.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 *
 * 3D动画
 *
 */
public class CameraRotatoAnimation extends Animation {

    private Camera camera = new Camera();
    private float mFromDegrees = 0.0f;
    private float mToDegrees= 180.0f;
    private int mCenterX;
    private int mCenterY;
    private float mDepthZ  =300.0F;
    private boolean in;

    /**
     *
     * in  true 弹入 ，false 弹出
     */
    public CameraRotatoAnimation(boolean in){
        // in selects both the degree range and which half of the run is held edge-on in
        // applyTransformation.
        this.in=in;
        if(in){
            mFromDegrees=180.0F;
            mToDegrees=360.0F;
        }else{
            mFromDegrees=0.0F;
            mToDegrees=180.0F;
        }
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2;
        mCenterY = height / 2;
        // Linear timing puts the switch at exactly half the duration, where both branches meet at
        // 270° or 90°.
        setInterpolator(new LinearInterpolator());

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        float degrees;
        if(in){
            if(interpolatedTime<=0.5){
                degrees=270.0F;
            }else{
                degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;
            }
        }else{
            if(interpolatedTime<=0.5){
                degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;
            }else{
                degrees=90.0F;
            }
        }

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Matrix matrix = t.getMatrix();

        camera.save();

            // Depth rises linearly to 150 at the midpoint and falls back to 0. For example, 300 ×
            // 0.25 = 75 at a quarter of the run and 300 × (1 - 0.75) = 75 at three quarters.
            camera.translate(0.0f, 0.0f, (interpolatedTime>0.5 ? mDepthZ*(1.0F-interpolatedTime) : mDepthZ*interpolatedTime));
            camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // These two steps move the pivot from the top-left corner to the view centre: the centre
        // is shifted to the origin before the camera matrix and shifted back after it.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }



}
