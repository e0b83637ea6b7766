package com.dalleria.oms.asm.api;

import android.os.Handler;
import android.os.Looper;

/** Base of the Authenticate stage machine: a Handler on the main looper. */
public class ASMAuthProc extends Handler {
    public ASMAuthProc() {
        super(Looper.getMainLooper());
    }
}
