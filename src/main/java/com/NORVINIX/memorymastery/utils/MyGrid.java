/*
 * Runs a memory card grid drawn with OpenGL, where each cell holds a dealt card value, its own
 * model matrix and a precomputed final matrix. Round settings (columns, rows, number of distinct
 * values) sit in three-slot arrays indexed by the current round cR. checkPosition maps a touch to
 * a cell, and flagPosition records it as first or second pick. rotateone and rotatetwo turn the
 * picks, castPair or findPair compares them, and retro turns them together. Once every cell of a
 * round is matched, a timer thread builds the next round after two seconds, sharing the object
 * lock with drawing and touch lookup.
 */
package com.NORVINIX.memorymastery.utils;

import android.opengl.Matrix;

import java.util.Timer;
import java.util.TimerTask;

public class MyGrid {
/**
 * Card value per cell, indexed [row][column]; only the first mc[cR] rows and mf[cR] columns are in
 * use.
 */
private final int[][] randomInt = new int[8][8];
private  final float[][][] mRotationMatrix= new float[8][8][16];
private  final float[][][] mTMatrix= new float[8][8][16];
/**
 * Shared view-projection matrix; each scratch cell holds it multiplied by that cell's model
 * matrix.
 */
private  float [] smMVPMatrix = new float[16];
/**
 * 1 marks a cell as matched or locked; drawGrid tints it and verifyPar refuses touches on it.
 */
private  final int[][] pairs = new int[8][8];
private  final float[][][] scratch = new float[8][8][16];
private float[] mTemp = new float[16];
private float[] mvTemp = new float[16];
/**
 * How many times each card value has been dealt this round, read by giveRandom to cap repeats.
 */
private final int [] mp= new int[32];
/**
 * Per-round settings for rounds 0 to 2: mran is the number of distinct values, mf the column count
 * and mc the row count.
 */
private final int [] mran = new int[3];
private final int [] mf = new int [3];
private final int [] mc = new int [3];
private Cube mCub;
private int posicionX=0, posicionY=0;
/**
 * Cells of the first pick (index 0) and the second pick (index 1).
 */
private int pX[] = new int [2];
private int pY[] = new int [2];
/**
 * Second pick's cell, kept so verifyPos can tell when the same cell was picked twice.
 */
private int posX = -1,posY = -1;
private int width, height, mproy, mflag;
/**
 * cR is the current round index, ncR and mR count completed rounds, count is the number of matched
 * cells and myRound is the total number of rounds.
 */
private int cR=0,ncR=0, mR=0, count=0,myRound;
/**
 * Index 0 is zero, then odd indices step negative and even indices positive by 2.2 units each, so
 * the grid grows outward from the centre.
 */
private static final float trasx [] ={0.0f,-2.2f,2.2f,-4.4f,4.4f,-6.6f,6.6f,-8.8f};
// Touch bounds as screen percentages (start/end pairs per cell), per projection; "a" is portrait, "b" landscape
private static final float PVXa[] = {51.5f, 62.2f, 39.4f, 50.4f, 63.4f, 74.1f, 27.6f, 38.4f, 75.2f, 86.0f, 15.6f, 26.5f, 87.2f, 98.0f, 3.75f, 14.6f};
private static final float PVYa[] = {46.5f, 53.4f, 38.9f, 45.8f, 54.2f, 60.9f, 31.4f, 38.3f, 61.7f, 68.7f, 23.7f, 30.6f, 69.6f, 76.4f, 16.1f, 23.0f};
private static final float PVXb[] = {51.9f, 58.9f, 44.0f, 51.1f, 59.6f, 66.7f, 36.0f, 43.2f, 67.4f, 74.6f, 28.2f, 35.4f, 75.4f, 82.5f, 20.4f, 27.6f};
private static final float PVYb[] = {50.1f, 61.3f, 38.0f, 49.0f, 62.5f, 73.5f, 25.6f, 36.8f, 74.6f, 85.6f, 13.4f, 24.6f, 86.8f, 98.0f, 1.2f,  12.3f};
/**
 * The S tables cover 4 cells per axis, the M tables 6 and the unprefixed tables 8, each as
 * start/end pairs in trasx order.
 */
private static final float SPVXa[] = {50.8f, 70.6f, 29.2f, 49.0f, 72.3f, 92.1f, 7.7f,  27.3f};
private static final float SPVYa[] = {49.9f, 62.3f, 36.1f, 48.5f, 63.7f, 76.1f, 22.4f, 34.9f};
private static final float SPVXb[] = {52.8f, 64.7f, 39.9f, 51.7f, 65.8f, 77.6f, 26.9f, 38.7f};
private static final float SPVYb[] = {49.8f, 69.9f, 27.9f, 48.0f, 71.9f, 91.8f, 6.1f,  26.0f};
private static final float MPVXa[] = {51.3f, 65.8f, 35.6f, 50.1f, 67.2f, 81.5f, 20.0f, 34.2f, 82.8f, 97.2f, 4.2f,  18.7f};
private static final float MPVYa[] = {48.7f, 57.7f, 39.0f, 47.8f, 58.6f, 67.4f, 29.3f, 38.1f, 68.4f, 77.2f, 19.4f, 28.4f};
private static final float MPVXb[] = {52.1f, 60.9f, 42.5f, 51.4f, 61.7f, 70.4f, 32.9f, 41.7f, 71.3f, 80.0f, 23.5f, 32.1f};
private static final float MPVYb[] = {50.1f, 64.2f, 34.3f, 48.5f, 65.8f, 79.9f, 18.6f, 32.9f, 81.5f, 95.6f, 2.9f,  17.1f};


