/*
 * WebView that tells a listener when scrolling comes within a set distance of the bottom of the
 * content, or when the content is shorter than the view. The listener and the distance are set
 * together, and the check runs on every scroll change before the superclass handles it.
 */
package com.solvebex.youcheck.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public OnBottomReachedListener mOnBottomReachedListener = null;
    private int mMinDistance = 0;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener, int minDistance) {
        mOnBottomReachedListener = onBottomReachedListener;
        mMinDistance = minDistance;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Example: content height 2000 at scale 1.5 gives 3000 px. With a view height of 800 and
        // scroll offset 2150, 3000 - 2950 = 50, which fires for any minimum distance of 50 or
        // more. It fires again on each scroll while the condition holds.
        if (mOnBottomReachedListener != null && (Math.floor((this.getContentHeight() * this.getScale())) - (this.getHeight() + t) <= mMinDistance || Math.floor((this.getContentHeight()*this.getScale()))<this.getHeight()))
            mOnBottomReachedListener.onBottomReached(this);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnBottomReachedListener {
        void onBottomReached(View webView);
    }
}
