/*
 * Turns numbers into short display strings, and maps values to and from a 0–100 slider position
 * over fixed breakpoints 0, 20, 50, 100, 200, 400, 800, 1400. valueToProgress and progressToValue
 * mirror each other on the same table: the first step covers 0–20, the last covers 800–1400, and
 * 20–800 is split into five equal 20-unit steps. When formatting fails, the result is the pattern
 * text "#.##" and nothing is thrown.
 */
package com.dianping.base.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {
    /**
     * "#.##" prints at most two fraction digits, with no trailing zeros and no grouping, so
     * 3.14159 gives "3.14" and 2.0 gives "2".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    public static String formatDouble(double d) {
        // The fallback is the pattern text itself, returned if format throws.
        String retString = "#.##";
        try {
            retString = DECIMAL_FORMAT.format(d);
        } catch (Exception e) {
        }
        return retString;
    }

    public static String formatString(String d) {
        String retString = "#.##";
        try {
            // Null or non-numeric text makes Double.valueOf throw, and the exception is swallowed,
            // so "abc" yields "#.##" while "12.5" yields "12.5".
            retString = formatDouble(Double.valueOf(d));
        } catch (Exception e) {
        }
        return retString;
    }

    /**
     * 将数值映射到seekbar的游标位置
     */
    public static int valueToProgress(int value, boolean isMax) {
        // Returns -1 for a negative value and otherwise a position from 0 to 100; isMax changes
        // the result only in the two end branches.
        int ratio = 0;
        int[] numArr = new int[]{0, 20, 50, 100, 200, 400, 800, 1400};
        if (value < 0) {
            //非法值
            ratio = -1;
        } else {
            // At or below 20, the max handle scales linearly (10 gives 50) and the min handle pins
            // to 0; at 800 or above, the max handle pins to 100 and the min handle scales over
            // 800–1400 (1100 gives 50).
            if (value <= numArr[1]) {
                //前两格数值比较特殊,之间的间距是20,不是50
                ratio = isMax ? value * 100 / (numArr[1] - numArr[0]) : 0;
            } else if (value >= numArr[numArr.length - 2]) {
                //倒数第二格到最后一格之间可是无限大
                ratio = isMax ? 100 : (value - numArr[numArr.length - 2]) * 100 / (numArr[numArr.length - 1] - numArr[numArr.length - 2]);
            } else {
                //计算当前是第几格,第几格之间的位移
                int currentSeg = 0;
                // Picks the breakpoint at or just below value: 50 gives segment 2, and 30 gives
                // segment 1.
                for (int i = 1; i < numArr.length - 1; ++i) {
                    if (value <= numArr[i]) {
                        if (value == numArr[i]) {
                            currentSeg = i;
                            break;
                        } else if (value < numArr[i]) {
                            currentSeg = i - 1;
                            break;
                        }
                    }
                }

                if (currentSeg == (numArr.length - 2)) {
                    ratio = 100;
                } else {
                    //每格所占百分比
                    int divider = 100 / (numArr.length - 3);
                    //偏移量
                    int offset = value - numArr[currentSeg] + (currentSeg - 1) * (numArr[currentSeg + 1] - numArr[currentSeg]);
                    // Each segment spans 20 units starting at (seg-1)*20; for value 150 (seg 3),
                    // offset is 50+2*100=250, so the result is 20*250/100=50.
                    ratio = divider * offset / (numArr[currentSeg + 1] - numArr[currentSeg]);
                }
            }
        }
        return ratio;
    }

    /**
     * 将seekbar游标位置映射到数值
     */
    public static String progressToValue(int ratio, int index) {
        String value;
        // Out-of-range positions are clamped to 0–100 before mapping.
        if (ratio < 0) {
            ratio = 0;
        }
        if (ratio > 100) {
            ratio = 100;
        }
        int[] numArr = new int[]{0, 20, 50, 100, 200, 400, 800, 1400};
        // The min handle maps 0–100 onto 0–20, so ratio 50 gives "10".
        if (index == 0) {
            //前两格数值比较特殊,之间的间距是20
            value = String.valueOf(ratio * (numArr[1] - numArr[0]) / 100);
        } else if (index == 2) {
            // At 100 this returns a fixed text label instead of a number; ratio 50 gives
            // 50*600/100+800=1100.
            value = ratio == 100 ? "不限" : String.valueOf(ratio * (numArr[numArr.length - 1] - numArr[numArr.length - 2]) / 100 + numArr[numArr.length - 2]);
        } else {
            //每格所占百分比
            int divider = 100 / (numArr.length - 3);
            //当前落在第几格
            int currentSeg = ratio / divider;
            // For ratio 50, seg is 2 and offset is 10, so the result is 10*(200-100)/20+100=150,
            // the reverse of value 150 above; ratio 100 gives seg 5 and offset 0, so the result is
            // 800.
            int offset = ratio - currentSeg * divider;
            value = String.valueOf(offset * (numArr[currentSeg + 2] - numArr[currentSeg + 1]) / divider + numArr[currentSeg + 1]);
        }
        return value;
    }
}
