/*
 * Draws a grid of cubes with OpenGL ES 2.0 and animates cubes turning over in pairs. The surface
 * view supplies the grid, the projection choice, the rotation step and the render mode from
 * outside. onSurfaceCreated builds the Cube and hands it to the grid. onSurfaceChanged picks an
 * orthographic box and pushes the combined matrix. onDrawFrame then advances the flip angles once
 * per frame: mode 0 only lays out the grid, mode 1 animates the first and second flips, and mode 2
 * either keeps a matched pair or turns both cubes back. castTouch reports whether taps are
 * accepted while this runs.
 */
package com.NORVINIX.memorymastery.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "MyGLRenderer";
    private Cube mCube;
    private MyGrid mGrid;
    private GLSurfaceView CSurface;

    private float angle1, angle2, angle3;

    private final float[] mVMatrix = new float[16];
    private final float[] mProjMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];
    private boolean mtouch = true, mpair;
    private int mrender = 0, mrota = 0, stop = 0;
    private int mproy;

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // hGrid must have been called before the surface is created, because setCube is invoked on
        // mGrid here and would throw on null.
        mCube = new Cube(CSurface);
        mGrid.setCube(mCube);

        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

    }

    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The eye sits at z = -5 and looks at the origin with y up; the view-projection product is
        // rebuilt every frame before it is handed to the grid.
        Matrix.setLookAtM(mVMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);

        mGrid.setMatrix(mMVPMatrix);
        if (mrender == 0) {
            mGrid.setGrid();
        }

        if (mrender == 1) {

            // Each frame adds 15 degrees, so the first cube reaches 180 after 12 frames; angle3 is
            // then primed at 180 as the starting point for any flip-back.
            if (angle1 < 180f) {
                angle1 += 15f;
            } else {
                angle1 = 180f;
                angle3 = 180f;
            }
            // Step 2 means the second cube was picked, so touch is blocked while it turns. Once it
            // reaches 180, findPair decides the outcome and mode 2 takes over with stop set to 1.
            if (mrota == 2) {
                mtouch = false;
                if (angle2 < 180f) {
                    angle2 += 15f;
                } else {
                    angle2 = 180f;
                    mpair = mGrid.findPair();
                    mrender = 2;
                    stop = 1;
                }
                mGrid.rotatetwo(angle2);
            }
            mGrid.rotateone(angle1);
        }

        if (mrender == 2) {
            angle1 = 0;
            angle2 = 0;
            if (mpair) {
                mtouch = true;
            } else {
                // stop is 1 only on the first mode-2 frame, so the 500 ms pause on the GL thread
                // happens once before unmatched cubes turn back.
                if (stop == 1) {
                    try {
                        Thread.sleep(500);
                        stop = 2;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The flip-back steps 18 degrees per frame: 180 reaches exactly 0 after 10 frames,
                // and the next frame reopens touch.
                if (angle3 > 0f) {
                    mtouch = false;
                    angle3 -= 18f;
                } else {
                    mtouch = true;
                }
                mGrid.retro(angle3);
            }
        }

        mGrid.drawGrid();
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {

        mGrid.setDeviceSize(width, height);

        GLES20.glViewport(0, 0, width, height);

        // Values 1 to 3 select successively larger orthographic boxes, with separate bounds for
        // landscape and portrait.
        if (mproy == 1) {
            if (width > height) {
                Matrix.orthoM(mProjMatrix, 0, 10, -7, 4, -6f, 0, 1000);
            } else {
                Matrix.orthoM(mProjMatrix, 0, 6.2f, -4f, 7, -9f, 0, 1000);
            }
        }

        if (mproy == 2) {
            if (width > height) {
                Matrix.orthoM(mProjMatrix, 0, 13, -10, 6, -8f, 0, 1000);
            } else {
                Matrix.orthoM(mProjMatrix, 0, 8.2f, -5.8f, 10.5f, -12f, 0, 1000);
            }
        }

        if (mproy == 3) {
            if (width > height) {
                Matrix.orthoM(mProjMatrix, 0, 16, -13, 8, -10f, 0, 1000);
            } else {
                Matrix.orthoM(mProjMatrix, 0, 10.5f, -8, 14.5f, -14.5f, 0, 1000);
            }
        }

        // The projection may have just changed, so the grid gets a freshly combined matrix before
        // actualizeGrid runs.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);

        mGrid.setMatrix(mMVPMatrix);

        mGrid.actualizeGrid();
    }

    public static void checkGlError(String glOperation) {
        int error;
        // The first error logged is also thrown, so at most one error is reported per call.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    public Boolean castTouch() {
        if (mtouch) {
            return true;
        } else {
            return false;
        }
    }

    public void hGrid(MyGrid grid) {
        mGrid = grid;
    }

    public void myPair(boolean pair) {
        mpair = pair;
    }

    public void setProyection(int proyection) {
        mproy = proyection;
    }

    public void setRotate(int rotate) {
        mrota = rotate;
    }

    public void start(int start) {
        mrender = start;
    }

    public void setView(MyGLSurfaceView mysuperficie) {
        CSurface = mysuperficie;
    }

}
