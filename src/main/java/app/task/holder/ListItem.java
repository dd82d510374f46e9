/*
 * Immutable pairing of a row kind with an untyped payload; readers must interpret data according
 * to type.
 */
package app.task.holder;

public final class ListItem {
    public final Object data;

    public final ItemType type;

    public ListItem(ItemType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final Object getData() {
        return this.data;
    }

    public final ItemType getType() {
        return this.type;
    }
}
