package com.NORVINIX.memorymastery.utils;

import android.opengl.Matrix;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main class grid architecture.
 * Create grid architecture dinamic based on cubes.
 * Contain multiple functions for controller grid.
 */

public class CenterGrid {

    // translation offsets for up to 8 columns and rows
    private final static float trasx[] = {0.0F, -2.2F, 2.2F, -4.4F, 4.4F, -6.6F, 6.6F, -8.8F};

    // X and Y borders (percent of screen) for touch detection on each block
    // 'a' tables are used when width < height, 'b' tables otherwise
    // projection mode 3
    private final static float PVXa[] = {44.0F, 56.4F, 30.2F, 42.5F, 57.7F, 70.0F, 16.2F, 28.7F, 71.4F, 83.3F, 2.7F, 15.2F, 85.0F, 97.5F};
    /**
     * Each table holds bound pairs: entries 2k and 2k+1 are the lower and upper limits for block k
     * on that axis. The 14 entries here cover 7 blocks.
     */
    private final static float PVYa[] = {46.2F, 53.8F, 37.7F, 45.3F, 54.6F, 62.1F, 29.2F, 36.8F, 63.1F, 70.6F, 20.7F, 28.5F, 71.5F, 79.1F};

    private final static float PVXb[] = {46.1F, 53.8F, 37.7F, 45.3F, 54.7F, 62.2F, 29.2F, 36.8F, 63.1F, 70.7F, 20.7F, 28.5F, 71.6F, 79.2F};
    private final static float PVYb[] = {43.5F, 55.8F, 29.8F, 42.1F, 57.3F, 69.6F, 16.2F, 28.5F, 71.0F, 83.5F, 2.3F, 14.8F, 85.0F, 97.3F};

    // projection mode 1
    private final static float SPVXa[] = {37.5F, 62.5F, 10.0F, 35.2F, 65.2F, 90.0F};
    /**
     * Mode 1 tables cover 3 blocks per axis, so a round's rows and columns in this mode must stay
     * at 3 or fewer, or checkPosition reads past the end.
     */
    private final static float SPVYa[] = {42.2F, 57.7F, 25.3F, 40.7F, 59.1F, 74.6F};

    private final static float SPVXb[] = {42.7F, 57.2F, 27.2F, 41.5F, 58.6F, 73.0F};
    private final static float SPVYb[] = {37.1F, 62.1F, 10.0F, 34.8F, 64.8F, 89.8F};

    // projection mode 2
    private final static float MPVXa[] = {41.6F, 58.3F, 23.3F, 40.0F, 60.0F, 76.6F, 5.0F, 21.6F, 78.3F, 95.0F};
    /**
     * Mode 2 tables cover 5 blocks per axis.
     */
    private final static float MPVYa[] = {44.7F, 55.1F, 33.2F, 43.6F, 56.3F, 66.7F, 21.6F, 32.1F, 67.8F, 78.3F};

    private final static float MPVXb[] = {45.0F, 55.0F, 34.0F, 44.0F, 56.0F, 66.0F, 23.0F, 33.0F, 67.0F, 77.0F};
    private final static float MPVYb[] = {41.4F, 57.9F, 23.1F, 39.5F, 60.0F, 76.2F, 4.7F, 21.2F, 78.1F, 94.5F};

    // number of columns, rows and random range for each of the 3 rounds
    private final int[] columns = new int[3];
    private final int[] rows = new int[3];
    private final int[] mran = new int[3];

    // projection mode (1, 2 or 3), selects the touch border tables
    private int mproy;

    // random value of each cube
    private final int[][] randomInt;

    // last touched block position
    private int posicionX = 0, posicionY = 0;

    // deviceSize
    private int height, width;

    // flagged block position
    private int cursorX, cursorY;

    /**
     * Per-block arrays are indexed [row][column]; scratch holds the MVP matrix times the block's
     * model matrix, ready for drawing.
     */
    private final float[][][] mRotationMatrix, mTMatrix;
    private float[] smMVPMatrix;
    private final int[][] pairs;
    private final float[][][] scratch;
    private float[] mTemp;
    private final float[] mvTemp;

    /**
     * Indexed by random value, so every round's range must be 48 or less.
     */
    private final int[] randomUsed;
    private final int[] mzero;
    private final int[] randomzero;

    private int currentRound = 0;
    private int myRound;
    private int roundCounter = 0;
    private int completedRounds = 0;

    private int count = 0, rcount = 0;

    // cube used to draw each block
    private Cube cube;

