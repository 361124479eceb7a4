/*
 * A WordSet that ignores letter case.
 */
package CalteBex;

import java.util.TreeSet;

public class WordList implements WordSet {
    /**
     * With case-insensitive ordering, contains matches any letter case, and adding "Select" after
     * "SELECT" keeps a single entry.
     */
    private final TreeSet<String> words = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    public void addAll(String[] list) {
        for (String w : list) {
            words.add(w);
        }
    }

    @Override
    public boolean contains(String word) {
        return words.contains(word);
    }
}
