/*
 * Callback that passes score, moves, multiplier or rounds to a listener, one at a time or three
 * together.
 */
package com.NORVINIX.memorymastery.utils;

public interface SendInfo {
    void onPassScore(int value);
    void onPassMoves(int value);
    void onPassMulti(int value);
    void onPassRounds(int value);
    void onPassAll(int one, int two, int three);

}