    /**
     * Places every active cell at its trasx offset with no rotation and rebuilds its final matrix;
     * needs setMatrix to have run first.
     */
    public void setGrid(){
        for(int y=0; y<mc[cR]; y++)
            for(int x=0; x<mf[cR];x++) {
                Matrix.setIdentityM(mTMatrix[y][x], 0);
                Matrix.translateM(mTMatrix[y][x], 0, trasx[x], trasx[y], 0);
                Matrix.multiplyMM(scratch[y][x], 0, smMVPMatrix, 0, mTMatrix[y][x], 0);
            }
         }

    /**
     * Recomputes only the final matrices, so rotations already stored in mTMatrix survive a change
     * of the shared matrix.
     */
    public void actualizeGrid(){
        for(int y=0; y<mc[cR]; y++)
            for(int x=0; x<mf[cR];x++)
                Matrix.multiplyMM(scratch[y][x], 0, smMVPMatrix, 0, mTMatrix[y][x], 0);
    }
    public void createRandom(int cols){
    // Each value may appear at most ncmp times; a 4x4 grid with 8 values gives 16/8 = 2, so every
    // value is dealt as one pair.
    int ncmp = (mf[cR]*mc[cR])/cols;
    for(int y=0; y<mc[cR]; y++)
        for(int x=0; x<mf[cR];x++) {
            giveRandom(x,y,cols-1,ncmp);
        }
}

    // Picks a value in [0, col] that has not yet been used "repeat" times
public void giveRandom(int x, int y, int col, int repeat){
    // Math.round makes 0 and col half as likely as the other values; a value already used repeat
    // times makes the method call itself until a free one is drawn.
    int nc = (int)Math.round(Math.random()*col);
    if(mp[nc]==repeat) giveRandom(x,y,col,repeat);
        else{
        mp[nc] = mp[nc]+1;
        randomInt[y][x]=nc;
    }
}

    /**
     * Adds both cells of a match to count, which castRounds compares with the cell total.
     */
    public boolean castPair(){
        if(randomInt[pY[0]][pX[0]] == randomInt[pY[1]][pX[1]]) {count = count + 2; return true;} else return false;
    }

