/*
 * Four callbacks, each given an int step, for start, end, skip and retry.
 */
package com.dalralio.boyuan.listener;

public interface OnStepListener {

    void onStepStart(int step);

    void onStepEnd(int step);

    void onStepSkip(int step);
    
    void onStepRetry(int step);

}
