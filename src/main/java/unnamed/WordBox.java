package unnamed;

/**
 * Where one hot word sits on its line: the word's index, its text width, paddings and edges.
 */
public class WordBox {
    /**
     * The adapter this box belongs to, set once at construction.
     */
    final RecommendWordAdapter adapter;

    public int index;
    public int textWidth;
    public int leftPadding;
    public int rightPadding;
    public int totalWidth;
    public int left;
    public int right;

    public WordBox(RecommendWordAdapter adapter) {
        this.adapter = adapter;
    }
}
