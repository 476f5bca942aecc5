/*
 * Attribute ids as int constants, each returned by getId() for numeric use.
 */
package com.tormenix.weipeiClient.Domain.status;

public enum AttributeId {
    Level(1),
    Guarantee(2),
    Arrival(3);

    private final int id;

    AttributeId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
