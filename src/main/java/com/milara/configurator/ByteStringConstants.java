/*
 * Builds two 35-character constant strings when the class initializes, each from a fixed table of
 * bytes filled inside an anonymous object's toString. Each byte is an int literal shifted right
 * without sign extension and then narrowed to its low eight bits. The array is turned into text
 * with the platform default charset. Both fields are computed once, in textual order during class
 * initialization, and are then reused as final values.
 */
package com.milara.configurator;

public final class ByteStringConstants {

    /**
     * The anonymous Object exists only to host toString; calling it right away in the initializer
     * yields the String, and the object itself is then discarded.
     */
    public static final String primaryString = new Object() {

        int value;

        @Override
        public String toString() {
            // The length must match the assignments below, which fill slots 0 through 34 exactly
            // once each; any slot left unassigned would stay zero.
            byte[] bytes = new byte[35];
            value = 34724366;
            // The >>> shift fills with zeros even for negative literals, and the (byte) cast then
            // drops everything above the low eight bits, so only bits shift through shift+7 of
            // each literal reach the array.
            bytes[0] = (byte) (34724366 >>> 6);
            value = -1685519454;
            bytes[1] = (byte) (-1685519454 >>> 3);
            value = 893018567;
            bytes[2] = (byte) (893018567 >>> 15);
            value = -237271101;
            bytes[3] = (byte) (-237271101 >>> 11);
            value = -1334561273;
            bytes[4] = (byte) (-1334561273 >>> 17);
            value = -606385167;
            bytes[5] = (byte) (-606385167 >>> 6);
            value = -1239956629;
            bytes[6] = (byte) (-1239956629 >>> 15);
            value = -432682796;
            bytes[7] = (byte) (-432682796 >>> 16);
            value = 885600957;
            bytes[8] = (byte) (885600957 >>> 24);
            value = -1518766132;
            bytes[9] = (byte) (-1518766132 >>> 11);
            value = -857084723;
            bytes[10] = (byte) (-857084723 >>> 2);
            value = 1196585896;
            bytes[11] = (byte) (1196585896 >>> 9);
            value = 1700804188;
            bytes[12] = (byte) (1700804188 >>> 1);
            value = 1792191586;
            bytes[13] = (byte) (1792191586 >>> 1);
            value = -85816283;
            bytes[14] = (byte) (-85816283 >>> 6);
            value = -1852188534;
            bytes[15] = (byte) (-1852188534 >>> 19);
            value = 1162577653;
            bytes[16] = (byte) (1162577653 >>> 14);
            value = -1291007782;
            bytes[17] = (byte) (-1291007782 >>> 10);
            value = 573861197;
            bytes[18] = (byte) (573861197 >>> 16);
            value = -1870266069;
            bytes[19] = (byte) (-1870266069 >>> 13);
            value = 1421201598;
            bytes[20] = (byte) (1421201598 >>> 2);
            value = 848702799;
            bytes[21] = (byte) (848702799 >>> 17);
            value = -812589275;
            bytes[22] = (byte) (-812589275 >>> 9);
            value = -130932448;
            bytes[23] = (byte) (-130932448 >>> 15);
            value = 1051355976;
            bytes[24] = (byte) (1051355976 >>> 3);
            value = -915904865;
            bytes[25] = (byte) (-915904865 >>> 13);
            value = 654140576;
            bytes[26] = (byte) (654140576 >>> 20);
            value = 1995096671;
            bytes[27] = (byte) (1995096671 >>> 20);
            value = -1167680353;
            bytes[28] = (byte) (-1167680353 >>> 16);
            value = -761633244;
            bytes[29] = (byte) (-761633244 >>> 14);
            value = -2092973835;
            bytes[30] = (byte) (-2092973835 >>> 19);
            value = -907056958;
            bytes[31] = (byte) (-907056958 >>> 1);
            value = 2111538406;
            bytes[32] = (byte) (2111538406 >>> 11);
            value = -1878184357;
            bytes[33] = (byte) (-1878184357 >>> 13);
            value = 508283678;
            bytes[34] = (byte) (508283678 >>> 14); /* 35 values */
            // new String(byte[]) decodes with the platform default charset, so bytes above 0x7F
            // may turn into different characters under another charset.
            return new String(bytes);
        }
    }.toString();

    /**
     * Built the same way as primaryString, from its own table of 35 shifted literals, and also
     * fixed once at class initialization.
     */
    public static final String secondaryString = new Object() {

        int value;

        @Override
        public String toString() {
            // The same fixed length of 35, with each slot from 0 to 34 set once below.
            byte[] bytes = new byte[35];
            value = 2128874782;
            bytes[0] = (byte) (2128874782 >>> 5);
            value = -1588771001;
            bytes[1] = (byte) (-1588771001 >>> 4);
            value = 303979429;
            bytes[2] = (byte) (303979429 >>> 3);
            value = -1110064454;
            bytes[3] = (byte) (-1110064454 >>> 10);
            value = 887647943;
            bytes[4] = (byte) (887647943 >>> 18);
            value = 952032375;
            bytes[5] = (byte) (952032375 >>> 18);
            value = 1033468372;
            bytes[6] = (byte) (1033468372 >>> 11);
            value = 1731526826;
            bytes[7] = (byte) (1731526826 >>> 16);
            value = -827317438;
            bytes[8] = (byte) (-827317438 >>> 4);
            value = -1952047798;
            bytes[9] = (byte) (-1952047798 >>> 22);
            value = 1725697252;
            bytes[10] = (byte) (1725697252 >>> 6);
            value = 960835070;
            bytes[11] = (byte) (960835070 >>> 24);
            value = 1750984791;
            bytes[12] = (byte) (1750984791 >>> 17);
            value = -1947286766;
            bytes[13] = (byte) (-1947286766 >>> 4);
            value = 1275886310;
            bytes[14] = (byte) (1275886310 >>> 22);
            value = -1372361846;
            bytes[15] = (byte) (-1372361846 >>> 16);
            value = 1311697199;
            bytes[16] = (byte) (1311697199 >>> 16);
            value = 1874925894;
            bytes[17] = (byte) (1874925894 >>> 7);
            value = 775195846;
            bytes[18] = (byte) (775195846 >>> 16);
            value = 375418791;
            bytes[19] = (byte) (375418791 >>> 17);
            value = -218928616;
            bytes[20] = (byte) (-218928616 >>> 20);
            value = -1411846590;
            bytes[21] = (byte) (-1411846590 >>> 14);
            value = 1995496403;
            bytes[22] = (byte) (1995496403 >>> 20);
            value = 927315635;
            bytes[23] = (byte) (927315635 >>> 23);
            value = 1723863173;
            bytes[24] = (byte) (1723863173 >>> 24);
            value = -710642716;
            bytes[25] = (byte) (-710642716 >>> 18);
            value = 1839517315;
            bytes[26] = (byte) (1839517315 >>> 9);
            value = -223394161;
            bytes[27] = (byte) (-223394161 >>> 8);
            value = -1454328965;
            bytes[28] = (byte) (-1454328965 >>> 3);
            value = -393795839;
            bytes[29] = (byte) (-393795839 >>> 12);
            value = -1123083683;
            bytes[30] = (byte) (-1123083683 >>> 3);
            value = 1689409983;
            bytes[31] = (byte) (1689409983 >>> 2);
            value = 589542630;
            bytes[32] = (byte) (589542630 >>> 19);
            value = -8402222;
            bytes[33] = (byte) (-8402222 >>> 1);
            value = -1332229875;
            bytes[34] = (byte) (-1332229875 >>> 15); /* 35 values */
            return new String(bytes);
        }
    }.toString();
}
