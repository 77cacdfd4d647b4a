/*
 * Carries one address string set by the constructor; EventPoster.postAddress posts it.
 */
package com.bratania.device.event;

public class AddressEvent {
    String address = new String();

    public AddressEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
