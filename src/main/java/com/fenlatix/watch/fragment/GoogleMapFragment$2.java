package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * Click handler for the map screen buttons, chosen by view id.
 */
class GoogleMapFragment$2 implements View.OnClickListener {

	final GoogleMapFragment this$0;

	GoogleMapFragment$2(final GoogleMapFragment this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case 2131558565:
			// Follow and listen need a current device; without one a toast is shown instead.
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(this$0.activity, 2131230808);
			} else {
				GoogleMapFragment.access$8900(this$0, this$0.locateButton);
				this$0.followPerson();
			}
			break;
		case 2131558566:
			this$0.temperatureButton.setBackgroundResource(2130837833);
			this$0.menuView.setVisibility(View.INVISIBLE);
			// The 100 ms delay lets the pressed look and hidden menu show before the fragment is
			// replaced.
			this$0.handler.postDelayed(new GoogleMapFragment$2$1(this), 100L);
			break;
		case 2131558564:
			this$0.locateDevice();
			break;
		case 2131558567:
			this$0.interactionButton.setBackgroundResource(2130837861);
			this$0.menuView.setVisibility(View.INVISIBLE);
			this$0.handler.postDelayed(new GoogleMapFragment$2$2(this), 100L);
			break;
		case 2131558571:
			this$0.startRecord();
			break;
		case 2131558569:
			if (ManbuConfig.CurDevice == null) {
				ToastUtil.show(this$0.activity, 2131230808);
			} else {
				this$0.startListen();
			}
			break;
		// These four ids share one handler, which is given the id.
		case 2130837603:
		case 2130837681:
		case 2130837738:
		case 2130837819:
			GoogleMapFragment.access$9000(this$0, view.getId());
			break;
		}
	}
}
