package unnamed;

import java.util.LinkedList;

/**
 * One line of hot words: its boxes, their count and the index of its first word.
 */
public class WordLine {
    final RecommendWordAdapter adapter;

    public LinkedList<WordBox> boxes = new LinkedList<WordBox>();
    public int count = 0;
    /**
     * Index into the whole word list. For example, first 5 and count 3 cover words 5 to 7.
     */
    public int first = 0;

    public WordLine(RecommendWordAdapter adapter) {
        this.adapter = adapter;
    }
}
