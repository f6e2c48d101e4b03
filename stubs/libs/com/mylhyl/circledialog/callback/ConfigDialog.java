// Stand-in for the CircleDialog library (com.mylhyl:circleDialog, not served): hook to adjust the dialog's params.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
