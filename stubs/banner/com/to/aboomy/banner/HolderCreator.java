// Stand-in for the com.to.aboomy Banner library (not served): makes the view of one page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {
    View createView(Context context, int index, Object bean);
}
