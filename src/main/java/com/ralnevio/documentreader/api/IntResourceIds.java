/*
 * Four fixed int constants held as literals, not references to the generated R class.
 */
package com.ralnevio.documentreader.api;

public final class IntResourceIds {
    public static final int resourceIdA = 2131427352;
    public static final int resourceIdB = 2131427354;
    public static final int resourceIdC = 2131427355;
    public static final int resourceIdD = 2131427356;
}
