/*
 * Stand-in for the unserved bet-code parser plug-in (com.caipiao.plugin), written from its
 * callers: thrown when a bet code is malformed, names a pick or pass type its play does not
 * allow, or makes no bet.
 */
package com.caipiao.plugin.helper;

public class CodeFormatException extends Exception {

    public CodeFormatException(String message) {
        super(message);
    }
}
