/*
 * An IInterface extension that declares one method taking an l00 argument.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00 extends IInterface {
   void V1(l00 listener);
}
