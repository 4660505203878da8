package com.NORVINIX.memorymastery;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.NORVINIX.memorymastery.utils.MyGrid;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Does the GL thread's part for a level under Robolectric: calls the surface view's renderer and
 * taps cells at the centres of the grid's own touch tables.
 */
final class Board {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    final View view;
    private final GLSurfaceView.Renderer renderer;
    private final Object grid;

    Board(Activity level) {
        view = level.findViewById(R.id.glview);
        renderer = (GLSurfaceView.Renderer) field(view, "mRender");
        grid = field(level, "mGrid");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        frames(1);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
        }
    }

    int value(int column, int row) {
        return ((int[][]) field(grid, "randomInt"))[row][column];
    }

    /** The value the centre card of a CenterGrid shows now. */
    int target() {
        return ((int[]) field(grid, "randomzero"))[(Integer) field(grid, "rcount")];
    }

    private int round(String field) {
        return ((int[]) field(grid, field))[(Integer) field(grid, grid instanceof MyGrid ? "cR" : "currentRound")];
    }

    private boolean matched(int column, int row) {
        return ((int[][]) field(grid, "pairs"))[row][column] == 1;
    }

    /** How many cards of the round are turned face up now. */
    int faceUp() {
        float[][][] models = (float[][][]) field(grid, "mTMatrix");
        int count = 0;
        for (int row = 0; row < round("mc"); row++) {
            for (int column = 0; column < round("mf"); column++) {
                count += models[row][column][0] < 0 ? 1 : 0;
            }
        }
        return count;
    }

    /** Taps the first two open cards of one value, or of two values when pair is false. */
    void turn(boolean pair) {
        int columns = round(grid instanceof MyGrid ? "mf" : "columns");
        int rows = round(grid instanceof MyGrid ? "mc" : "rows");
        for (int first = 0; first < columns * rows; first++) {
            for (int second = first + 1; second < columns * rows; second++) {
                int x1 = first % columns, y1 = first / columns, x2 = second % columns, y2 = second / columns;
                if (!matched(x1, y1) && !matched(x2, y2) && (value(x1, y1) == value(x2, y2)) == pair) {
                    tap(x1, y1);
                    tap(x2, y2);
                    return;
                }
            }
        }
        throw new AssertionError("no such cards");
    }

    /** On a centre-card grid, taps the card the centre shows, or another one when right is false. */
    void find(boolean right) {
        int columns = round("columns");
        for (int cell = 1; cell < columns * round("rows"); cell++) {
            int x = cell % columns, y = cell / columns;
            if (!matched(x, y) && (value(x, y) == target()) == right) {
                tap(x, y);
                return;
            }
        }
        throw new AssertionError("no such card");
    }

    void tap(int column, int row) {
        String table = new String[] {"S", "M", ""}[(Integer) field(grid, "mproy") - 1] + "PV";
        float[] xs = (float[]) field(grid, table + "Xa");
        float[] ys = (float[]) field(grid, table + "Ya");
        float x = (xs[2 * column] + xs[2 * column + 1]) / 200 * WIDTH;
        float y = (ys[2 * row] + ys[2 * row + 1]) / 200 * HEIGHT;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(30);
    }

    /** Lets the main looper run what it has posted, such as the result 1500 ms after the end. */
    static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Reads a private field declared in the owner's own class. */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