    public CenterGrid() {
        randomInt = new int[8][8];
        mRotationMatrix = new float[8][8][16];
        mTMatrix = new float[8][8][16];
        smMVPMatrix = new float[16];
        pairs = new int[8][8];
        scratch = new float[8][8][16];
        mTemp = new float[16];
        mvTemp = new float[16];
        randomUsed = new int[48];
        mzero = new int[48];
        randomzero = new int[48];
    }

    /*
    * Set grid based on rows an coumns number, axios tranlation and forms.
    */
    public synchronized void setGrid() {
        // initzero must run after this loop, because the loop resets block [0][0] to its unrotated
        // model matrix.
        for (int i = 0; i < rows[currentRound]; i++) {
            for (int j = 0; j < columns[currentRound]; j++) {
                Matrix.setIdentityM(mTMatrix[i][j], 0);
                Matrix.translateM(mTMatrix[i][j], 0, trasx[j], trasx[i], 0.0F);
                Matrix.multiplyMM(scratch[i][j], 0, this.smMVPMatrix, 0, mTMatrix[i][j], 0);
            }
        }
        initzero();
    }

    /*
    * Creates a new grid without the presence of the initial cube.
    */
    public synchronized void startGrid() {
        // Same layout as setGrid but leaves block [0][0] unrotated and pairs untouched.
        for (int i = 0; i < rows[currentRound]; i++) {
            for (int j = 0; j < columns[currentRound]; j++) {
                Matrix.setIdentityM(mTMatrix[i][j], 0);
                Matrix.translateM(mTMatrix[i][j], 0, trasx[j], trasx[i], 0.0F);
                Matrix.multiplyMM(scratch[i][j], 0, this.smMVPMatrix, 0, mTMatrix[i][j], 0);
            }
        }
    }

    /*
    * Grid update.
    */
    public synchronized void actualizeGrid() {
        // Keeps the model matrices and only recombines them with the current MVP matrix. Call it
        // after the MVP matrix changes.
        for (int i = 0; i < rows[currentRound]; i++) {
            for (int j = 0; j < columns[currentRound]; j++) {
                Matrix.multiplyMM(scratch[i][j], 0, this.smMVPMatrix, 0, mTMatrix[i][j], 0);
            }
        }
    }

    /*
    * Generates a random number according to the tablecubes, if it already exists try again.
    */
    public void createRandom(int range) {
        for (int i = 0; i < rows[currentRound]; i++) {
            for (int j = 0; j < columns[currentRound]; j++) {
                // True for every cell except [0][0], which shows the target value instead. A 3x3
                // grid fills 8 cells.
                if ((j == 0 && i > 0) || (j > 0 && i == 0) || (j > 0 && i > 0)) {
                    // Values are unique per round, so the cell count must not exceed range or the
                    // retry never finds a free value.
                    giveRandom(j, i, range - 1);
                }
            }
        }
        // Fills randomzero[0..range-1] with a permutation of 0..range-1: the order in which values
        // must be found.
        for (int i = 0; i < range; i++) {
            zeroRandom(i, range - 1);
        }
    }

    /*
    * find an random zero
    */
    public void zeroRandom(int map, int rang) {
        // Math.round over [0, rang] yields 0..rang. Retries by recursion until it draws an unused
        // slot.
        final int randomNum = (int) Math.round(Math.random() * rang);
        if (mzero[randomNum] == 1) {
            zeroRandom(map, rang);
        } else {
            mzero[randomNum] += 1;
            randomzero[map] = randomNum;
        }
    }

    /*
    * find an random number
    */
    public void giveRandom(int mapX, int mapY, int range) {
        final int randomNum = (int) Math.round(Math.random() * range);
        if (randomUsed[randomNum] == 1) {
            giveRandom(mapX, mapY, range);
        } else {
            randomUsed[randomNum] += 1;
            randomInt[mapY][mapX] = randomNum;
        }
    }

    /*
    * Compare the random position with the timing of the necessary pairs.
    */
    public synchronized boolean castPair() {
        // count advances only on a match, so it is the number of sequence values found so far.
        if (randomInt[cursorY][cursorX] == randomzero[count]) {
            count += 1;
            return true;
        } else {
            return false;
        }
    }

    /*
    * Verify the correct paid entire round.
    */
    public synchronized void castRounds() {
        // The round ends when every value of the sequence has been matched.
        if (count == mran[currentRound]) {
            roundCounter++;
            completedRounds++;
            analizeRound();
        }
    }

    /*
    * Detect if the targeted block is the sequence needed.
    */
    public synchronized boolean findPair() {
        // Uses its own counter rcount, which also picks the target that drawGrid shows on the
        // center block.
        if (randomInt[cursorY][cursorX] == randomzero[rcount]) {
            rcount += 1;
            pairs[cursorY][cursorX] = 1;
            return true;
        } else {
            return false;
        }
    }

