/*
 * Fieldless, methodless class; instances hold no data and compare by identity.
 */
package com.lormevio.data;

public class EmptyInfo {

}
