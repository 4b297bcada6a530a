/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk: the type only (a field type in the app).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
}
