/*
 * Hosts the game's GL view. It creates the CenterRenderer, turns taps into grid checks, and turns
 * accepted moves into Score updates sent to a SendInfo listener. placeGrid and
 * setOperationCompletedListener must run before the first tap, because the tap path calls into
 * both. A tap counts only until stopTouch is called and only while the renderer reports that touch
 * is allowed.
 */
package com.NORVINIX.memorymastery.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CenterSurfaceView extends GLSurfaceView
{
    /**
     * Counts consecutive matched pairs; a miss resets it to 0.
     */
    private int countM = 0;
    private CenterGrid grid;
    private SendInfo mListener;
    private final Score score;
    private int tch = 0;
    boolean check = false;

    private final CenterRenderer mRender;

    public CenterSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The version and config must be set before setRenderer. The config asks for 8 bits per
        // RGBA channel, a 16-bit depth buffer and no stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // With the renderer's all-zero clear colour, a translucent holder leaves undrawn pixels
        // transparent.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        score = new Score();
        mRender = new CenterRenderer();
        // The renderer gets this view before setRenderer, so it has it when onSurfaceCreated
        // builds the Cube.
        mRender.setView(this);
        setRenderer(mRender);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(tch==0)
                {
                    if(mRender.castTouch())
                    {
                        check = grid.checkPosition(x, y);
                        if(check)
                        {
                            placeScore();
                        }
                    }
                }
                break;
        }
        // Every event is consumed, but only ACTION_DOWN can trigger a check.
        return true;
    }

    // ---------CENTRALIZA LOS LLAMADOS A LOS SCORES SEGUN SEAN NECESARIOS PARA EL NIVEL--------

    public void trasnferMoves(int temp)
    {
        score.startMoves(temp);
    }

    public void movesBoost()
    {
        score.movesBooster();
    }

    public void multiBoost()
    {
        score.multiBooster();
    }

    public void setProjection(int temp)
    {
        mRender.setProyection(temp);
    }

    // ------------SE LLAMA PARA VERIFICAR POSICION Y PAR CON POSICIONAMIENTO DE SCORES------------
    public void placeScore()
    {
        int mvM;
        boolean test = grid.verifyPar();
        if(test)
        {
            grid.flagPosition();
            mRender.start(1);
            mvM = score.setMoves();
            mListener.onPassMoves(mvM);
            if(grid.castPair())
            {
                countM++;
                // MorePonits runs before setScore from the second consecutive pair on. For
                // example, hit, hit gives countM 2 and the bonus, while hit, miss, hit gives
                // countM 1 and no bonus.
                if(countM >= 2)
                {
                    score.MorePonits();
                }
                score.setScore();
                grid.castRounds();

                if (mListener != null)
                {
                    mListener.onPassMulti(score.sendMulti());
                    mListener.onPassScore(score.giveScore());
                    mListener.onPassRounds(grid.callRounds());
                }
            }
            else
            {
                countM = 0;
            }
            mListener.onPassAll(score.giveScore(), mvM, grid.callRounds());
        }
    }

    // ESTABLECE LA MATRIZ DISENADA PARA CADA NIVEL
    public void placeGrid(CenterGrid temp)
    {
        this.grid = temp;
        mRender.hGrid(temp);
    }

    //COMUNICACION DE CARACTERISTICAS DEL SCORE CON EL LAYOUT
    public void setOperationCompletedListener (SendInfo listener)
    {
        this.mListener = listener;
    }

    // PARA FINALIZAR LA PRESION DE LA PANTALLA
    public void stopTouch()
    {
        tch = 1;
    }
}
