/*
 * Checks that a launch through the splash reaches the home screen, where the right header button
 * and the family-management button carry their expected labels.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        MainActivity main = startApp();
        assertEquals("登录", ((Button) main.findViewById(R.id.main_common_header_text_right)).getText().toString());
        assertEquals("家庭管理", ((Button) main.findViewById(R.id.manage_family)).getText().toString());
    }
}
