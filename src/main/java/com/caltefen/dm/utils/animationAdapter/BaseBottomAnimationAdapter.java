/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.caltefen.dm.utils.animationAdapter;

public class BaseBottomAnimationAdapter {
}
