/*
 * Immutable holder of a single name, set once in the constructor.
 */
package model;

/**
 * An item known by its name.
 */
public final class NamedItem {
    private final String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
