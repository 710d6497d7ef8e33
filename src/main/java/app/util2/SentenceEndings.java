/*
 * Holds three marks that end a sentence: period-space and two question marks.
 */
package app.util2;

public class SentenceEndings {
    public static final String[] ENDINGS = new String[]{". ", "?", "؟"};
}
