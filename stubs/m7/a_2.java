// Stand-in for a lazily walked view of a licence-server record under its shipped name.
package m7;

import java.util.Iterator;

import z7.m_2;

public class a_2 {
    public final Iterator<m_2> q;
    public final b_2 r;

    public a_2(b_2 record, Iterator<m_2> iterator) {
        this.r = record;
        this.q = iterator;
    }
}
