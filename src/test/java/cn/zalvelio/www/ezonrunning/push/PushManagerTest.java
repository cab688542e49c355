package cn.zalvelio.www.ezonrunning.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void pushBodyNamesItsPage() {
        PushManager.PushInfo info = PushManager.parsePushBody("{\"pushType\":\"https://example.com/race?id=3\",\"pushData\":true}");
        assertEquals("https://example.com/race?id=3", info.getPushType());
        assertTrue(info.getPushData());
    }

    @Test
    public void bodyWithoutPageIsIgnored() {
        assertNull(PushManager.parsePushBody("{\"pushData\":true}"));
        assertNull(PushManager.parsePushBody("not json"));
    }
}