    public void castRounds(){
        // A 4x4 round, for example, ends when count reaches 16 after eight matches.
        if(count==(mf[cR]*mc[cR])){ncR++;mR++;analizeRound();}
    }
    public boolean findPair(){
        // Unlike castPair, marks both cells as matched and leaves count unchanged.
        if(randomInt[pY[0]][pX[0]] == randomInt[pY[1]][pX[1]]) {
            pairs[pY[0]][pX[0]] = 1;
            pairs[pY[1]][pX[1]] = 1;
            return  true;
        }else return false;
    }
    /**
     * Rebuilds the first pick's model matrix as its translation followed by a rotation of angle
     * degrees about the Y axis, so the card turns in place.
     */
    public void rotateone(float angle){

            Matrix.setIdentityM(mTMatrix[pY[0]][pX[0]], 0);
            Matrix.translateM(mTMatrix[pY[0]][pX[0]], 0, trasx[pX[0]], trasx[pY[0]], 0);
            Matrix.setRotateM(mRotationMatrix[pY[0]][pX[0]], 0, angle, 0.0f, 1.0f, 0.0f);
            // multiplyMM's result must not overlap its inputs, so the translation is copied to
            // mTemp first.
            mTemp = mTMatrix[pY[0]][pX[0]].clone();
            Matrix.multiplyMM(mTMatrix[pY[0]][pX[0]], 0, mTemp, 0, mRotationMatrix[pY[0]][pX[0]], 0);
        Matrix.multiplyMM(scratch[pY[0]][pX[0]], 0, smMVPMatrix, 0, mTMatrix[pY[0]][pX[0]], 0);


    }
    public void rotatetwo(float angle){
        // Turns the card only after a second pick has been recorded by flagPosition(2).
        if(mflag==2) {
            Matrix.setIdentityM(mTMatrix[pY[1]][pX[1]], 0);
            Matrix.translateM(mTMatrix[pY[1]][pX[1]], 0, trasx[pX[1]], trasx[pY[1]], 0);
            Matrix.setRotateM(mRotationMatrix[pY[1]][pX[1]], 0, angle, 0.0f, 1.0f, 0.0f);
            mTemp = mTMatrix[pY[1]][pX[1]].clone();
            Matrix.multiplyMM(mTMatrix[pY[1]][pX[1]], 0, mTemp, 0, mRotationMatrix[pY[1]][pX[1]], 0);
            Matrix.multiplyMM(scratch[pY[1]][pX[1]], 0, smMVPMatrix, 0, mTMatrix[pY[1]][pX[1]], 0);
        }
    }
    /**
     * Gives both picks the same angle at once.
     */
    public void retro(float angle){
        for(int a=0; a<2;a++) {
            Matrix.setIdentityM(mTMatrix[pY[a]][pX[a]], 0);
            Matrix.translateM(mTMatrix[pY[a]][pX[a]], 0, trasx[pX[a]], trasx[pY[a]], 0);
            Matrix.setRotateM(mRotationMatrix[pY[a]][pX[a]], 0, angle, 0.0f, 1.0f, 0.0f);
            mTemp = mTMatrix[pY[a]][pX[a]].clone();
            Matrix.multiplyMM(mTMatrix[pY[a]][pX[a]], 0, mTemp, 0, mRotationMatrix[pY[a]][pX[a]], 0);
            Matrix.multiplyMM(scratch[pY[a]][pX[a]], 0, smMVPMatrix, 0, mTMatrix[pY[a]][pX[a]], 0);
        }
    }

    /**
     * Synchronized with checkPosition and the new-round timer task, so a round is never drawn
     * while it is being rebuilt.
     */
    public synchronized void drawGrid(){

        for(int y=0; y<mc[cR]; y++)
            for(int x=0; x<mf[cR];x++) {
                mCub.drawRandom(randomInt[y][x]);
               if(pairs[y][x] ==1)mCub.pairColor(1); else mCub.pairColor(0);
                mCub.draw(scratch[y][x]);
                 }
    }
    /**
     * Covers all 64 cells, not just the active ones, so every touch is refused until newRound
     * clears them.
     */
    public void blockEvery(){
        for(int y=0; y<8; y++)
            for(int x=0; x<8;x++)pairs[y][x] = 1;
    }

    public void setRoundTwo(int col, int row, int rS){
        mf[1] = col;
        mc[1] = row;
        mran[1] = rS;
    }
    public void setRoundThree(int col, int row, int rS){
    mf[2] = col;
    mc[2] = row;
    mran[2] = rS;
}
    /**
     * With rounds left, locks the grid and schedules the next round; otherwise sets ncR to myRound
     * - 1.
     */
    public void analizeRound() {
        if(ncR<myRound) {
            blockEvery();
            newRound();

        }
        else ncR = myRound - 1;
    }
    public void newRound(){
        // A fresh Timer per round; the task cancels it after its single run so its thread ends.
        final Timer time = new Timer();
        TimerTask hour = new TimerTask() {
            @Override
            public void run() {
                synchronized (MyGrid.this) {
                cR=cR+1;
                // Clears the repeat counters of the values used in the round just finished before
                // dealing the next one.
                for(int i =0; i<mran[cR-1]; i++)mp[i] = 0;
                count =0;
                setGrid();
                if(count==0) createRandom(mran[cR]);
                // Clears all 64 flags, including those set by blockEvery, which reopens the grid.
                for(int y=0; y<8; y++)
                    for(int x=0; x<8;x++)pairs[y][x] = 0;
                }
                time.cancel();
            }
        };
        time.schedule(hour, 2000);
    }
    /**
     * Flag 1 stores the touched cell as first pick; flag 2 stores it as second pick and copies it
     * to posX/posY.
     */
    public void flagPosition(int flag){
        mflag= flag;
        if(flag==1){pX[0] = posicionX;pY[0] = posicionY;}
        if(flag==2){pX[1] = posicionX;pY[1] = posicionY;posX = pX[1]; posY=pY[1];}
    }
    public boolean verifyPar(){
        if(pairs[posicionY][posicionX] != 1){ return true;}else return false;
    }
    public boolean verifyPos(){
        // Returns false when the second pick is the same cell as the first; otherwise clears the
        // saved second pick and returns true.
        if(posX == pX[0] && posY == pY[0] )return  false; else {posX =-1; posY=-1; return true;}
    }
    /**
     * Sets up round 0 and deals its values; rounds 1 and 2 are set by setRoundTwo and
     * setRoundThree.
     */
    public void setGridSize(int columns, int filas, int pRound) {
        mf[0] = columns;
        mc[0] = filas;
        mran[0] =pRound;
        createRandom(pRound);
    }

