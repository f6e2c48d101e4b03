// Stand-in for the CircleDialog library (com.mylhyl:circleDialog, not served): settings of a dialog button.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor = 0xFF007AFF;
}
