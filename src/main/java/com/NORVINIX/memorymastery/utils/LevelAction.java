/*
 * Level callback contract: onMall gets an int, and each booster callback gets an int and a String.
 */
package com.NORVINIX.memorymastery.utils;

public interface LevelAction
{
    void onMall(int i);
    void onMovesBooster(int i, String temp);
    void onTempoBooster(int i, String temp);
    void onMultiBooster(int i, String temp);
}
