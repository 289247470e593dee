/*
 * Feeds card reads through host.ws and watches the AAToast broadcasts the panel sends, keyed by
 * their integer AAToast extra. Registering and logging in take two reads of the same card. The
 * first read comes while host.ws is set to register the next card to alice, and the second logs
 * her in.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NFCLoginTest {
    @Rule
    public final PanelHost host = new PanelHost(true);

    /**
     * Gathers the AAToast codes of every intent sent so far, taking 0 when the extra is absent. It
     * is rebuilt on each poll, so toasts sent later are seen.
     */
    private List<Integer> toasts() {
        List<Integer> codes = new ArrayList<>();
        for (Intent i : host.panel.sentSince(0)) {
            if ("net.obsalio.intent.action.AAToast".equals(i.getAction())) codes.add(i.getIntExtra("AAToast", 0));
        }
        return codes;
    }

    @Test
    public void registeredCardLogsItsUserIn() throws Exception {
        // 25 is the toast code this test waits for after the registering read.
        host.ws.registerNextCard("alice");
        host.ws.readCard("card-1");
        host.panel.runUntil(() -> toasts().contains(25), PanelHost.WAIT_MS);

        // Reading the same card again must log alice in, shown by a LOGIN_ENABLE broadcast and by
        // her name and principal in UserDetails.
        host.ws.readCard("card-1");
        host.panel.runUntil(() -> host.panel.sentSince(0).stream()
                .anyMatch(i -> "net.obsalio.intent.action.LOGIN_ENABLE".equals(i.getAction())), PanelHost.WAIT_MS);
        assertEquals("alice", UserDetails.getUserName(host.context));
        assertEquals("\\PN_LOCAL\\alice", UserDetails.getUserPrincipal(host.context));
    }

    @Test
    public void unknownCardGetsTheNotRegisteredAnswer() throws Exception {
        host.ws.readCard("card-2");

        // 21 is the toast code this test waits for after a card with no registration, and no user
        // may be logged in afterwards.
        host.panel.runUntil(() -> toasts().contains(21), PanelHost.WAIT_MS);
        assertNull(UserDetails.getUserName(host.context));
    }
}
