package com.lorrenia.mgps.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Title-bar download button; shows the running download's progress. */
public class CustomerDownloadView extends TextView {

    public CustomerDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows "n%" while a download runs (0 < n < 100), nothing otherwise. */
    public void setProgress(int progress) {
        setText(progress > 0 && progress < 100 ? progress + "%" : "");
    }
}
