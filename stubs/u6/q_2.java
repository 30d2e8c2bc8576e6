// Stand-in for the sign-in service's user under its shipped name.
package u6;

public final class q_2 {
    private final String uid;

    public q_2(String uid) {
        this.uid = uid;
    }

    /** The user's uid. */
    public String P() {
        return uid;
    }
}
