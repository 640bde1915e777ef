// Stand-in for FlycoAnimation's BounceTopEnter: enter animation, plays nothing here.
package com.flyco.animation.BounceEnter;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
}
