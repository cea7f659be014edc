package ca;

/**
 * A named log channel.
 */
public interface e_2 {
    String getName();
}