    /*
    * fixed zero block
    */
    public void initzero() {
        Matrix.setIdentityM(mTMatrix[0][0], 0);
        Matrix.translateM(mTMatrix[0][0], 0, trasx[0], trasx[0], 0.0F);
        Matrix.setRotateM(mRotationMatrix[0][0], 0, 180.0F, 0.0F, 1.0F, 0.0F);
        // multiplyMM needs a result array that does not overlap its inputs, hence the copy.
        mTemp = mTMatrix[0][0].clone();
        Matrix.multiplyMM(mTMatrix[0][0], 0, mTemp, 0, mRotationMatrix[0][0], 0);
        Matrix.multiplyMM(scratch[0][0], 0, this.smMVPMatrix, 0, mTMatrix[0][0], 0);
        // Marks the center as matched so verifyPar never accepts a touch on it.
        pairs[0][0] = 1;
    }

    /*
    * rotate targeted block one spin and shows the next block
    */
    public synchronized void rotateone(float de) {
        // Rebuilt from identity on each call, so de is an absolute angle, not an increment.
        Matrix.setIdentityM(mTMatrix[cursorY][cursorX], 0);
        Matrix.translateM(mTMatrix[cursorY][cursorX], 0, trasx[cursorX], trasx[cursorY], 0.0F);
        Matrix.setRotateM(mRotationMatrix[cursorY][cursorX], 0, de, 0.0F, 1.0F, 0.0F);
        mTemp = mTMatrix[cursorY][cursorX].clone();
        Matrix.multiplyMM(mTMatrix[cursorY][cursorX], 0, mTemp, 0, mRotationMatrix[cursorY][cursorX], 0);
        Matrix.multiplyMM(scratch[cursorY][cursorX], 0, this.smMVPMatrix, 0, mTMatrix[cursorY][cursorX], 0);
    }

    /*
    * retro rotate targeted block one spin and close next block
    */
    public synchronized void retro(float dre) {
        // Same as rotateone; dre is an absolute angle.
        Matrix.setIdentityM(mTMatrix[cursorY][cursorX], 0);
        Matrix.translateM(mTMatrix[cursorY][cursorX], 0, trasx[cursorX], trasx[cursorY], 0.0F);
        Matrix.setRotateM(mRotationMatrix[cursorY][cursorX], 0, dre, 0.0F, 1.0F, 0.0F);
        mTemp = mTMatrix[cursorY][cursorX].clone();
        Matrix.multiplyMM(mTMatrix[cursorY][cursorX], 0, mTemp, 0, mRotationMatrix[cursorY][cursorX], 0);
        Matrix.multiplyMM(scratch[cursorY][cursorX], 0, this.smMVPMatrix, 0, mTMatrix[cursorY][cursorX], 0);
    }

    /*
    * draw the rows and columns of the grid
    */
    public synchronized void drawGrid() {
        for (int i = 0; i < rows[currentRound]; i++) {
            for (int j = 0; j < columns[currentRound]; j++) {
                if (j == 0 && i == 0) {
                    // randomzero has 48 slots, so index 48 would be out of range; it falls back to
                    // the first value.
                    if (rcount == 48) {
                        cube.drawRandom(randomzero[0]);
                    } else {
                        cube.drawRandom(randomzero[rcount]);
                    }
                    cube.pairColor(0);
                } else {
                    cube.drawRandom(randomInt[i][j]);
                    if (this.pairs[i][j] == 1) {
                        cube.pairColor(1);
                    } else {
                        cube.pairColor(0);
                    }
                }
                cube.draw(scratch[i][j]);
            }
        }
    }

