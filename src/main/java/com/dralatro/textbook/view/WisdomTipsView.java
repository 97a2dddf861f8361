package com.dralatro.textbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WisdomTipsView extends WebView {

    /**
     * The two-argument constructor is the one XML inflation calls.
     */
    public WisdomTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WisdomTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
