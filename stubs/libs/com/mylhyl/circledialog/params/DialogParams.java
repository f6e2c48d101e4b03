// Stand-in for the CircleDialog library (com.mylhyl:circleDialog, not served): settings of the dialog window.
package com.mylhyl.circledialog.params;

public class DialogParams {
    /** Window animation style resource; 0 keeps the default animation. */
    public int animStyle;
}
