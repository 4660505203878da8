/*
 * Hosts the GL renderer and turns taps into cube picks for a memory game, keeping score and
 * reporting results through a SendInfo listener. The constructor requests an ES 2.0 context with
 * an 8-8-8-8 colour, 16-bit depth config on a translucent surface, then links the renderer back to
 * this view. placeGrid must be called before any touch or frame, because both this view and the
 * renderer use the grid. pref alternates between 1 and 2 to mark the first and second pick of a
 * turn; the second pick records a move and, on a match, raises the score.
 */
package com.NORVINIX.memorymastery.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGLSurfaceView extends GLSurfaceView {

    private final MyGLRenderer mRender;
    private MyGrid grid;
    private SendInfo mListener;

    /**
     * Counts consecutive matched turns and is reset to 0 on a miss.
     */
    private int countM = 0;
    private int tch = 0;
    boolean check = false;
    /**
     * The pick number within the current turn, either 1 or 2.
     */
    private int pref = 1;
    private final Score score;


    public MyGLSurfaceView(Context context, AttributeSet of) {
        super(context, of);

        setEGLContextClientVersion(2);

        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        score = new Score();

        mRender = new MyGLRenderer();

        mRender.setView(this);
        setRenderer(mRender);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // After stopTouch sets tch to 1, every tap is ignored; castTouch additionally
                // blocks taps while the renderer is animating.
                if (tch == 0) {
                    if (mRender.castTouch()) {
                        check = grid.checkPosition(x, y);
                        if (check) {
                            placeScore(pref);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_UP:

                break;
        }

        return true;
    }

    public void trasnferMoves(int moves) {
        score.startMoves(moves);
    }

// Triggers Functions

    public void movesBoost() {
        score.movesBooster();
    }

    public void multiBoost() {
        score.multiBooster();
    }


    public void setProjection(int proyection) {
        mRender.setProyection(proyection);
    }

    public void placeScore(int state) {
        if (grid.verifyPar()) {
            grid.flagPosition(state);
            // Only a position accepted by the grid starts the mode-1 flip, with the rotation step
            // equal to this pick's number.
            if (grid.verifyPos()) {
                mRender.start(1);
                mRender.setRotate(state);

                pref++;
                if (state == 2) {
                    int moves = score.setMoves();
                    mListener.onPassMoves(moves);
                    if (grid.castPair()) {
                        countM += 1;
                        // The second and later matches in a row call MorePonits before setScore,
                        // so countM of 2 applies the extra on the second match in a streak.
                        if (countM >= 2) {
                            score.MorePonits();
                        }
                        score.setScore();
                        grid.castRounds();

                        if (mListener != null) {
                            mListener.onPassMulti(score.sendMulti());
                            mListener.onPassScore(score.giveScore());
                            mListener.onPassRounds(grid.callRounds());
                        }
                    } else {
                        countM = 0;
                    }
                    mListener.onPassAll(score.giveScore(), moves, grid.callRounds());
                }

            }
        }

        // After a second pick pref has reached 3, so it wraps to 1 and the next tap starts a new
        // turn.
        if (pref == 3) {
            pref = 1;
        }
    }

    public void placeGrid(MyGrid mgrid) {
        grid = mgrid;
        mRender.hGrid(grid);
    }

    public void setOperationCompletedListener(SendInfo listener) {
        mListener = listener;
    }

    public void stopTouch() {
        tch = 1;
    }
}
