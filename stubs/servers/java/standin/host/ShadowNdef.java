/*
 * Stand-in for an NFC tag held to the phone, under Robolectric: the tag technologies android.nfc.tech.Ndef and
 * NdefFormatable on a tag kept in memory. Robolectric's own tag technologies mark only themselves connected, not
 * the tag, so every read and write fails "Call connect() first!". newTag makes a tag: NDEF-formatted (read-write or
 * read-only) or blank. Its memory is its tech extras (the message, size and card state, as Android hands them to
 * Ndef), so what is written or formatted onto it stays there; rediscover gives the tag as the phone sees it when it
 * is held again (a blank tag once formatted shows Ndef). Set for every run in src/test/resources/robolectric.properties.
 */
package standin.host;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {
    private static final AtomicInteger ids = new AtomicInteger();
    @RealObject
    private Ndef realNdef;

    /** A tag of size bytes: formatted (read-only or not), or blank. */
    public static Tag newTag(boolean formatted, boolean readOnly, int size) {
        Bundle memory = new Bundle();
        memory.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, size);
        memory.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        if (formatted) {
            memory.putInt(Ndef.EXTRA_NDEF_CARDSTATE, readOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
        }
        return tag(new byte[]{4, 0, 0, (byte) ids.incrementAndGet()}, memory);
    }

    /** The same tag as the phone sees it when it is held again: Ndef once formatted, else NdefFormatable. */
    public static Tag rediscover(Tag tag) {
        return tag(tag.getId(), tag.getTechExtras(tag.getTechCodeList()[0]));
    }

    private static Tag tag(byte[] id, Bundle memory) {
        int tech = memory.containsKey(Ndef.EXTRA_NDEF_CARDSTATE) ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE;
        return Tag.createMockTag(id, new int[]{tech}, new Bundle[]{memory}, 0);
    }

    private static Bundle memory(boolean connected, Tag tag, int tech) {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        return tag.getTechExtras(tech);
    }

    private static void store(Bundle memory, NdefMessage message) throws IOException {
        if (memory.getInt(Ndef.EXTRA_NDEF_CARDSTATE) == Ndef.NDEF_MODE_READ_ONLY) {
            throw new IOException("Tag is read-only");
        }
        if (message.getByteArrayLength() > memory.getInt(Ndef.EXTRA_NDEF_MAXLENGTH)) {
            throw new IOException("Message is larger than the tag");
        }
        memory.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
    }

    @Implementation
    protected NdefMessage getNdefMessage() {
        return memory(isConnected(), realNdef.getTag(), TagTechnology.NDEF).getParcelable(Ndef.EXTRA_NDEF_MSG, NdefMessage.class);
    }

    @Implementation
    protected void writeNdefMessage(NdefMessage message) throws IOException {
        store(memory(isConnected(), realNdef.getTag(), TagTechnology.NDEF), message);
    }

    @Implements(NdefFormatable.class)
    public static class ShadowNdefFormatable extends ShadowBasicTagTechnology {
        @RealObject
        private NdefFormatable realFormatable;

        @Implementation
        protected void format(NdefMessage message, boolean makeReadOnly) throws IOException {
            Bundle memory = memory(isConnected(), realFormatable.getTag(), TagTechnology.NDEF_FORMATABLE);
            store(memory, message);
            memory.putInt(Ndef.EXTRA_NDEF_CARDSTATE, makeReadOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
        }
    }
}
