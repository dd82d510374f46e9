/*
 * Kinds of rows in the task list, carried by each ListItem.
 */
package app.task.holder;

public enum ItemType {
    COMMON,
    DIVIDE_MONEY,
    NEXT_LEVEL,
    FOOTER
}
