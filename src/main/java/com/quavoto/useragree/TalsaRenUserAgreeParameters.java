/*
 * Declares an empty class with no fields or methods.
 */
package com.quavoto.useragree;

public class TalsaRenUserAgreeParameters {

}