    /*
   * all the blocks are blocked assigning value as paid.
   */
    public void blockEvery() {
        // Marking all 64 cells makes verifyPar reject every touch during the delay before the next
        // round.
        int x;
        int y;
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                pairs[x][y] = 1;
            }
        }
    }

    /*
   * measurements for the second round
   */
    public void setRoundTwo(int rowObj, int colObj, int range) {
        // The first argument sets the column count and the second the row count, despite their
        // names.
        columns[1] = rowObj;
        rows[1] = colObj;
        mran[1] = range;
    }

    /*
   * measurements for the third round
   */
    public void setRoundThree(int rowObj, int colObj, int range) {
        columns[2] = rowObj;
        rows[2] = colObj;
        mran[2] = range;
    }

    /*
   * controls the elapsed rounds count
   */
    public void analizeRound() {
        // After the last round no new round is scheduled; roundCounter is held at myRound - 1.
        if (roundCounter < myRound) {
            blockEvery();
            newRound();
        } else {
            roundCounter = myRound - 1;
        }
    }

    /*
    * create a new timer object for moving on to another round
    */
    public void newRound() {
        // The task runs on the Timer's own thread after 2000 ms and changes state that drawGrid
        // reads.
        final Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                synchronized (CenterGrid.this) {
                int f1;
                int f2;
                currentRound++;
                // Only the slots used by the finished round were set, so only those are cleared.
                for (f1 = 0; f1 < mran[currentRound - 1]; f1++) {
                    randomUsed[f1] = 0;
                    mzero[f1] = 0;
                }
                count = 0;
                rcount = 0;
                startGrid();
                if (count == 0) {
                    createRandom(mran[currentRound]);
                }
                // Clears blockEvery's marks; initzero then marks the center again.
                for (f1 = 0; f1 < 8; f1++) {
                    for (f2 = 0; f2 < 8; f2++) {
                        pairs[f1][f2] = 0;
                    }
                }
                initzero();
                }
                timer.cancel();
            }
        };
        //time counter in millisegundos for send a new Round
        timer.schedule(tt, 2000);
    }

    /*
    * verificate if is a valid pair on the board
    */
    public synchronized boolean verifyPar() {
        // Checks the last touched position, not the flagged cursor.
        return pairs[posicionY][posicionX] != 1;
    }

    /*
    * set the number of columns, rows and random value based on round number.
    */
    public void setGridSize(int rowObj, int colObj, int range) {
        // Only round 0 gets its values here; later rounds get them in newRound.
        columns[0] = rowObj;
        rows[0] = colObj;
        mran[0] = range;
        createRandom(range);
    }

    /*
    * verificated if the touch point is on some selected block
    */
    public synchronized boolean checkPosition(float x, float y) {

        boolean xs = false;
        boolean ys = false;
        float xd;
        float yd;
        int ta = 0;
        int tc = 0;

        // Converts to percent of the screen: x = 540 with width 1080 gives 50.0. Width and height
        // must be set first; a zero size gives Infinity or NaN.
        xd = (x / width) * 100;
        yd = (y / height) * 100;

        //projection mode 1
        if (mproy == 1) {

            if (width < height) {
                // i and j step over bound pairs, so i / 2 and j / 2 are block indexes. Bounds are
                // strict: a touch exactly on a border, or in a gap between blocks, misses.
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > SPVXa[j] && xd < SPVXa[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > SPVYa[i] && yd < SPVYa[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            } else {
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > SPVXb[j] && xd < SPVXb[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > SPVYb[i] && yd < SPVYb[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            }
        }

        if (mproy == 2) {
            if (width < height) {
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > MPVXa[j] && xd < MPVXa[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > MPVYa[i] && yd < MPVYa[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            } else {
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > MPVXb[j] && xd < MPVXb[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > MPVYb[i] && yd < MPVYb[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            }
        }

        //projection mode 3
        if (mproy == 3) {
            if (width < height) {
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > PVXa[j] && xd < PVXa[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > PVYa[i] && yd < PVYa[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            } else {
                for (int i = 0; i < rows[currentRound] * 2; i += 2) {
                    for (int j = 0; j < columns[currentRound] * 2; j += 2) {
                        if (xd > PVXb[j] && xd < PVXb[j + 1]) {
                            tc = j / 2;
                            xs = true;
                        }
                    }
                    if (yd > PVYb[i] && yd < PVYb[i + 1]) {
                        ta = i / 2;
                        ys = true;
                    }
                }
            }
        }

        // A hit needs both axes; on a miss the last position is left unchanged.
        if ((xs == true) && (ys == true)) {
            posicionX = tc;
            posicionY = ta;
            return true;
        } else {
            return false;
        }
    }

    /*
    * return the number of rounds that have been passed.
    */
    public int callRounds() {
        return completedRounds;
    }


    /*
    * mark the current positions as cursor positions
    */
    public void flagPosition() {
        // The cursor is what castPair, findPair, rotateone and retro act on.
        cursorX = posicionX;
        cursorY = posicionY;
    }

    /*
    * set reference to the cube
    */
    public void setCube(Cube ct) {
        cube = ct;
    }

    /*
    * set the current devices dimensions.
    */
    public void setDeviceSize(int x, int y) {
        width = x;
        height = y;
    }

    /*
    * set the current MVP matrix
    */
    public void setMatrix(float[] mt) {
        // Keeps the caller's array, not a copy, so later changes to it show up on the next
        // actualizeGrid.
        smMVPMatrix = mt;
    }

    /*
    * set the projection mode.
    */
    public void setProjection(int mp) {
        mproy = mp;

    }

    public void setRounds(int r) {
        // Number of rounds; analizeRound compares roundCounter with it.
        myRound = r;
    }

}
