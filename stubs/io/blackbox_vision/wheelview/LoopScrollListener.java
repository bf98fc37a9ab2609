// Stand-in for the WheelView library, written for this app, with only the members the app calls.
package io.blackbox_vision.wheelview;

public interface LoopScrollListener {
    void onItemSelect(int index);
}
