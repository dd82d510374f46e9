package app.task.holder;

import h.v.d.l_2;

public final class ListItem {
    public final Object data;

    public final ItemType type;

    public ListItem(ItemType type, Object data) {
        l_2.e(type, "type");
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
