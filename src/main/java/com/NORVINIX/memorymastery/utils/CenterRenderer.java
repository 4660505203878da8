/*
 * Runs the OpenGL ES 2.0 frame loop for a CenterGrid of Cube tiles and animates their flip.
 * setView and hGrid must be called before the surface is created, because onSurfaceCreated builds
 * the Cube from the view and gives it to the grid. Each frame hands the grid one
 * projection-times-view matrix, and then mrender picks the phase: 0 lays out the grid, 1 turns
 * tiles forward, and 2 either keeps a matched pair or turns a miss back. mtouch, read through
 * castTouch, tells the view when taps are allowed.
 */
package com.NORVINIX.memorymastery.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CenterRenderer implements GLSurfaceView.Renderer
{
    private static final String TAG = "MyGLRenderer";
    private GLSurfaceView CSurface;
    private Cube mCube;
    private CenterGrid mGrid;

    private final float[] mVMatrix = new float[16];
    private final float[] mProjMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    private float angle1;
    private float angle2;
    private int mproy;
    private int mrender = 0;
    /**
     * stop becomes 1 when a forward turn ends and 2 once the half-second pause has run, so the
     * pause happens at most once per turn.
     */
    private int stop = 0;
    private boolean mpair;
    private boolean mtouch = true;

    public CenterRenderer()
    {

    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        mCube = new Cube(CSurface);
        mGrid.setCube(mCube);

        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

    }

    @Override
    public void onDrawFrame(GL10 unused)
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, -5, 0, 0, 0, 0, 1.0f, 0.0f);

        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        mGrid.setMatrix(mMVPMatrix);
        
        if(mrender == 0)
        {
            mGrid.setGrid();
        }
        if(mrender == 1)
        {
            mtouch=false;
            // In steps of 15, angle1 reaches 180 after 12 frames. The next frame takes the else
            // branch, which asks the grid for a pair and switches to phase 2, and that phase then
            // runs in the same frame.
            if(angle1 < 180 )
            {
                angle1 += 15.0f;
            }
            else
            {
                angle1 = 180.0f;
                angle2 = 180.0f;
                mpair = mGrid.findPair();
                mrender = 2;
                stop = 1;

            }
            mGrid.rotateone(angle1);
        }
        if(mrender == 2)
        {
            angle1 = 0.0f;
            if(mpair)
            {
                mtouch = true;
            }
            else
            {
                // The 500 ms sleep runs only on the first phase-2 frame after a miss, so the
                // turned tiles stay visible before they turn back.
                if(stop==1)
                {
                    try
                    {
                        Thread.sleep(500);
                        stop = 2;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Steps of 18 take angle2 from 180 to exactly 0 in 10 frames, and then taps are
                // allowed again. mrender stays 2 until start is called.
                if(angle2 > 0 )
                {
                    mtouch=false;
                    angle2 -= 18.0f;
                }
                else
                    {
                        mtouch = true;
                }
                mGrid.retro(angle2);
            }
        }

        mGrid.drawGrid();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        mGrid.setDeviceSize(width, height);
        GLES20.glViewport(0, 0, width, height);

        if(mproy == 1)
        {
            if (width > height)
            {
                // The bounds run high to low. The camera sits at z = -5 and looks along +z, so
                // this puts world +x at screen right and world +y toward the bottom. In landscape
                // preset 1, the point (7, 4) lands at the lower-right corner.
                Matrix.orthoM(mProjMatrix, 0, 7, -7, 4, -4, 0, 1000);
            }
            else
            {
                Matrix.orthoM(mProjMatrix, 0, 4, -4, 6.5f, -6.5f, 0, 1000);
            }
        }
        if(mproy == 2)
        {
            if (width > height)
            {
                Matrix.orthoM(mProjMatrix, 0, 10, -10, 6, -6, 0, 1000);
            }
            else
            {
                Matrix.orthoM(mProjMatrix, 0, 6, -6, 9.5f, -9.5f, 0, 1000);
            }
        }
        if(mproy == 3)
        {
            if (width > height)
            {
                Matrix.orthoM(mProjMatrix, 0, 13, -13, 8, -8, 0, 1000);
            }
            else
            {
                Matrix.orthoM(mProjMatrix, 0, 8, -8, 13, -13, 0, 1000);
            }
        }

        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        mGrid.setMatrix(mMVPMatrix);
        mGrid.actualizeGrid();
    }

    public static void checkGlError(String glOperation)
    {
        int error;
        // The first pending error is logged and then thrown, so each call reports at most one
        // error code.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    public void start(int temp)
    {
        this.mrender = temp;
    }

    public Boolean castTouch()
    {
        return mtouch;
    }

    public void hGrid(CenterGrid temp)
    {
        this.mGrid = temp;
    }

    public void myPair(boolean temp)
    {
        this.mpair = temp;
    }

    public void setProyection(int temp)
    {
        this.mproy = temp;
    }

    public void setView(CenterSurfaceView temp)
    {
        this.CSurface = temp;
    }
}
