/*
 * Base for views backed by an XListView; subclasses set listView and override the empty refresh
 * and backFirstOne.
 */
package com.synerel.vsjj.common;

import android.content.Context;

import com.synerel.vsjj.view.XListView;

public class NewBaseView {

	protected XListView listView;

	public void refresh(Context mContext) {

	}

	public void backFirstOne() {

	}

	public XListView getListView() {

		return listView;
	}

}
