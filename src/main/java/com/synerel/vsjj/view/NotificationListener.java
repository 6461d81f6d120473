/*
 * Callback fired when a switch view changes to a new on or off state.
 */
package com.synerel.vsjj.view;

import android.view.View;

public interface NotificationListener {

	void onSwitched(View v, boolean state);
}
