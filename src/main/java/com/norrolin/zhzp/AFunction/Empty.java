/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.norrolin.zhzp.AFunction;

public class Empty {
}
