/*
 * Gives one-off random values from a fresh java.util.Random, returning 0 instead of throwing.
 */
package me.garrevo.cheshmakplussdk.core;

import java.util.Random;

public class RandomUtil {

    public static int randomInt(int range){
        try {
            Random rand = new Random();
            // nextInt rejects a range of 0 or less, which the catch turns into 0; randomInt(5)
            // gives 0 to 4.
            int value = rand.nextInt(range);
            return value;
        }
        catch (Throwable t){
            return 0;
        }
    }

    public static double randomDouble(){
        try {
            Random rand = new Random();
            double value = rand.nextDouble();
            return value;
        }
        catch (Throwable t){
            return 0;
        }
    }
}
