/* Stand-in for the Unity engine: the activity hosting Unity's player, here a plain Activity. */
package com.FENRELIA.TWA;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
