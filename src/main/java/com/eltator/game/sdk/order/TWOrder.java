/*
 * Immutable pair of a server order id and an optional extension, built by TWOrderUtils.getOrder;
 * the extension is "" rather than null when absent.
 */
package com.eltator.game.sdk.order;

/**
 * An order from the server (do=order).
 */
public class TWOrder {

    private String order;
    private String extension;

    public TWOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }
}
