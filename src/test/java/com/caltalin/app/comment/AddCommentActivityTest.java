package com.caltalin.app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {

    @Test
    public void registeredAndCommitKeepsTheLastRowsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommentActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        AddCommentActivity activity = Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        EditText last = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.writeComment);
        last.setText("很新鲜");
        activity.findViewById(R.id.commitBt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("很新鲜", activity.getSharedPreferences("writeComment", Context.MODE_PRIVATE).getString("key", null));
    }
}
