package app.rules;

import d3.f_2;

import g3.e_2;
import g3.q_2;
import g3.u_2;
import g3.v_2;

import j3.a_2;

/**
 * Delimiter rule with the same opening and closing separator and a minimum run length of 1.
 */
public final class SeparatorRule implements a_2 {

    private final char separator;

    public SeparatorRule( char separator ) {
        this.separator = separator;
    }

    @Override
    public char b() {
        return separator;
    }

    @Override
    public char e() {
        return separator;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public int a( f_2 left, f_2 right ) {
        // Returns 0 when either side may both open and close and the combined run lengths are a
        // multiple of 3 while the right one is not. For example, 1 and 2 give 0; 3 and 3 give 1.
        if ((left.d || right.c)
                && right.h % 3 != 0
                && (left.h + right.h) % 3 == 0) {
            return 0;
        }

        // Runs of at least 2 on both sides yield 2, otherwise 1.
        if (left.g >= 2 && right.g >= 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public void c( v_2 start, v_2 end,
            int pass ) {
        q_2 h;

        // Pass 1 wraps the content in an e_2 node; any other value wraps it in a u_2 node.
        q_2 toAdopt =
                (pass == 1) ? ( new e_2() ) :
                        ( new u_2() );

        // переносим узлы между start и end внутрь нового узла
        for (q_2 i = start.e; (i != null) && (( i != end )); i = h) {
            h = i.e;
            toAdopt.b( i );
        }

        toAdopt.f();

        // вставляем новый узел сразу после start
        toAdopt.e = start.e;
        if (toAdopt.e != null) {
            toAdopt.e.d = toAdopt;
        }

        toAdopt.d = start;
        start.e = toAdopt;

        toAdopt.a = start.a;
        // With no following sibling, the new node becomes the last child of the parent.
        if (toAdopt.e == null) {
            toAdopt.a.c = toAdopt;
        }
    }

}
