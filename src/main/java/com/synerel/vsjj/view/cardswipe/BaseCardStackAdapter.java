package com.synerel.vsjj.view.cardswipe;

import android.widget.BaseAdapter;

/**
 * A base class for adapters that display cards.
 */
public abstract class BaseCardStackAdapter extends BaseAdapter {
}
