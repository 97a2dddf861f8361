package com.dream.synclearning.showimageview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Draws a page indicator. Call newInstance first to get the view, then initialize with the page
 * count, then selectPosition as pages change.
 */
public interface IndicatorController {
    /**
     * 创建并生成一个指示器
     *
     */
    View newInstance(@NonNull Context context);

    /**
     * 初始化指示器
     *
     * @param numberOfPage 需要多少个选中的位置
     */
    void initialize(int numberOfPage);


    /**
     * 选中指定的位置
     *
     * @param selectedPosition 被选中的位置
     */
    void selectPosition(int selectedPosition);


    /**
     * 修改选中的指示器颜色
     *
     * @param color 颜色
     */
    void setSelectedIndicatorColor(int color);

    /**
     * 修改未选中的指示器颜色
     *
     * @param color 颜色
     */
    void setUnselectedIndicatorColor(int color);
}
