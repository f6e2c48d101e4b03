// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview, not served): progress indicator style codes.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {

    // The platform's own spinning ProgressBar. Other codes name animated indicators of the
    // original library; this stand-in draws the platform spinner for those too.
    public static final int SysProgress = -1;
}
