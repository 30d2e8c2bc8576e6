// Stand-in for a licence-server record as processRemoteRecords reads it: its fields (a) and the
// field-path lookup (b).
package m7;

import java.util.List;

import z7.m_2;

public final class b_2 {
    public final List<m_2> a;
    public final Paths b = new Paths();

    public b_2(List<m_2> fields) {
        this.a = fields;
    }

    public static final class Paths {
        public f_2 b(String key) {
            return new f_2(key);
        }
    }
}
