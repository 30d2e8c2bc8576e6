// Stand-in for one field of a licence-server record under its shipped name: its path (a) and raw
// value (b).
package z7;

import m7.f_2;

public final class m_2 {
    public final f_2 a;
    public final Object b;

    public m_2(String key, Object value) {
        this.a = new f_2(key);
        this.b = value;
    }
}
