package com.dralatro.textbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WisdomTipsView extends WebView {

    /**
     * Only the three-argument constructor exists, so XML inflation needs a matching signature.
     */
    public WisdomTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
