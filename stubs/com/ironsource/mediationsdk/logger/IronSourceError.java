// Stand-in for the IronSource SDK (com.ironsource.mediationsdk.logger, 7.x API), not the real SDK: an
// error reported to a listener.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
