/*
 * Analytics event named unsupported_document that records the document's MIME type, or "unknown"
 * when it is null.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class UnsupportedDocumentEvent extends Event {

    public UnsupportedDocumentEvent(String mimeType) {
        super();
        getBundle().putString("mime_type", mimeType == null ? "unknown" : mimeType);
    }

    @Override
    public String getName() {
        return "unsupported_document";
    }

}
