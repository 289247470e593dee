/*
 * Checked exception used to wrap consent-service failures for Firebase reports; the cause-only
 * constructor reuses the cause's message.
 */
package com.sec.mobileprint.printservice.plugin.alpaca;

class AlpacaGatewayException extends Exception {
    public AlpacaGatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    public AlpacaGatewayException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public AlpacaGatewayException(String message) {
        super(message);
    }
}
