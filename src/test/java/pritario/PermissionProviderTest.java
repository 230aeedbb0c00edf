/*
 * Robolectric tests for PermissionProvider, a fragment that requests permissions. It sends
 * Permissions.OnFinish(code) once for each denied permission, and at once when CheckPermission
 * finds the permission already granted.
 */
package pritario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.game.framework.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PermissionProviderTest extends AppTest {
	private static final String CAMERA = "android.permission.CAMERA";
	private static final String MIC = "android.permission.RECORD_AUDIO";

	/**
	 * idle lets the fragment be added before it is looked up by its canonical class name as the
	 * tag.
	 */
	private PermissionProvider request(String... permissions) {
		PermissionProvider.requestPermissions("Permissions", 9, permissions);
		idle();
		return (PermissionProvider) activity.getFragmentManager().findFragmentByTag(PermissionProvider.class.getCanonicalName() + "");
	}

	@Test
	public void deniedPermissionsEachSendOnFinish() {
		PermissionProvider provider = request(CAMERA, MIC);
		assertEquals("[" + CAMERA + ", " + MIC + "]", java.util.Arrays.toString(
				shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
		provider.onRequestPermissionsResult(9, new String[] { CAMERA, MIC },
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		// Two denials give two OnFinish(9) messages, not one. When every permission is granted,
		// none is sent, as the next test shows.
		assertEquals(2, unity().stream().filter("Permissions.OnFinish(9)"::equals).count());
	}

	@Test
	public void allGrantedSendsNothing() {
		PermissionProvider provider = request(CAMERA);
		provider.onRequestPermissionsResult(9, new String[] { CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(unity().stream().noneMatch(m -> m.contains("OnFinish")));
	}

	@Test
	public void checkingAGrantedPermissionSendsOnFinishAtOnce() {
		// Granting through the shadow application lets the check pass without any request dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		PermissionProvider provider = request(CAMERA);
		provider.CheckPermission(CAMERA, 4);
		assertTrue(unity().contains("Permissions.OnFinish(4)"));
	}
}
