/*
 * Tracks a level score, a multiplier and a move budget, which boosters raise.
 */
package com.NORVINIX.memorymastery.utils;

public class Score {

    private int lvlscore = 0, Multiplier=1, moves;


    public void MorePonits(){
        Multiplier = Multiplier + 1;
    }

    public int giveScore(){return lvlscore;}

    public void movesBooster(){
        moves= moves+10;
    }
    public void multiBooster(){Multiplier = Multiplier + 5;}
    public int sendMulti(){return Multiplier;}
    public int setMoves(){moves = moves -1;
        return moves;
    }

    public void setScore(){
         // Each call adds 1321 times the multiplier, e.g. 3963 at multiplier 3.
         lvlscore = lvlscore + 1321*Multiplier;
    }

    public void startMoves(int moves){
        this.moves = moves;
    }
}
