/*
 * Maps the two SSL codes, 0 and 1, to their text names and back by linear scan of one list filled
 * at class load.
 */
package org.calnolin.jni;

import android.util.Pair;

import java.util.ArrayList;
import java.util.ListIterator;

public final class WPrintSSLMappings {
  private static final ArrayList<Pair<Integer, String>> mSslPairs = new ArrayList<Pair<Integer, String>>();

  static {
      mSslPairs.add(Pair.create(0, "when-available"));
      mSslPairs.add(Pair.create(1, "always"));
  }

  public static String getSSLName (int sslValue) {
    ListIterator <Pair <Integer,String> > iter = mSslPairs.listIterator();
    while (iter.hasNext()) {
      Pair <Integer, String> entry = iter.next();
      // The Integer is unboxed here, so codes compare by value; an unknown code falls through to
      // null.
      if (entry.first == sslValue) {
        return entry.second;
      }
    }

    return null;
  }

  public static int getSSLValue (String sslName) {
    ListIterator <Pair <Integer,String> > iter = mSslPairs.listIterator();
    while (iter.hasNext()) {
      Pair <Integer, String> entry = iter.next();
      // A null name matches no entry and yields -1, a code no pair uses.
      if (entry.second.equals(sslName)) {
        return entry.first;
      }
    }
    return -1;
  }
}
