/*
 * Holds the enum CardContainer checks to decide whether each new card gets a random tilt.
 */
package com.synerel.vsjj.view.cardswipe;

/**
 * 卡片堆叠方式
 */
public class Orientations {

    public enum Orientation {
        /**
         * 卡片端正叠放
         */
        Ordered,
        /**
         * 卡片随机倾斜叠放
         */
        Disordered
    }
}
