package com.fenlatix.watch.fragment;

import android.view.View;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.util.ToastUtil;

/**
 * 菜单按钮监听器
 *
 */
class MapFragment$2 implements View.OnClickListener {
    final MapFragment owner;

    MapFragment$2(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(View view) {
        // Dispatches toolbar clicks by view id. Unknown ids are ignored.
        switch (view.getId()) {
            // All four ids share one handler, which receives the id.
            case 2130837603:
            case 2130837681:
            case 2130837738:
            case 2130837819:
                MapFragment.access$9200(this.owner, view.getId());
                return;
            case 2131558564:
                this.owner.onAddCircleClick();
                return;
            case 2131558565:
                // Locating needs a current device; without one only a toast is shown.
                if (ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.owner.activity, 2131230808);
                    return;
                } else {
                    MapFragment.access$9100(this.owner, this.owner.checkButton);
                    this.owner.requestLocation();
                    return;
                }
            case 2131558566:
                // 体温
                this.owner.temperatureButton.setBackgroundResource(2130837833);
                this.owner.mapToolbar.setVisibility(4);
                this.owner.handler.postDelayed(new MapFragment$2$1(this), 100);
                return;
            case 2131558567:
                this.owner.interactionButton.setBackgroundResource(2130837861);
                this.owner.mapToolbar.setVisibility(4);
                //亲子交互
                this.owner.handler.postDelayed(new MapFragment$2$2(this), 100);
                return;
            case 2131558569:
                if (ManbuConfig.CurDevice == null) {
                    ToastUtil.show(this.owner.activity, 2131230808);
                    return;
                } else {
                    this.owner.onPullUpClick();
                    return;
                }
            case 2131558571:
                this.owner.onVoiceClick();
                return;
            default:
                return;
        }
    }
}
