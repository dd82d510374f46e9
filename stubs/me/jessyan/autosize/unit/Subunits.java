// Stands in for AndroidAutoSize's me.jessyan.autosize.unit.Subunits: the sub-unit whose xdpi is adapted.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    PT,
    IN,
    MM
}
