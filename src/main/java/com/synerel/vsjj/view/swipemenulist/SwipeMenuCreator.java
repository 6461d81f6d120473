/*
 * Fills the given SwipeMenu in place; a menu left without items cannot be swiped.
 */
package com.synerel.vsjj.view.swipemenulist;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
