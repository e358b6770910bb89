// Stand-in for the pull-to-refresh library's footer (see SpringView): the text shown while pulling up.
package com.my.springview.refreshload;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultFooter extends TextView {
    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("松开加载更多");
    }
}
