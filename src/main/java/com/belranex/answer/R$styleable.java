/*
 * Holds two five-element arrays of attribute identifiers; unlike the int constants, these arrays
 * are not inlined and their elements stay mutable.
 */
package com.belranex.answer;

public final class R$styleable {
    public static final int[] attrIdsFirst = {2130903449, 2130903450, 2130903457, 2130903458, 2130903459};
    public static final int[] attrIdsSecond = {2130903877, 2130903878, 2130904123, 2130904124, 2130904128};
}
