/*
 * Static integer id constants for the fragment package, read directly without an instance.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag = 2131296473;
    public static final int special_effects_controller_view_tag = 2131296747;
    public static final int visible_removing_fragment_view_tag = 2131296843;

    /**
     * Private, so the class cannot be instantiated.
     */
    private R$id() {
    }
}
