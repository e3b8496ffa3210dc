/*
 * Resource ids for text: two taken from the generated R class, the rest fixed int literals. The
 * literals fall into four blocks (no suffix, then 0, 1 and 2), each with an uppercase series and a
 * lowercase series of letter-named constants. Across all blocks, the lowercase series of each
 * block holds lower values than its uppercase series. Each block's values also follow the one
 * before it, so sorting every literal by value gives lowercase then uppercase for each suffix in
 * order.
 */
package com.ralnevio.documentreader.api;

public final class StringResourceIds {
    // Texts of the crop error dialog.
    public static final int positiveButtonText = R.string.readerOk;
    public static final int cropErrorTitle = R.string.cropErrorTitle;

    /**
     * Uppercase A to Z without suffix run from 2131886162 to 2131886188 in order, one apart,
     * except the step from R to S, which skips 2131886180.
     */
    public static final int textIdA = 2131886162;
    public static final int textIdB = 2131886163;
    public static final int textIdC = 2131886164;
    public static final int textIdD = 2131886165;
    public static final int textIdE = 2131886166;
    public static final int textIdF = 2131886167;
    public static final int textIdG = 2131886168;
    public static final int textIdH = 2131886169;
    public static final int textIdI = 2131886170;
    public static final int textIdJ = 2131886171;
    public static final int textIdK = 2131886172;
    public static final int textIdL = 2131886173;
    public static final int textIdM = 2131886174;
    public static final int textIdN = 2131886175;
    public static final int textIdO = 2131886176;
    public static final int textIdP = 2131886177;
    public static final int textIdQ = 2131886178;
    public static final int textIdR = 2131886179;
    /**
     * The only gap in this series: S is 2131886181 while R is 2131886179.
     */
    public static final int textIdS = 2131886181;
    public static final int textIdT = 2131886182;
    public static final int textIdU = 2131886183;
    public static final int textIdV = 2131886184;
    public static final int textIdW = 2131886185;
    public static final int textIdX = 2131886186;
    public static final int textIdY = 2131886187;
    public static final int textIdZ = 2131886188;
    /**
     * Lowercase a to z without suffix run from 2131886135 to 2131886161, ending one below
     * uppercase A. Only the step from d to e skips a value (2131886139).
     */
    public static final int textIdLowerA = 2131886135;
    public static final int textIdLowerB = 2131886136;
    public static final int textIdLowerC = 2131886137;
    public static final int textIdLowerD = 2131886138;
    public static final int textIdLowerE = 2131886140;
    public static final int textIdLowerF = 2131886141;
    public static final int textIdLowerG = 2131886142;
    public static final int textIdLowerH = 2131886143;
    public static final int textIdLowerI = 2131886144;
    public static final int textIdLowerJ = 2131886145;
    public static final int textIdLowerK = 2131886146;
    public static final int textIdLowerL = 2131886147;
    public static final int textIdLowerM = 2131886148;
    public static final int textIdLowerN = 2131886149;
    public static final int textIdLowerO = 2131886150;
    public static final int textIdLowerP = 2131886151;
    public static final int textIdLowerQ = 2131886152;
    public static final int textIdLowerR = 2131886153;
    public static final int textIdLowerS = 2131886154;
    public static final int textIdLowerT = 2131886155;
    public static final int textIdLowerU = 2131886156;
    public static final int textIdLowerV = 2131886157;
    public static final int textIdLowerW = 2131886158;
    public static final int textIdLowerX = 2131886159;
    public static final int textIdLowerY = 2131886160;
    public static final int textIdLowerZ = 2131886161;

