/*
 * Empty admin screen that returns layout id 0 and ignores every click.
 */
package com.ralbenix.Activity;

import android.view.View;

/**管理*/
public class AdminActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected int getResourceId() {
		return 0;
	}

	@Override
	public void onClick(View v) {

	}



}