    public synchronized boolean checkPosition(float x, float y){
        // Turns the touch into percentages of the size given to setDeviceSize, matching the bound
        // tables.
        x = (x/width)*100;
        y = (y/height)*100;
    int ptx = 0, pty = 0;
    boolean first=false, second=false;
    // Projection 1 uses the S tables, 2 the M tables and 3 the unprefixed ones; width below height
    // selects the "a" set.
    if(mproy ==1) {
            if(width<height) {
                // Column and row are found separately, each strictly inside one start/end band, so
                // touches in the gaps match nothing. For example, portrait projection 1 with x 60
                // and y 40 falls in SPVXa 50.8 to 70.6 at w 0 and in SPVYa 36.1 to 48.5 at i 2,
                // giving column 0 and row 1.
                for (int i = 0; i < mc[cR] * 2; i = i + 2) {
                    for (int w = 0; w < mf[cR] * 2; w = w + 2)
                        if (x > SPVXa[w] && x < SPVXa[w + 1]) {

                            ptx = w / 2;
                            first = true;
                        }
                    if (y > SPVYa[i] && y < SPVYa[i + 1]) {

                        pty = i / 2;
                        second = true;
                    }
                }
            }else {
                for (int i = 0; i < mc[cR] * 2; i = i + 2) {
                    for (int w = 0; w < mf[cR] * 2; w = w + 2)
                        if (x > SPVXb[w] && x < SPVXb[w + 1]) {

                            ptx = w / 2;
                            first = true;
                        }
                    if (y > SPVYb[i] && y < SPVYb[i + 1]) {

                        pty = i / 2;
                        second = true;
                    }
                }
            }

    }
            if(mproy == 2){
                if(width<height) {
                    for (int z = 0; z < mc[cR] * 2; z = z + 2) {
                        for (int j = 0; j < mf[cR] * 2; j = j + 2)
                            if (x > MPVXa[j] && x < MPVXa[j + 1]) {

                                ptx = j / 2;
                                first = true;
                            }
                        if (y > MPVYa[z] && y < MPVYa[z + 1]) {
                            pty = z / 2;
                            second = true;
                        }
                    }
                }else {
                    for (int z = 0; z < mc[cR] * 2; z = z + 2) {
                        for (int j = 0; j < mf[cR] * 2; j = j + 2)
                            if (x > MPVXb[j] && x < MPVXb[j + 1]) {

                                ptx = j / 2;
                                first = true;
                            }
                        if (y > MPVYb[z] && y < MPVYb[z + 1]) {
                            pty = z / 2;
                            second = true;
                        }
                    }
                }
            }
            if(mproy ==3){
                if(width<height) {
                    for (int a = 0; a < mc[cR] * 2; a = a + 2) {
                        for (int b = 0; b < mf[cR] * 2; b = b + 2)
                            if (x > PVXa[b] && x < PVXa[b + 1]) {

                                ptx = b / 2;
                                first = true;
                            }
                        if (y > PVYa[a] && y < PVYa[a + 1]) {

                            pty = a / 2;
                            second = true;
                        }
                    }
                }else {
                    for (int a = 0; a < mc[cR] * 2; a = a + 2) {
                        for (int b = 0; b < mf[cR] * 2; b = b + 2)
                            if (x > PVXb[b] && x < PVXb[b + 1]) {

                                ptx = b / 2;
                                first = true;
                            }
                        if (y > PVYb[a] && y < PVYb[a + 1]) {
                            pty = a / 2;
                            second = true;
                        }
                    }

                }
            } 
    // Only a hit on both axes updates the touched cell; otherwise the previous position stays.
    if (first == true && second == true) {
        posicionX = ptx;
        posicionY = pty;
        return true;
    } else return false;
}

    public int callRounds (){
        return mR;
    }

    public void setCube(Cube x){
        mCub = x;
    }
    public  void setDeviceSize(int x, int y){width=x;height=y;}
    /**
     * Keeps the caller's array itself, so later changes to it show up on the next setGrid or
     * actualizeGrid.
     */
    public void  setMatrix(float[] x){smMVPMatrix = x;}
    public void setProjection(int y){mproy =y;}

    public void setRounds(int x){
        myRound = x;
    }

}
