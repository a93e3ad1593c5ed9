/*
 * Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions, which is not served here: no options.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
