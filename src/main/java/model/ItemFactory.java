/*
 * Builds a NamedItem from the given name through one static factory method.
 */
package model;

public final class ItemFactory {
    public static final NamedItem create(String name) {
        return new NamedItem(name);
    }
}
