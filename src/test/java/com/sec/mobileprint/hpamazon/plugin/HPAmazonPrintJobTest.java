/*
 * Checks the final print settings for two paper sizes by calling
 * HPAmazonPrintJob.replyFinalSetings with a request Message and reading the Intent sent to its
 * replyTo.
 */
package com.sec.mobileprint.hpamazon.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The final settings describe the paper that was asked for. */
@RunWith(RobolectricTestRunner.class)
public class HPAmazonPrintJobTest {

    @Test
    public void finalSettingsGiveTheSizeOfThePaperAskedFor() {
        Intent legal = finalSettings("na_legal_8.5x14in");
        assertEquals(14.0f, legal.getFloatExtra("page-height", 0), 0.001f);
        // Legal is 14 in high, so at 300 pixels per inch the printable height is 13.75 × 300 =
        // 4125 pixels, within 1.
        assertEquals((14 - 0.25) * 300, legal.getIntExtra("printable-pixel-height", 0), 1);

        Intent a4 = finalSettings("iso_a4_210x297mm");
        // Sizes given in millimetres come back in inches: 210 / 25.4 ≈ 8.268 and 297 / 25.4 ≈
        // 11.693.
        assertEquals(210 / 25.4f, a4.getFloatExtra("page-width", 0), 0.001f);
        assertEquals(297 / 25.4f, a4.getFloatExtra("page-height", 0), 0.001f);
    }

    private static Intent finalSettings(String mediaSize) {
        List<Intent> replies = new ArrayList<>();
        Message msg = Message.obtain(null, 0, new Intent("org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS")
                .putExtra("printer-address", "127.0.0.1").putExtra("media-size-name", mediaSize));
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add((Intent) m.obj)));
        HPAmazonPrintJob.replyFinalSetings(msg);
        // The reply is posted to the main looper, so it only reaches replies once the looper is
        // idled; get(0) throws if no reply came.
        ShadowLooper.idleMainLooper();
        return replies.get(0);
    }
}
