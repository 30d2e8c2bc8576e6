// Stand-in for a field path of a licence-server record under its shipped name.
package m7;

public final class f_2 {
    public final String q;

    public f_2(String key) {
        this.q = key;
    }

    /** The field's name. */
    public String c() {
        return q;
    }
}
