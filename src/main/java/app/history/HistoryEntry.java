/*
 * Holds one history row's title and link for list display.
 */
package app.history;

public class HistoryEntry {
    public String link;
    public String title;
}