    /**
     * Uppercase A0 to Z0 are one apart from 2131886215 to 2131886240, with no gaps. They start
     * directly after lowerZ0.
     */
    public static final int textIdA0 = 2131886215;
    public static final int textIdB0 = 2131886216;
    public static final int textIdC0 = 2131886217;
    public static final int textIdD0 = 2131886218;
    public static final int textIdE0 = 2131886219;
    public static final int textIdF0 = 2131886220;
    public static final int textIdG0 = 2131886221;
    public static final int textIdH0 = 2131886222;
    public static final int textIdI0 = 2131886223;
    public static final int textIdJ0 = 2131886224;
    public static final int textIdK0 = 2131886225;
    public static final int textIdL0 = 2131886226;
    public static final int textIdM0 = 2131886227;
    public static final int textIdN0 = 2131886228;
    public static final int textIdO0 = 2131886229;
    public static final int textIdP0 = 2131886230;
    public static final int textIdQ0 = 2131886231;
    public static final int textIdR0 = 2131886232;
    public static final int textIdS0 = 2131886233;
    public static final int textIdT0 = 2131886234;
    public static final int textIdU0 = 2131886235;
    public static final int textIdV0 = 2131886236;
    public static final int textIdW0 = 2131886237;
    public static final int textIdX0 = 2131886238;
    public static final int textIdY0 = 2131886239;
    public static final int textIdZ0 = 2131886240;
    /**
     * Lowercase a0 to z0 are one apart from 2131886189 to 2131886214, with no gaps. They start one
     * above uppercase Z and end one below A0, so the whole suffix-0 block fills 2131886189 to
     * 2131886240.
     */
    public static final int textIdLowerA0 = 2131886189;
    public static final int textIdLowerB0 = 2131886190;
    public static final int textIdLowerC0 = 2131886191;
    public static final int textIdLowerD0 = 2131886192;
    public static final int textIdLowerE0 = 2131886193;
    public static final int textIdLowerF0 = 2131886194;
    public static final int textIdLowerG0 = 2131886195;
    public static final int textIdLowerH0 = 2131886196;
    public static final int textIdLowerI0 = 2131886197;
    public static final int textIdLowerJ0 = 2131886198;
    public static final int textIdLowerK0 = 2131886199;
    public static final int textIdLowerL0 = 2131886200;
    public static final int textIdLowerM0 = 2131886201;
    public static final int textIdLowerN0 = 2131886202;
    public static final int textIdLowerO0 = 2131886203;
    public static final int textIdLowerP0 = 2131886204;
    public static final int textIdLowerQ0 = 2131886205;
    public static final int textIdLowerR0 = 2131886206;
    public static final int textIdLowerS0 = 2131886207;
    public static final int textIdLowerT0 = 2131886208;
    public static final int textIdLowerU0 = 2131886209;
    public static final int textIdLowerV0 = 2131886210;
    public static final int textIdLowerW0 = 2131886211;
    public static final int textIdLowerX0 = 2131886212;
    public static final int textIdLowerY0 = 2131886213;
    public static final int textIdLowerZ0 = 2131886214;

    /**
     * The suffix-1 uppercase series is not evenly spaced. A1 to K1 climb by one from 2131887164,
     * except that E1 skips 2131887168. L1, M1, N1 and O1 then jump apart, and P1 to Z1 climb by
     * one from 2131887408 to 2131887418.
     */
    public static final int textIdA1 = 2131887164;
    public static final int textIdB1 = 2131887165;
    public static final int textIdC1 = 2131887166;
    public static final int textIdD1 = 2131887167;
    public static final int textIdE1 = 2131887169;
    public static final int textIdF1 = 2131887170;
    public static final int textIdG1 = 2131887171;
    public static final int textIdH1 = 2131887172;
    public static final int textIdI1 = 2131887173;
    public static final int textIdJ1 = 2131887174;
    public static final int textIdK1 = 2131887175;
    /**
     * From here the uppercase suffix-1 values leave the one-apart run of A1 to K1.
     */
    public static final int textIdL1 = 2131887373;
    public static final int textIdM1 = 2131887377;
    public static final int textIdN1 = 2131887391;
    public static final int textIdO1 = 2131887403;
    public static final int textIdP1 = 2131887408;
    public static final int textIdQ1 = 2131887409;
    public static final int textIdR1 = 2131887410;
    public static final int textIdS1 = 2131887411;
    public static final int textIdT1 = 2131887412;
    public static final int textIdU1 = 2131887413;
    public static final int textIdV1 = 2131887414;
    public static final int textIdW1 = 2131887415;
    public static final int textIdX1 = 2131887416;
    public static final int textIdY1 = 2131887417;
    public static final int textIdZ1 = 2131887418;
    /**
     * lowerA1 is 2131886241, one above Z0, and a1 to j1 climb by one. k1 to o1 jump apart, and p1
     * to z1 climb by one from 2131887153 to 2131887163, one below A1.
     */
    public static final int textIdLowerA1 = 2131886241;
    public static final int textIdLowerB1 = 2131886242;
    public static final int textIdLowerC1 = 2131886243;
    public static final int textIdLowerD1 = 2131886244;
    public static final int textIdLowerE1 = 2131886245;
    public static final int textIdLowerF1 = 2131886246;
    public static final int textIdLowerG1 = 2131886247;
    public static final int textIdLowerH1 = 2131886248;
    public static final int textIdLowerI1 = 2131886249;
    public static final int textIdLowerJ1 = 2131886250;
    /**
     * The lowercase suffix-1 series jumps here from 2131886250 to 2131887060.
     */
    public static final int textIdLowerK1 = 2131887060;
    public static final int textIdLowerL1 = 2131887090;
    public static final int textIdLowerM1 = 2131887092;
    public static final int textIdLowerN1 = 2131887119;
    public static final int textIdLowerO1 = 2131887127;
    public static final int textIdLowerP1 = 2131887153;
    public static final int textIdLowerQ1 = 2131887154;
    public static final int textIdLowerR1 = 2131887155;
    public static final int textIdLowerS1 = 2131887156;
    public static final int textIdLowerT1 = 2131887157;
    public static final int textIdLowerU1 = 2131887158;
    public static final int textIdLowerV1 = 2131887159;
    public static final int textIdLowerW1 = 2131887160;
    public static final int textIdLowerX1 = 2131887161;
    public static final int textIdLowerY1 = 2131887162;
    public static final int textIdLowerZ1 = 2131887163;

