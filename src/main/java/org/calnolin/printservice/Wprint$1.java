package org.calnolin.printservice;

import android.content.Intent;

/**
 * Re-runs sendIntentWithListener on the main looper, where the reply handler is created and
 * listeners are registered.
 */
class Wprint$1 implements Runnable {
  public final Wprint wprint;
  public final Intent intent;
  public final Wprint.OnResponseListener listener;

  public Wprint$1(Wprint wprint, Intent intent, Wprint.OnResponseListener listener) {
    this.wprint = wprint;
    this.intent = intent;
    this.listener = listener;
  }

  @Override
  public void run() {
    wprint.sendIntentWithListener(intent, listener);
  }
}
