// Stand-in for the ConvenientBanner library 2.0.x (com.bigkoo.convenientbanner, not served): builds and fills one page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Builds one page's view, then fills it with the data item at that page's position. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