    /**
     * The fourteen uppercase suffix-2 constants, A2 to N2, are increasing but unevenly spaced,
     * from 2131887646 to 2131887800. A2 sits one above lowerZ2.
     */
    public static final int textIdA2 = 2131887646;
    public static final int textIdB2 = 2131887651;
    public static final int textIdC2 = 2131887652;
    public static final int textIdD2 = 2131887654;
    public static final int textIdE2 = 2131887665;
    public static final int textIdF2 = 2131887667;
    public static final int textIdG2 = 2131887676;
    public static final int textIdH2 = 2131887677;
    public static final int textIdI2 = 2131887678;
    public static final int textIdJ2 = 2131887719;
    public static final int textIdK2 = 2131887720;
    public static final int textIdL2 = 2131887749;
    public static final int textIdM2 = 2131887799;
    public static final int textIdN2 = 2131887800;

    /**
     * lowerA2 is 2131887419, one above Z1, and a2 to i2 climb by one. From j2 on, the values only
     * increase, with uneven gaps up to 2131887645.
     */
    public static final int textIdLowerA2 = 2131887419;
    public static final int textIdLowerB2 = 2131887420;
    public static final int textIdLowerC2 = 2131887421;
    public static final int textIdLowerD2 = 2131887422;
    public static final int textIdLowerE2 = 2131887423;
    public static final int textIdLowerF2 = 2131887424;
    public static final int textIdLowerG2 = 2131887425;
    public static final int textIdLowerH2 = 2131887426;
    public static final int textIdLowerI2 = 2131887427;
    /**
     * The lowercase suffix-2 series leaves its one-apart run here.
     */
    public static final int textIdLowerJ2 = 2131887437;
    public static final int textIdLowerK2 = 2131887444;
    public static final int textIdLowerL2 = 2131887477;
    public static final int textIdLowerM2 = 2131887479;
    public static final int textIdLowerN2 = 2131887484;
    public static final int textIdLowerO2 = 2131887511;
    public static final int textIdLowerP2 = 2131887515;
    public static final int textIdLowerQ2 = 2131887528;
    public static final int textIdLowerR2 = 2131887551;
    public static final int textIdLowerS2 = 2131887552;
    public static final int textIdLowerT2 = 2131887568;
    public static final int textIdLowerU2 = 2131887574;
    public static final int textIdLowerV2 = 2131887585;
    public static final int textIdLowerW2 = 2131887593;
    public static final int textIdLowerX2 = 2131887635;
    public static final int textIdLowerY2 = 2131887642;
    public static final int textIdLowerZ2 = 2131887645;
}
