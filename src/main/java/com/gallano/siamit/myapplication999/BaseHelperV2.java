/*
 * Adds nothing of its own and inherits BaseHelper's network check and JSON fetch unchanged.
 */
package com.gallano.siamit.myapplication999;

public class BaseHelperV2 extends BaseHelper {
}
