// Stand-in for FlycoAnimation's SlideBottomExit: exit animation, plays nothing here.
package com.flyco.animation.SlideExit;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
}
