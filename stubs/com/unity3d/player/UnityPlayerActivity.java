// Stand-in for Unity's game activity com.unity3d.player.UnityPlayerActivity: a plain activity that
// becomes UnityPlayer.currentActivity and shows an empty content view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		setContentView(new FrameLayout(this));
	}
}
