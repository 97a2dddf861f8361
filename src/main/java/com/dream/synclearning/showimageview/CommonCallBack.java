/*
 * Generic callback reporting a typed success result, a failure, and completion.
 */
package com.dream.synclearning.showimageview;

/**
 * 简单的回调方法
 *
 */
public interface CommonCallBack<T> {


    void success(T o);

    void fail();

    void finish();
}
