/*
 * Contract for something that closes after a countdown, can cancel it, and handles named actions.
 */
package com.dream.synclearning.showimageview;

/**
 * 延迟关闭的接口
 */
public interface IDelayClose {
    String ACTION_SHOW_MENU = "ACTION_SHOW_MENU";

    /**开始倒计时关闭*/
    void startClose();

    /**取消倒计时*/
    void cancelClose();

    void doAction(String name, Object value);

}
