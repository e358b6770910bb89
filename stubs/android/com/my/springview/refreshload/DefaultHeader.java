// Stand-in for the pull-to-refresh library's header (see SpringView).
package com.my.springview.refreshload;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {
    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("松开刷新");
    }
}
