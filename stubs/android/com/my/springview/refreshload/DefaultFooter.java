// Stand-in for the pull-to-refresh library's footer (see SpringView).
package com.my.springview.refreshload;

import android.content.Context;

public class DefaultFooter extends DefaultHeader {
    public DefaultFooter(Context context) {
        super(context);
        setText("松开加载更多");
    }
}
