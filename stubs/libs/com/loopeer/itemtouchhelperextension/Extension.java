// Stand-in for the ItemTouchHelperExtension library (com.loopeer.itemtouchhelperextension, not served): a holder with swipe actions.
package com.loopeer.itemtouchhelperextension;

/**
 * Implemented by view holders that reveal action buttons when swiped. A swipe released past half
 * this width settles open at exactly this width.
 */
public interface Extension {
    float getActionWidth();
}
