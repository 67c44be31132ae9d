/*
 * Delimiter processor for the commonmark parser that makes one configurable character behave like
 * emphasis markers. The parser asks getDelimiterUse how many characters a matched opener/closer
 * pair consumes, then passes that count to process, which wraps the nodes between them.
 */
package app.rules;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;

public final class SeparatorRule implements DelimiterProcessor {

    private final char separator;

    public SeparatorRule( char separator ) {
        this.separator = separator;
    }

    @Override
    public char getOpeningCharacter() {
        return separator;
    }

    @Override
    public char getClosingCharacter() {
        return separator;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getDelimiterUse( DelimiterRun left, DelimiterRun right ) {
        // Multiple-of-3 rule: an opening run of 2 that can also close, followed by a run of 1,
        // sums to 3, so 0 is returned and the runs do not pair.
        if ((left.canClose() || right.canOpen())
                && right.originalLength() % 3 != 0
                && (left.originalLength() + right.originalLength()) % 3 == 0) {
            return 0;
        }

        // Example: runs of 3 and 3 consume 2 first, leaving 1 and 1 for a later single use.
        if (left.length() >= 2 && right.length() >= 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public void process( Text start, Text end,
            int pass ) {
        Node h;

        // Pass 1 wraps the content in an Emphasis node; any other value wraps it in a StrongEmphasis node.
        Node toAdopt =
                (pass == 1) ? ( new Emphasis() ) :
                        ( new StrongEmphasis() );

        // переносим узлы между start и end внутрь нового узла
        for (Node i = start.getNext(); (i != null) && (( i != end )); i = h) {
            h = i.getNext();
            toAdopt.appendChild( i );
        }

        // вставляем новый узел сразу после start
        start.insertAfter( toAdopt );
    }

}
