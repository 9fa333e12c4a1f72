/*
 * Declares an empty class with no fields or methods.
 */
package com.norrolin.zhzp.AFunction.WgyNearby;

public class GetTokenUtil {
}
