/*
 * Holds no data, so receivers can learn from it only that it was posted.
 */
package com.dornetro.portal.common.event;

public class EventOnTouchSwipeEdge {
}
