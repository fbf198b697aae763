/*
 * Declares 39 int arrays of ids, STYLEABLE_01 through STYLEABLE_39, alongside int constants that
 * each equal the position k written in their own names; there are no methods. A constant
 * STYLEABLE_nn_INDEX_k is tied to its array only through that shared prefix and its value. It
 * therefore stays correct only while entry k of STYLEABLE_nn is left in place. The index
 * declarations are interleaved across arrays rather than grouped by array, and several arrays have
 * constants for just some of their positions.
 */
package vision.res;

/**
 * Each STYLEABLE_nn array lists attribute ids; STYLEABLE_nn_INDEX_k is the position
 * of an attribute within that array.
 */
public final class StyleableAttrs {
    /**
     * This value equals STYLEABLE_13_INDEX_6 and STYLEABLE_21_INDEX_6, yet each selects a
     * different id: STYLEABLE_04[6] is 2130969761, STYLEABLE_13[6] is 2130969026 and
     * STYLEABLE_21[6] is 2130969518. An index constant must therefore only be paired with the
     * array named in its own prefix.
     */
    public static final int STYLEABLE_04_INDEX_6 = 6;
    /**
     * STYLEABLE_06 has 42 entries, and its constants cover positions 0 to 37 and 39 to 41. This
     * one picks position 35, which holds 2130969122; position 38, holding 2130969560, gets no
     * constant.
     */
    public static final int STYLEABLE_06_INDEX_35 = 35;
    /**
     * STYLEABLE_13 has 37 entries, and its constants cover positions 0 to 7, 28 to 32, 35 and 36.
     * Position 6 holds 2130969026, the first of a consecutive run that reaches 2130969047 at
     * position 27. Only 6 and 7 of that run are named here.
     */
    public static final int STYLEABLE_13_INDEX_6 = 6;
    /**
     * STYLEABLE_21 has 10 entries, with constants for positions 1 to 4 and 6 to 9. Neither
     * position 0 (16843277) nor position 5 (2130969433) has a named index in this class.
     */
    public static final int STYLEABLE_21_INDEX_6 = 6;
    /**
     * STYLEABLE_29 has 23 entries, and its constants run from 0 to 20; position 17 holds
     * 2130969160. Positions 21 and 22, holding 2130969557 and 2130969560, lie past the last named
     * index.
     */
    public static final int STYLEABLE_29_INDEX_17 = 17;
    /**
     * All 26 positions of STYLEABLE_35 have constants, 0 to 25. The ids climb by one from
     * 2130969636 at position 0 to 2130969658 at position 22, then skip a value. So position 21
     * holds 2130969636 + 21 = 2130969657, while position 23 holds 2130969660 rather than
     * 2130969659.
     */
    public static final int STYLEABLE_35_INDEX_21 = 21;
    /**
     * STYLEABLE_38 is the longest array, with 63 entries; its constants cover positions 0 to 52
     * and 55 to 62. Position 30 holds 2130969005.
     */
    public static final int STYLEABLE_38_INDEX_30 = 30;
    public static final int STYLEABLE_04_INDEX_7 = 7;
    public static final int STYLEABLE_06_INDEX_36 = 36;
    public static final int STYLEABLE_13_INDEX_7 = 7;
    public static final int STYLEABLE_21_INDEX_7 = 7;
    public static final int STYLEABLE_29_INDEX_18 = 18;
    public static final int STYLEABLE_35_INDEX_22 = 22;
    public static final int STYLEABLE_38_INDEX_31 = 31;
    public static final int STYLEABLE_04_INDEX_8 = 8;
    public static final int STYLEABLE_06_INDEX_37 = 37;
    public static final int STYLEABLE_13_INDEX_28 = 28;
    public static final int STYLEABLE_21_INDEX_8 = 8;
    public static final int STYLEABLE_29_INDEX_19 = 19;
    public static final int STYLEABLE_35_INDEX_23 = 23;
    public static final int STYLEABLE_38_INDEX_32 = 32;
    public static final int STYLEABLE_06_INDEX_39 = 39;
    public static final int STYLEABLE_13_INDEX_29 = 29;
    public static final int STYLEABLE_21_INDEX_9 = 9;
    public static final int STYLEABLE_29_INDEX_20 = 20;
    public static final int STYLEABLE_35_INDEX_24 = 24;
    public static final int STYLEABLE_38_INDEX_33 = 33;
    /**
     * STYLEABLE_05 has 13 entries, and its constants run from 0 to 11. The last position, 12,
     * holding 2130969560, has none.
     */
    public static final int STYLEABLE_05_INDEX_0 = 0;
    public static final int STYLEABLE_06_INDEX_40 = 40;
    public static final int STYLEABLE_13_INDEX_30 = 30;
    public static final int STYLEABLE_35_INDEX_25 = 25;
    public static final int STYLEABLE_38_INDEX_34 = 34;
    public static final int STYLEABLE_05_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_41 = 41;
    public static final int STYLEABLE_13_INDEX_31 = 31;
    /**
     * All 10 positions of STYLEABLE_22 are named, 0 to 9. Its first four ids, 16843191 to
     * 16843194, also sit at positions 1 to 4 of STYLEABLE_19. So STYLEABLE_22_INDEX_1 and
     * STYLEABLE_19_INDEX_2 both reach 16843192, from different arrays.
     */
    public static final int STYLEABLE_22_INDEX_0 = 0;
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_35 = 35;
    public static final int STYLEABLE_05_INDEX_2 = 2;
    public static final int STYLEABLE_13_INDEX_32 = 32;
    public static final int STYLEABLE_22_INDEX_1 = 1;
    /**
     * STYLEABLE_36 has 16 entries, and its constants cover 0 to 10, 12 and 14. That leaves
     * position 11 (16844165), 13 (2130969083) and 15 (2130969707) unnamed.
     */
    public static final int STYLEABLE_36_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_36 = 36;
    public static final int STYLEABLE_05_INDEX_3 = 3;
    public static final int STYLEABLE_07_INDEX_0 = 0;
    public static final int STYLEABLE_13_INDEX_35 = 35;
    public static final int STYLEABLE_22_INDEX_2 = 2;
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_37 = 37;
    public static final int STYLEABLE_05_INDEX_4 = 4;
    public static final int STYLEABLE_07_INDEX_1 = 1;
    public static final int STYLEABLE_13_INDEX_36 = 36;
    public static final int STYLEABLE_22_INDEX_3 = 3;
    public static final int STYLEABLE_36_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_38 = 38;
    public static final int STYLEABLE_05_INDEX_5 = 5;
    public static final int STYLEABLE_07_INDEX_2 = 2;
    public static final int STYLEABLE_22_INDEX_4 = 4;
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_39 = 39;
    public static final int STYLEABLE_05_INDEX_6 = 6;
    public static final int STYLEABLE_07_INDEX_3 = 3;
    public static final int STYLEABLE_14_INDEX_0 = 0;
    public static final int STYLEABLE_22_INDEX_5 = 5;
    public static final int STYLEABLE_36_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_40 = 40;
    public static final int STYLEABLE_05_INDEX_7 = 7;
    public static final int STYLEABLE_07_INDEX_4 = 4;
    public static final int STYLEABLE_22_INDEX_6 = 6;
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_41 = 41;
    public static final int STYLEABLE_05_INDEX_8 = 8;
    public static final int STYLEABLE_07_INDEX_5 = 5;
    public static final int STYLEABLE_15_INDEX_0 = 0;
    public static final int STYLEABLE_22_INDEX_7 = 7;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_36_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_42 = 42;
    public static final int STYLEABLE_05_INDEX_9 = 9;
    public static final int STYLEABLE_07_INDEX_6 = 6;
    public static final int STYLEABLE_15_INDEX_1 = 1;
    public static final int STYLEABLE_22_INDEX_8 = 8;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    public static final int STYLEABLE_36_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_43 = 43;
    public static final int STYLEABLE_05_INDEX_10 = 10;
    public static final int STYLEABLE_22_INDEX_9 = 9;
    public static final int STYLEABLE_33_INDEX_3 = 3;
    public static final int STYLEABLE_36_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_44 = 44;
    public static final int STYLEABLE_05_INDEX_11 = 11;
    /**
     * STYLEABLE_08 and STYLEABLE_09 start with consecutive ids, 2130968793 and 2130968794, yet
     * they are separate arrays, each with its own INDEX_0.
     */
    public static final int STYLEABLE_08_INDEX_0 = 0;
    public static final int STYLEABLE_16_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_4 = 4;
    public static final int STYLEABLE_36_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_45 = 45;
    public static final int STYLEABLE_08_INDEX_1 = 1;
    public static final int STYLEABLE_16_INDEX_1 = 1;
    /**
     * STYLEABLE_23 and STYLEABLE_24 hold the same two ids in the same order, so their index
     * constants select equal values. The two arrays are still distinct objects, created by
     * separate initializers.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_5 = 5;
    public static final int STYLEABLE_36_INDEX_10 = 10;
    public static final int STYLEABLE_38_INDEX_46 = 46;
    public static final int STYLEABLE_06_INDEX_0 = 0;
    public static final int STYLEABLE_16_INDEX_2 = 2;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_6 = 6;
    public static final int STYLEABLE_36_INDEX_12 = 12;
    public static final int STYLEABLE_38_INDEX_47 = 47;
    public static final int STYLEABLE_06_INDEX_1 = 1;
    public static final int STYLEABLE_09_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_7 = 7;
    public static final int STYLEABLE_36_INDEX_14 = 14;
    public static final int STYLEABLE_38_INDEX_48 = 48;
    public static final int STYLEABLE_06_INDEX_2 = 2;
    public static final int STYLEABLE_09_INDEX_1 = 1;
    public static final int STYLEABLE_17_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_49 = 49;
    public static final int STYLEABLE_06_INDEX_3 = 3;
    public static final int STYLEABLE_09_INDEX_2 = 2;
    public static final int STYLEABLE_17_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_9 = 9;
    public static final int STYLEABLE_37_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_50 = 50;
    public static final int STYLEABLE_06_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_51 = 51;
    public static final int STYLEABLE_06_INDEX_5 = 5;
    /**
     * STYLEABLE_10 has 17 entries, all named 0 to 16. Positions 3 to 9 hold the consecutive run
     * 2130969011 to 2130969017, so INDEX_k there selects 2130969008 + k; for example, INDEX_5
     * gives 2130969013.
     */
    public static final int STYLEABLE_10_INDEX_0 = 0;
    public static final int STYLEABLE_18_INDEX_0 = 0;
    public static final int STYLEABLE_25_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_52 = 52;
    public static final int STYLEABLE_06_INDEX_6 = 6;
    public static final int STYLEABLE_10_INDEX_1 = 1;
    public static final int STYLEABLE_25_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_1 = 1;
    /**
     * After position 52, the STYLEABLE_38 constants resume at 55, which holds 2130969599.
     * Positions 53 and 54 hold 2130969557 and 2130969560, the same pair that forms the whole of
     * STYLEABLE_25.
     */
    public static final int STYLEABLE_38_INDEX_55 = 55;
    public static final int STYLEABLE_06_INDEX_7 = 7;
    public static final int STYLEABLE_10_INDEX_2 = 2;
    public static final int STYLEABLE_19_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_56 = 56;
    public static final int STYLEABLE_06_INDEX_8 = 8;
    public static final int STYLEABLE_10_INDEX_3 = 3;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_57 = 57;
    public static final int STYLEABLE_06_INDEX_9 = 9;
    public static final int STYLEABLE_10_INDEX_4 = 4;
    public static final int STYLEABLE_19_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_58 = 58;
    /**
     * STYLEABLE_01 has 8 entries, named 0 to 7. Its entry 0, 16842964, is also entry 0 of
     * STYLEABLE_19 and STYLEABLE_29. Its entry 3, 2130968986, recurs in STYLEABLE_13,
     * STYLEABLE_19, STYLEABLE_29 and STYLEABLE_34, at positions 4, 9, 3 and 6.
     */
    public static final int STYLEABLE_01_INDEX_0 = 0;
    public static final int STYLEABLE_06_INDEX_10 = 10;
    public static final int STYLEABLE_10_INDEX_5 = 5;
    public static final int STYLEABLE_19_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    public static final int STYLEABLE_34_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_59 = 59;
    public static final int STYLEABLE_01_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_11 = 11;
    public static final int STYLEABLE_10_INDEX_6 = 6;
    public static final int STYLEABLE_19_INDEX_4 = 4;
    public static final int STYLEABLE_34_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_60 = 60;
    public static final int STYLEABLE_01_INDEX_2 = 2;
    public static final int STYLEABLE_06_INDEX_12 = 12;
    public static final int STYLEABLE_10_INDEX_7 = 7;
    public static final int STYLEABLE_19_INDEX_5 = 5;
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_61 = 61;
    public static final int STYLEABLE_01_INDEX_3 = 3;
    public static final int STYLEABLE_06_INDEX_13 = 13;
    public static final int STYLEABLE_10_INDEX_8 = 8;
    public static final int STYLEABLE_19_INDEX_6 = 6;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_62 = 62;
    public static final int STYLEABLE_01_INDEX_4 = 4;
    public static final int STYLEABLE_06_INDEX_14 = 14;
    public static final int STYLEABLE_10_INDEX_9 = 9;
    public static final int STYLEABLE_19_INDEX_7 = 7;
    public static final int STYLEABLE_27_INDEX_2 = 2;
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_38_INDEX_9 = 9;
    public static final int STYLEABLE_01_INDEX_5 = 5;
    public static final int STYLEABLE_06_INDEX_15 = 15;
    public static final int STYLEABLE_10_INDEX_10 = 10;
    public static final int STYLEABLE_19_INDEX_8 = 8;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    public static final int STYLEABLE_38_INDEX_10 = 10;
    /**
     * STYLEABLE_39 has 3 entries, named 0 to 2; its entry 0, 16842804, also opens STYLEABLE_06 and
     * STYLEABLE_27.
     */
    public static final int STYLEABLE_39_INDEX_0 = 0;
    public static final int STYLEABLE_01_INDEX_6 = 6;
    public static final int STYLEABLE_06_INDEX_16 = 16;
    public static final int STYLEABLE_10_INDEX_11 = 11;
    public static final int STYLEABLE_19_INDEX_9 = 9;
    public static final int STYLEABLE_28_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_2 = 2;
    public static final int STYLEABLE_38_INDEX_11 = 11;
    public static final int STYLEABLE_39_INDEX_1 = 1;
    public static final int STYLEABLE_01_INDEX_7 = 7;
    public static final int STYLEABLE_06_INDEX_17 = 17;
    public static final int STYLEABLE_10_INDEX_12 = 12;
    public static final int STYLEABLE_19_INDEX_10 = 10;
    public static final int STYLEABLE_35_INDEX_3 = 3;
    public static final int STYLEABLE_38_INDEX_12 = 12;
    public static final int STYLEABLE_39_INDEX_2 = 2;
    public static final int STYLEABLE_06_INDEX_18 = 18;
    public static final int STYLEABLE_10_INDEX_13 = 13;
    public static final int STYLEABLE_19_INDEX_11 = 11;
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_4 = 4;
    public static final int STYLEABLE_38_INDEX_13 = 13;
    /**
     * STYLEABLE_02 and STYLEABLE_03 are fully named: 2 entries at positions 0 and 1, and 7 entries
     * at positions 0 to 6.
     */
    public static final int STYLEABLE_02_INDEX_0 = 0;
    public static final int STYLEABLE_06_INDEX_19 = 19;
    public static final int STYLEABLE_10_INDEX_14 = 14;
    public static final int STYLEABLE_19_INDEX_12 = 12;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_5 = 5;
    public static final int STYLEABLE_38_INDEX_14 = 14;
    public static final int STYLEABLE_02_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_20 = 20;
    public static final int STYLEABLE_10_INDEX_15 = 15;
    public static final int STYLEABLE_19_INDEX_13 = 13;
    public static final int STYLEABLE_29_INDEX_2 = 2;
    public static final int STYLEABLE_35_INDEX_6 = 6;
    public static final int STYLEABLE_38_INDEX_15 = 15;
    public static final int STYLEABLE_06_INDEX_21 = 21;
    public static final int STYLEABLE_10_INDEX_16 = 16;
    public static final int STYLEABLE_19_INDEX_14 = 14;
    public static final int STYLEABLE_29_INDEX_3 = 3;
    public static final int STYLEABLE_35_INDEX_7 = 7;
    public static final int STYLEABLE_38_INDEX_16 = 16;
    public static final int STYLEABLE_03_INDEX_0 = 0;
    public static final int STYLEABLE_06_INDEX_22 = 22;
    public static final int STYLEABLE_19_INDEX_15 = 15;
    public static final int STYLEABLE_29_INDEX_4 = 4;
    public static final int STYLEABLE_35_INDEX_8 = 8;
    public static final int STYLEABLE_38_INDEX_17 = 17;
    public static final int STYLEABLE_03_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_23 = 23;
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_19_INDEX_16 = 16;
    public static final int STYLEABLE_29_INDEX_5 = 5;
    public static final int STYLEABLE_35_INDEX_9 = 9;
    public static final int STYLEABLE_38_INDEX_18 = 18;
    public static final int STYLEABLE_03_INDEX_2 = 2;
    public static final int STYLEABLE_06_INDEX_24 = 24;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    /**
     * STYLEABLE_19 has 21 entries; its constants cover 0 to 16 and then 19 and 20, the final two
     * positions, which hold 2130969613 and 2130969614. Positions 17 and 18 hold 2130969557 and
     * 2130969560.
     */
    public static final int STYLEABLE_19_INDEX_19 = 19;
    public static final int STYLEABLE_29_INDEX_6 = 6;
    public static final int STYLEABLE_35_INDEX_10 = 10;
    public static final int STYLEABLE_38_INDEX_19 = 19;
    public static final int STYLEABLE_03_INDEX_3 = 3;
    public static final int STYLEABLE_06_INDEX_25 = 25;
    public static final int STYLEABLE_19_INDEX_20 = 20;
    public static final int STYLEABLE_29_INDEX_7 = 7;
    public static final int STYLEABLE_35_INDEX_11 = 11;
    public static final int STYLEABLE_38_INDEX_20 = 20;
    public static final int STYLEABLE_03_INDEX_4 = 4;
    public static final int STYLEABLE_06_INDEX_26 = 26;
    public static final int STYLEABLE_12_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_8 = 8;
    public static final int STYLEABLE_35_INDEX_12 = 12;
    public static final int STYLEABLE_38_INDEX_21 = 21;
    public static final int STYLEABLE_03_INDEX_5 = 5;
    public static final int STYLEABLE_06_INDEX_27 = 27;
    public static final int STYLEABLE_12_INDEX_1 = 1;
    /**
     * STYLEABLE_20 has 3 entries, named 0 to 2. Its last two, 2130969555 and 2130969577, are also
     * positions 4 and 6 of STYLEABLE_07.
     */
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_9 = 9;
    public static final int STYLEABLE_35_INDEX_13 = 13;
    public static final int STYLEABLE_38_INDEX_22 = 22;
    public static final int STYLEABLE_03_INDEX_6 = 6;
    public static final int STYLEABLE_06_INDEX_28 = 28;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_10 = 10;
    public static final int STYLEABLE_35_INDEX_14 = 14;
    public static final int STYLEABLE_38_INDEX_23 = 23;
    public static final int STYLEABLE_06_INDEX_29 = 29;
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_11 = 11;
    public static final int STYLEABLE_35_INDEX_15 = 15;
    public static final int STYLEABLE_38_INDEX_24 = 24;
    /**
     * This is the first constant for STYLEABLE_04, whose 9 entries are named only from position 1
     * to 8; position 0 holds 16843065.
     */
    public static final int STYLEABLE_04_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_30 = 30;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_12 = 12;
    public static final int STYLEABLE_35_INDEX_16 = 16;
    public static final int STYLEABLE_38_INDEX_25 = 25;
    public static final int STYLEABLE_04_INDEX_2 = 2;
    public static final int STYLEABLE_06_INDEX_31 = 31;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_13 = 13;
    public static final int STYLEABLE_35_INDEX_17 = 17;
    public static final int STYLEABLE_38_INDEX_26 = 26;
    public static final int STYLEABLE_04_INDEX_3 = 3;
    public static final int STYLEABLE_06_INDEX_32 = 32;
    public static final int STYLEABLE_13_INDEX_3 = 3;
    public static final int STYLEABLE_21_INDEX_2 = 2;
    public static final int STYLEABLE_29_INDEX_14 = 14;
    public static final int STYLEABLE_35_INDEX_18 = 18;
    public static final int STYLEABLE_38_INDEX_27 = 27;
    public static final int STYLEABLE_04_INDEX_4 = 4;
    public static final int STYLEABLE_06_INDEX_33 = 33;
    public static final int STYLEABLE_13_INDEX_4 = 4;
    public static final int STYLEABLE_21_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_15 = 15;
    public static final int STYLEABLE_35_INDEX_19 = 19;
    public static final int STYLEABLE_38_INDEX_28 = 28;
    public static final int STYLEABLE_04_INDEX_5 = 5;
    public static final int STYLEABLE_06_INDEX_34 = 34;
    public static final int STYLEABLE_13_INDEX_5 = 5;
    public static final int STYLEABLE_21_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_16 = 16;
    public static final int STYLEABLE_35_INDEX_20 = 20;
    public static final int STYLEABLE_38_INDEX_29 = 29;
    /**
     * Every array here lists its ids in ascending order. Each INDEX constant is a fixed literal,
     * so putting a new id in its sorted place shifts all later positions by one. Every constant
     * naming those positions must then be raised with it. For instance, inserting into
     * STYLEABLE_01 before 2130969245 would move that id from position 5 to 6.
     */
    public static final int[] STYLEABLE_01 = {16842964, 16843919, 16844096, 2130968986, 2130969009, 2130969245, 2130969246, 2130969611};
    public static final int[] STYLEABLE_02 = {2130969243, 2130969244};
    public static final int[] STYLEABLE_03 = {2130968660, 2130968670, 2130968672, 2130969112, 2130969301, 2130969434, 2130969807};
    public static final int[] STYLEABLE_04 = {16843065, 2130969101, 2130969131, 2130969392, 2130969563, 2130969565, 2130969761, 2130969764, 2130969766};
    public static final int[] STYLEABLE_05 = {16843840, 2130968668, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968686, 2130968687, 2130968688, 2130969091, 2130969557, 2130969560};
    /**
     * Position 4 of this array, 16843039, also appears at position 2 of STYLEABLE_29 and position
     * 0 of STYLEABLE_34.
     */
    public static final int[] STYLEABLE_06 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968749, 2130968750, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968771, 2130968772, 2130968773, 2130968775, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968998, 2130969102, 2130969116, 2130969122, 2130969529, 2130969557, 2130969560, 2130969568, 2130969704, 2130969708};
    public static final int[] STYLEABLE_07 = {2130968748, 2130968767, 2130968768, 2130968769, 2130969555, 2130969575, 2130969577};
    public static final int[] STYLEABLE_08 = {2130968793, 2130968796};
    public static final int[] STYLEABLE_09 = {2130968794, 2130969293, 2130969556};
    public static final int[] STYLEABLE_10 = {2130968808, 2130968809, 2130968883, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969304, 2130969543, 2130969545, 2130969612, 2130969739, 2130969740, 2130969750};
    public static final int[] STYLEABLE_11 = {2130969187, 2130969188};
    public static final int[] STYLEABLE_12 = {2130968678, 2130968679};
    /**
     * This array starts with 16842766, which is also the first id of STYLEABLE_38. Positions 33
     * and 34 hold the pair 2130969557, 2130969560.
     */
    public static final int[] STYLEABLE_13 = {16842766, 2130968668, 2130968669, 2130968690, 2130968986, 2130968998, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969102, 2130969113, 2130969303, 2130969503, 2130969529, 2130969557, 2130969560, 2130969568, 2130969801};
    /**
     * This one-entry array equals the first entry of STYLEABLE_12. STYLEABLE_14_INDEX_0 is its
     * only in-range index; Java raises ArrayIndexOutOfBoundsException for any other index used on
     * it.
     */
    public static final int[] STYLEABLE_14 = {2130968678};
    public static final int[] STYLEABLE_15 = {2130969161, 2130969249};
    public static final int[] STYLEABLE_16 = {16843017, 16843264, 2130969087};
    public static final int[] STYLEABLE_17 = {2130969129, 2130969133};
    public static final int[] STYLEABLE_18 = {16843296};
    public static final int[] STYLEABLE_19 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668, 2130968669, 2130968892, 2130968986, 2130969114, 2130969117, 2130969119, 2130969120, 2130969123, 2130969124, 2130969529, 2130969557, 2130969560, 2130969613, 2130969614};
    public static final int[] STYLEABLE_20 = {2130968747, 2130969555, 2130969577};
    /**
     * Position 0 holds 16843277, and positions 1 to 4 hold the run 2130968917 to 2130968920. The
     * last three ids, 2130969828 to 2130969830, sit at positions 7 to 9.
     */
    public static final int[] STYLEABLE_21 = {16843277, 2130968917, 2130968918, 2130968919, 2130968920, 2130969433, 2130969518, 2130969828, 2130969829, 2130969830};
    public static final int[] STYLEABLE_22 = {16843191, 16843192, 16843193, 16843194, 2130969145, 2130969154, 2130969155, 2130969162, 2130969163, 2130969167};
    public static final int[] STYLEABLE_23 = {2130968724, 2130969802};
    public static final int[] STYLEABLE_24 = {2130968724, 2130969802};
    /**
     * The pair in this array, 2130969557 followed by 2130969560, also appears as adjacent entries
     * in six other arrays: STYLEABLE_05, STYLEABLE_06, STYLEABLE_13, STYLEABLE_19, STYLEABLE_29
     * and STYLEABLE_38.
     */
    public static final int[] STYLEABLE_25 = {2130969557, 2130969560};
    public static final int[] STYLEABLE_26 = {16843958, 16844159, 2130969248};
    public static final int[] STYLEABLE_27 = {16842804, 16844159, 2130969248};
    public static final int[] STYLEABLE_28 = {2130969428};
    public static final int[] STYLEABLE_29 = {16842964, 16842973, 16843039, 2130968986, 2130969095, 2130969144, 2130969146, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969164, 2130969167, 2130969350, 2130969557, 2130969560};
    /**
     * The single entry, 2130969293, is also entry 1 of STYLEABLE_09.
     */
    public static final int[] STYLEABLE_30 = {2130969293};
    public static final int[] STYLEABLE_31 = {2130969139};
    public static final int[] STYLEABLE_32 = {2130968685};
    /**
     * The 10 entries run from 2130968887 to 2130968897 but skip 2130968892, which sits instead at
     * position 8 of STYLEABLE_19.
     */
    public static final int[] STYLEABLE_33 = {2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897};
    public static final int[] STYLEABLE_34 = {16843039, 2130968610, 2130968631, 2130968665, 2130968668, 2130968669, 2130968986, 2130969299};
    /**
     * With 26 entries, the valid positions are 0 to 25, and STYLEABLE_35_INDEX_25 selects the last
     * id, 2130969662.
     */
    public static final int[] STYLEABLE_35 = {2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969660, 2130969661, 2130969662};
    public static final int[] STYLEABLE_36 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969075, 2130969083, 2130969679, 2130969707};
    public static final int[] STYLEABLE_37 = {2130969705};
    /**
     * With 63 entries, the valid positions are 0 to 62. STYLEABLE_38_INDEX_62 selects the last id,
     * 2130969623, and INDEX_0 the first, 16842766.
     */
    public static final int[] STYLEABLE_38 = {16842766, 16842906, 16843088, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968707, 2130968708, 2130968709, 2130968710, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969010, 2130969097, 2130969098, 2130969099, 2130969100, 2130969106, 2130969107, 2130969108, 2130969109, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969476, 2130969477, 2130969478, 2130969499, 2130969500, 2130969501, 2130969557, 2130969560, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969621, 2130969622, 2130969623};
    /**
     * STYLEABLE_39_INDEX_2 selects the final id of this last array, 2130968997.
     */
    public static final int[] STYLEABLE_39 = {16842804, 2130968996, 2130968997};
}
