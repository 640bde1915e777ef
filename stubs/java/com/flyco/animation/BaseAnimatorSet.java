// Stand-in for FlycoAnimation's BaseAnimatorSet: the type a dialog's show/dismiss animation has.
// The stand-in animations play nothing.
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
