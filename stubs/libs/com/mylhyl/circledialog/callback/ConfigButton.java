// Stand-in for the CircleDialog library (com.mylhyl:circleDialog, not served): hook to adjust a button's params.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
