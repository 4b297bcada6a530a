/*
 * Stand-in for the ad library com.by.zhangying.adhelper (reward video callback type).
 */
package com.by.zhangying.adhelper.helper;

public class RewardVideoHelper {

    public interface OnRewardVideoListener {
        void onVideoClose();
    }
}
