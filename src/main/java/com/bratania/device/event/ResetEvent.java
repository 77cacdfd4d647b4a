/*
 * Empty marker event; EventPoster.postReset posts a new instance each call.
 */
package com.bratania.device.event;

public class ResetEvent {
    public ResetEvent() {}
}
