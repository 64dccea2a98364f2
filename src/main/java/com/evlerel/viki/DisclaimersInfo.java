/*
 * A static text page whose title bar closes the page with the reverse slide animation.
 */
package com.evlerel.viki;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class DisclaimersInfo extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.disclaimersinfo);
		// The bar_title layout serves as the return button.
		RelativeLayout btn_return =(RelativeLayout)findViewById(R.id.bar_title);
		overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out );//动画效果
		
		/**退出*/
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DisclaimersInfo.this.finish();
				// Called after finish so the closing transition replaces the default exit
				// animation.
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);//动画效果
			}

		});
	}

}
