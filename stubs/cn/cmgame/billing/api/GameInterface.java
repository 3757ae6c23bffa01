// Plain stand-in for China Mobile's game billing SDK (GameInterface): it bills nothing
// and answers unpaid. Only a test's own code sets payResult or musicEnabled.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	// 1 paid, 2 failed, any other code cancelled
	public static int payResult = 2;
	public static boolean musicEnabled = true;

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(payResult, billingIndex, null);
	}

	// The operator's more-games page can't be had here: only the view intent is sent
	public static void viewMoreGames(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW));
	}

	public static void exit(Context context) {
		((Activity) context).finish();
	}
}
