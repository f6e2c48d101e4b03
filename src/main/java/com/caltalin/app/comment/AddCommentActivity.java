/*
 * Shows the shared comment screen using the add_comment layout.
 */
package com.caltalin.app.comment;

import com.caltalin.app.R;

public class AddCommentActivity extends BaseCommentActivity {


    @Override
    public int setLayoutId() {
        return R.layout.add_comment;
    }
}
