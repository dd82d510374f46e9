// Part of the project's animation library (stands in for the shipped view-animation library, not served):
// a named set of property values a view is set to or animated to.
package core.shared.anim.state;

import java.util.LinkedHashMap;
import java.util.Map;

import core.shared.anim.property.ViewProperty;

public class AnimState {
    private final Map<ViewProperty, Float> values = new LinkedHashMap<>();

    /** The tag names the state for the reader of the code only. */
    public AnimState(Object tag) {
    }

    public AnimState set(ViewProperty property, float value) {
        values.put(property, value);
        return this;
    }

    public Map<ViewProperty, Float> getValues() {
        return values;
    }
}
