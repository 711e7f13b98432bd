// Stand-in for CrashlyticsCore (Fabric's crash reporter, not served): nothing is sent; unless
// disabled, the log lines and the logged exceptions are kept here and written to the Android log.
package com.crashlytics.android.core;

import android.util.Log;
import io.fabric.sdk.android.Kit;
import java.util.ArrayList;
import java.util.List;

public class CrashlyticsCore extends Kit {
    public final List<String> logLines = new ArrayList<>();
    public final List<Throwable> loggedExceptions = new ArrayList<>();
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void log(String msg) {
        if (!disabled) {
            logLines.add(msg);
            Log.d("CrashlyticsCore", msg);
        }
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            loggedExceptions.add(throwable);
            Log.w("CrashlyticsCore", throwable);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
