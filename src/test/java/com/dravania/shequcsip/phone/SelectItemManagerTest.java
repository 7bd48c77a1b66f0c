package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import net.ResponseCallback;
import org.junit.Test;

public class SelectItemManagerTest extends AppTestBase {
    private GetSelectItemResp loaded;

    private void load() {
        // Cleared first so a stale result cannot satisfy the check; onFailure leaves it null.
        loaded = null;
        SelectItemManager.getInstance().loadSelectItems(SelectItemManager.RELIGION_LIST, new ResponseCallback<GetSelectItemResp>() {
            public void onSuccess(GetSelectItemResp resp) { loaded = resp; }
            public void onFailure(String code, String message) { }
        });
    }

    @Test
    public void listComesFromServerThenFromCache() {
        load();
        waitUntil(() -> loaded != null);
        assertEquals("请选择", loaded.getData().get(0).getName());
        // getNameById finds entry 2's name by its id; 佛教 is also what PersonTest reads at religion
        // position 2.
        assertEquals("佛教", SelectItemManager.getInstance().getNameById(loaded, loaded.getData().get(2).getId()));

        server.stop();
        load();
        // Checked without waiting, so the cached answer must reach onSuccess before load()
        // returns.
        assertNotNull("answered from the cache without the server", loaded);
        // The cached list keeps all seven entries, the first being the placeholder.
        assertEquals(7, loaded.getData().size());
    }
}
