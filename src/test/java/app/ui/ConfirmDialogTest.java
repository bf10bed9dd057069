/*
 * Checks that the footerText field, assigned directly on ConfirmDialog.Builder and
 * ListDialog.Builder before create(), appears as the text of the built dialog's R.id.edit view.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.telsatec.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    @Test
    public void footerTextIsShown() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(Robolectric.setupActivity(Activity.class));
        builder.setMessage("删除这个城市？").setPositiveButton("确定", null);
        builder.footerText = "不再提示";
        ConfirmDialog dialog = builder.create();
        // Showing the dialog runs its onCreate, so its layout is attached before findViewById
        // looks for R.id.edit.
        dialog.show();
        assertEquals("不再提示", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void listDialogFooterTextIsShown() {
        ListDialog.Builder builder = new ListDialog.Builder(Robolectric.setupActivity(Activity.class));
        builder.setItems(new String[] {"每天", "每周"}, 0, null);
        builder.footerText = "不再提示";
        ListDialog dialog = builder.create();
        dialog.show();
        assertEquals("不再提示", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
    }
}
