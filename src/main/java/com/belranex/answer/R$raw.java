/*
 * Declares an empty final class that holds no identifier constants at all.
 */
package com.belranex.answer;

public final class R$raw {
}
