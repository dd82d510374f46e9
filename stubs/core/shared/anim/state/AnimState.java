// Part of the project's animation library (stands in for the shipped view-animation library, not served):
// a named set of property values a view is set to or animated to.
package core.shared.anim.state;

import java.util.LinkedHashMap;
import java.util.Map;

import core.shared.anim.property.ViewProperty;

public class AnimState {
    private final Object tag;
    private final Map<ViewProperty, Float> values = new LinkedHashMap<>();

    public AnimState(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public AnimState set(ViewProperty property, float value) {
        values.put(property, value);
        return this;
    }

    public Map<ViewProperty, Float> getValues() {
        return values;
    }
}
