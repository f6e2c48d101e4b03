package address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltalin.app.R;

import model.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressTest {

    @Test
    public void registeredAndAPickIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddress.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        SelectAddress activity = Robolectric.buildActivity(SelectAddress.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.addresaRecyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1010, shadowOf(activity).getResultCode());
        assertEquals("小明dd", ((Address) shadowOf(activity).getResultIntent().getSerializableExtra("addresss")).getRecipients());
    }
}
