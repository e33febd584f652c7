package com.calvevia.sdk.upload.common;

import static org.junit.Assert.assertEquals;

import com.calvevia.sdk.ChannelGame;
import com.example.server.ChannelRoutes;
import com.google.gson.JsonObject;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel reports: the role JSON, RSA-encrypted for the server, to the register or real-information address. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void theServerReadsEachReportUnderItsKind() throws Exception {
        ChannelGame.start();
        StringBuilder name = new StringBuilder("hero");
        for (int i = 0; i < 40; i++) name.append('-').append(i); // longer than one RSA block
        MessageManager.getInstance().uploadRole(new JSONObject().put("role_id", "r5").put("role_name", name), 0);
        MessageManager.getInstance().uploadRole(new JSONObject().put("role_id", "r5").put("id_card", "hidden"), 1);
        JsonObject register = ChannelGame.await(() -> find("register"));
        JsonObject real = ChannelGame.await(() -> find("realinfo"));
        assertEquals(name.toString(), register.get("role_name").getAsString());
        assertEquals("hidden", real.get("id_card").getAsString());
    }

    private static JsonObject find(String kind) {
        return ChannelRoutes.MESSAGES.stream().filter(m -> m.get("kind").getAsString().equals(kind)
                && m.get("role_id").getAsString().equals("r5")).findFirst().orElse(null);
    }
}
